/*
 * Retrofit endpoints for user accounts: guest creation and registration, sign-up, login and token
 * refresh, logout, password changes, and reading or updating the current user. Calls are
 * authorized either by a token in the Authorization header or by a client key in
 * X-Ralrano-Authentication-Key. Guest creation, forgot-password and sign-up send neither.
 */
package com.ralrano.java.internal;

import com.ralrano.java.model.GuestRegistrationParam;
import com.ralrano.java.model.LoginResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

interface RalranoApi {

    @POST("guest-users")
    Call<RalranoUser> createGuestUser();

    @POST("forgot-password")
    Call<Void> forgotPassword(@Query("username") String email);

    @POST("guest-users/complete-registration")
    Call<RalranoUser> completeRegistration(@Header("Authorization") String token, @Body GuestRegistrationParam guest);

    /**
     * The refresh token goes in the query string here, not the body.
     */
    @DELETE("logout")
    Call<Void> logout(@Header("X-Ralrano-Authentication-Key") String clientKey, @Query("refresh-token") String refreshToken);

    @POST("change-password")
    Call<Void> changePassword(@Header("Authorization") String Token, @Body Map<String, String> body);

    /**
     * Refresh shares the login path and is marked by a fixed X-Ralrano-Authentication-Refresh
     * header. It sends the refresh token as a multipart part instead of a username and password.
     */
    @Headers({"X-Ralrano-Authentication-Refresh: 1"})
    @Multipart
    @POST("login")
    Call<LoginResponse> refreshLogin(
            @Header("X-Ralrano-Authentication-Key") String clientKey,
            @Part("refresh_token") RequestBody refreshToken);

    @Multipart
    @POST("login")
    Call<LoginResponse> login(@Header("X-Ralrano-Authentication-Key") String clientKey,
                              @Part("username") RequestBody username,
                              @Part("password") RequestBody password);

    @Headers({"Content-Type: application/json"})
    @POST("users")
    Call<RalranoUser> createUser(@Body Map<String, String> signUpParams);

    @GET("users/me")
    Call<RalranoUser> getCurrentUser(@Header("Authorization") String token);

    @PUT("users/me")
    Call<RalranoUser> updateCurrentUser(@Header("Authorization") String token, @Body Map<String, String> signUpParams);

}
