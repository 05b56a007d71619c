/*
 * Retries requests that come back 401 once a new token is in hand. intercept sends the request a
 * first time. If the answer is Unauthorized, the path is not a login path and the Authorization
 * header is null or empty, it closes that response and runs the refresh-token call under a lock
 * that all instances share. On success the token is saved and the request goes out again with a
 * Bearer header. A 401 from the refresh logs out normal users and throws, while guests log in
 * again. Any other outcome sends the original request again.
 */
package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.Timber;
import com.ralrano.java.model.LoginResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AuthInterceptor implements Interceptor {

    /**
     * Static, so token refreshes from every instance and thread run one at a time instead of at
     * once.
     */
    private static final Object authLock = new Object();

    /**
     * Copies the request and adds the access token from the login body; header() replaces any
     * Authorization value already present. It expects a non-null body, and callers pass it only
     * after isSuccessful().
     */
    private Request withAuthHeader(Request request, retrofit2.Response<LoginResponse> loginForTokenResponse) {
        return request
                .newBuilder()
                .header("Authorization", "Bearer " + loginForTokenResponse.body().getAccessToken())
                .build();
    }

    private boolean needsTokenRefresh(Request request) {
        // True only for non-login paths whose Authorization header is null or empty, because
        // hasAuthHeader returns true in exactly that case.
        return !isLoginRequest(request) && !hasAuthHeader(request);
    }

    private boolean hasAuthHeader(Request request) {
        return StringValidator.isNullOrEmpty(request.header("Authorization"));
    }

    private boolean isLoginRequest(Request request) {
        // A substring match on the encoded path, so both /auth/login and /relogin count as login
        // requests.
        return request.url().encodedPath().contains("login");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The first attempt always goes through unchanged; a refresh is considered only after
        // seeing its status code.
        Response response = chain.proceed(request);
        if (response.code() == HttpStatusCode.Unauthorized.code() && needsTokenRefresh(request)) {
            // okhttp allows a new proceed only after the previous response is closed
            response.close();
            synchronized (authLock) {
                // The refresh call runs synchronously on this thread while it holds the lock, so
                // other threads that get a 401 wait here.
                retrofit2.Response<LoginResponse> loginForTokenResponse = RalranoAuth.getInstance().buildRefreshTokenCall().execute();
                if (loginForTokenResponse.isSuccessful()) {
                    Timber.tag("REST networking").log(LogLevel.Debug, "new token received");
                    RalranoAuth.saveLoginResponse(loginForTokenResponse.body());
                    Request newAuthRequest = withAuthHeader(request, loginForTokenResponse);
                    return chain.proceed(newAuthRequest);
                } else if (loginForTokenResponse.code() == HttpStatusCode.Unauthorized.code()) {
                    if (!RalranoUser.getCurrentUser().isGuest()) {
                        Timber.tag("REST networking").log(LogLevel.Error, "forcing new login for normal user in ugly way!");
                        RalranoAuth.getInstance().logout();
                        throw new IllegalStateException("Crashing the app after logging out, so user logs in again!");
                    } else {
                        // Guests are logged in again with their username and the stored guest
                        // password; if that fails, the original request is sent again and its response returned.
                        String userName = RalranoAuth.getCurrentUser().getUsername();
                        retrofit2.Response<LoginResponse> loginResponse = RalranoAuth.getInstance().buildLoginCall(userName, RalranoAuth.getGuestPassword()).execute();
                        if (loginResponse.isSuccessful()) {
                            Timber.tag("REST networking").log(LogLevel.Debug, "new refresh token for guest user by logging-in with user pass");
                            RalranoAuth.saveLoginResponse(loginResponse.body());
                            return chain.proceed(withAuthHeader(request, loginResponse));
                        } else {
                            return chain.proceed(request);
                        }
                    }
                } else {
                    // The refresh failed with a code other than 401, for example 500, so the
                    // original request goes out again without a new token.
                    return chain.proceed(request);
                }
            }
        }
        return response;
    }
}
