/*
 * Handles user authentication against the REST auth endpoints: password and guest login,
 * registration, user updates, password changes, token revocation and logout. Most operations come
 * in a blocking form built on RestUtil.execute and an asynchronous form built on enqueue or
 * Retrofit callbacks. getInstance lazily builds the one instance from the configured
 * authentication id and key, and that instance owns the Retrofit API. The logged-in user and login
 * response sit in static fields and are mirrored as JSON in the client storage, so they can be
 * restored when the fields are empty. Login takes two steps: the login call returns tokens, then
 * the current user is fetched with the new access token, and the user and tokens are saved only
 * when both steps succeed.
 */
package com.ralrano.java.internal;

import com.ralrano.java.model.GuestRegistrationParam;
import com.ralrano.java.model.LoginResponse;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RalranoAuth {
  /**
   * Null until the first getInstance call, which builds and stores it.
   */
  static RalranoAuth instance;
  /**
   * In-memory copy of the logged-in user; when null, getCurrentUser falls back to the stored JSON.
   */
  static RalranoUser currentUser;
  static LoginResponse currentLoginResponse;
  RalranoApi api;
  private String appId;
  private String appKey;

  RalranoAuth(RalranoApi api, String appId, String appKey) {
    this.api = api;
    this.appId = appId;
    this.appKey = appKey;
  }

  /**
   * Updates both the static cache and the storage copy under "current username", so the user can
   * be restored after the field is cleared; the JSON comes from the client Gson, which uses
   * RalranoUserAdapter.
   */
  static void saveCurrentUser(RalranoUser user) {
    currentUser = user;
    RalranoClient.getStorage().put("current username", RalranoClient.getGson().toJson(user));
  }

  static void saveLoginResponse(LoginResponse loginResponse) {
    currentLoginResponse = loginResponse;
    RalranoClient.getStorage().put("login response", RalranoClient.getGson().toJson(loginResponse));
  }

  /**
   * Second step of asynchronous login: fetches the user with the new access token. The user, then
   * the tokens, are saved only if that fetch succeeds, so a failed fetch leaves any earlier
   * session as it was; either outcome reaches the callback as a Void response.
   */
  static void completeLogin(final LoginResponse loginResponse, final RalranoCallBack<Void> callback) {
    RestUtil.enqueue(getInstance().buildUserCall(loginResponse.getAccessToken()), new RalranoCallBack<RalranoUser>() {
      @Override
      public void onResponse(RalranoResponse<RalranoUser> response) {
        if (response.isSuccessful()) {
          saveCurrentUser(response.body());
          saveLoginResponse(loginResponse);
          RestUtil.deliverResponse(callback, RalranoResponse.<Void>success(null));
        } else {
          RestUtil.deliverResponse(callback, RalranoResponse.makeVoid(response));
        }
      }
    });
  }

  /**
   * Needs a logged-in session, because getBearerPlusToken throws IllegalStateException before the
   * call is built when no access token is stored.
   */
  private Call<RalranoUser> buildGuestRegistrationCall(GuestRegistrationParam param) {
    return api.completeRegistration(getBearerPlusToken(), param);
  }

  private Call<RalranoUser> buildRegisterCall(Map<String, String> parameters) {
    return api.createUser(parameters);
  }

  /**
   * Blocking counterpart of completeLogin; it returns the user response so loginUser can report a
   * failed fetch.
   */
  static RalranoResponse<RalranoUser> fetchUser(LoginResponse loginResponse) {
    final RalranoResponse<RalranoUser> userResponse = RestUtil.execute(getInstance().buildUserCall(loginResponse.getAccessToken()));
    if (userResponse.isSuccessful()) {
      saveCurrentUser(userResponse.body());
      saveLoginResponse(loginResponse);
    }
    return userResponse;
  }

  /**
   * Takes the token as an argument instead of reading stored data, because during login the new
   * tokens are saved only after this call succeeds.
   */
  private Call<RalranoUser> buildUserCall(String token) {
    return api.getCurrentUser("Bearer " + token);
  }

  private Call<RalranoUser> buildUpdateCall(Map<String, String> parameters) {
    return api.updateCurrentUser(getBearerPlusToken(), parameters);
  }


  /**
   * Builds the HTTP stack for the auth endpoints. Every request gets the app id header and
   * 10-second connect and read timeouts, and responses are converted by a Gson that uses
   * RalranoUserAdapter for users. RestUtil.buildRetrofit receives the configured REST address
   * together with "auth/".
   */
  private static void initialize(final String appId, final String appKey) {
    Interceptor headersInterceptor = new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        // Using header rather than addHeader replaces any existing value for this name on each
        // outgoing request.
        return chain.proceed(
            chain.request().newBuilder()
                .header("X-Ralrano-Authentication-Id", appId)
                .build()
        );
      }
    };
    OkHttpClient.Builder httpClientBuilder =
        new OkHttpClient.Builder()
            .addInterceptor(headersInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS);
    GsonConverterFactory converterFactory =
        GsonConverterFactory.create(
            new GsonBuilder()
                .registerTypeAdapter(RalranoUser.class, new RalranoUserAdapter())
                .create()
        );
    Retrofit retrofit = RestUtil.buildRetrofit(RalranoClient.getConfig().getRestAddress(), "auth/", converterFactory, RestUtil.configureHttpClient(httpClientBuilder).build());
    instance = new RalranoAuth(retrofit.create(RalranoApi.class), appId, appKey);
  }

  private Call<Void> buildChangePasswordCall(String lastPassword, String newPassword) {
    Map<String, String> parameters = new HashMap<>(2);
    parameters.put("lastPassword", lastPassword);
    parameters.put("newPassword", newPassword);
    return api.changePassword(getBearerPlusToken(), parameters);
  }

  /**
   * Kept under the "password" key, where getGuestPassword reads it back.
   */
  private static void savePassword(String password) {
    RalranoClient.getStorage().put("password", password);
  }

  /**
   * The first call reads the authentication id and key from the client configuration, so
   * RalranoClient.init must already have run. Both values pass through
   * StringValidator.requireConfigured before initialize; later calls return the cached instance.
   */
  static RalranoAuth getInstance() {
    if (instance == null) {
      initialize(
          StringValidator.requireConfigured("X-Ralrano-Authentication-Id", RalranoClient.getConfig().getKeyConf().authId),
          StringValidator.requireConfigured("X-Ralrano-Authentication-Key", RalranoClient.getConfig().getKeyConf().authKey)
      );
    }
    return instance;
  }

  /**
   * Handed to RestUtil as a success callback, so the stored password is replaced with the new one
   * after a password change.
   */
  private static SuccessCallback<Void> passwordSaveCallback(final String password) {
    return new SuccessCallback<Void>() {
      @Override
      public void accept(Void result) {
        RalranoAuth.savePassword(password);
      }
    };
  }

  private Call<RalranoUser> buildGetUserCall() {
    return api.createGuestUser();
  }

  private Call<Void> buildRevokeCall(String accessToken) {
    return api.forgotPassword(accessToken);
  }

  /**
   * Sends the app key and the given refresh token to the API's logout endpoint; only logout and
   * logoutAsync use it.
   */
  private Call<Void> buildRefreshCall(String refreshToken) {
    return api.logout(getInstance().appKey, refreshToken);
  }

  /**
   * Used by guest registration and user updates, both blocking and asynchronous, so the user
   * returned by the server replaces the cached and stored one.
   */
  private static SuccessCallback<RalranoUser> saveUserCallback() {
    return new SuccessCallback<RalranoUser>() {
      @Override
      public void accept(RalranoUser result) {
        saveCurrentUser(result);
      }
    };
  }

  /**
   * For example, a stored access token abc gives "Bearer abc". It throws IllegalStateException
   * when there is no login data or its access token is null or empty, so every call built with it
   * requires a logged-in user.
   */
  public static String getBearerPlusToken() {
    LoginResponse loginResponse = RalranoAuth.getCurrentLoginData();
    if (loginResponse == null || StringValidator.isNullOrEmpty(loginResponse.getAccessToken())) {
      throw new IllegalStateException("Access token can not be empty. May be the user is not logged-in.");
    }
    return "Bearer " + loginResponse.getAccessToken();
  }

  /**
   * Falls back to storage when the static field is null but does not write the parsed result back,
   * so each such call parses the stored JSON again; returns null when nothing is stored.
   */
  public static LoginResponse getCurrentLoginData() {
    if (currentLoginResponse != null) return currentLoginResponse;
    String json = RalranoClient.getStorage().get("login response");
    if (!StringValidator.isNullOrEmpty(json)) {
      return RalranoClient.getGson().fromJson(json, LoginResponse.class);
    }
    return null;
  }

  /**
   * Same fallback as getCurrentLoginData, but reads the "current username" key and parses it with
   * RalranoUserAdapter.
   */
  public static RalranoUser getCurrentUser() {
    if (currentUser != null) return currentUser;
    String json = RalranoClient.getStorage().get("current username");
    if (!StringValidator.isNullOrEmpty(json)) {
      return RalranoClient.getGson().fromJson(json, RalranoUser.class);
    }
    return null;
  }

  public static String getGuestPassword() {
    return RalranoClient.getStorage().get("password");
  }

  /**
   * Clears both static caches and then the whole storage, which also removes the saved guest
   * password and any other keys kept there.
   */
  private static SuccessCallback<Void> clearSessionCallback() {
    return new SuccessCallback<Void>() {
      @Override
      public void accept(Void result) {
        currentUser = null;
        currentLoginResponse = null;
        RalranoClient.getStorage().clear();
      }
    };
  }

  /**
   * Sends the app key and the stored refresh token as text bodies, so login data must already
   * exist.
   */
  Call<LoginResponse> buildRefreshTokenCall() {
    return api.refreshLogin(
        getInstance().appKey,
        RestUtil.createTextBody(getCurrentLoginData().getRefreshToken()));
  }

  Call<LoginResponse> buildLoginCall(String username, String password) {
    return api.login(
        getInstance().appKey,
        RestUtil.createTextBody(username),
        RestUtil.createTextBody(password));
  }

  RalranoResponse<RalranoUser> registerGuest(GuestRegistrationParam param) {
    return RestUtil.execute(
        buildGuestRegistrationCall(param),
        Collections.singletonList(saveUserCallback()));
  }

  /**
   * Passes no success callbacks, so revoking a token changes no local state.
   */
  RalranoResponse<Void> revokeToken(String accessToken) {
    return RestUtil.execute(
        buildRevokeCall(accessToken),
        (List<SuccessCallback<Void>>) null);
  }

  RalranoResponse<RalranoUser> updateUser(Map<String, String> parameters) {
    return RestUtil.execute(buildUpdateCall(parameters),
        Collections.singletonList(saveUserCallback()));
  }

  /**
   * Chains three requests: create a guest user, log in with its username and guest password, then
   * fetch the user inside completeLogin. The guest password is saved only after the whole login
   * succeeds, and the inner callback reads it from the captured outer response.
   */
  void loginGuestAsync(final RalranoCallBack<Void> callback) {
    RestUtil.enqueue(buildGetUserCall(),
        new RalranoCallBack<RalranoUser>() {
          @Override
          public void onResponse(final RalranoResponse<RalranoUser> response) {
            if (response.isSuccessful()) {
              loginUserAsync(response.body().getUsername(), response.body().getGuestPassword(),
                  new RalranoCallBack<Void>() {
                    @Override
                    public void onResponse(RalranoResponse<Void> nextResponse) {
                      if (nextResponse.isSuccessful()) {
                        savePassword(response.body().getGuestPassword());
                      }
                      callback.onResponse(nextResponse);
                    }
                  });
            } else {
              callback.onResponse(RalranoResponse.makeVoid(response));
            }
          }
        });
  }

  void registerGuestAsync(GuestRegistrationParam param, RalranoCallBack<RalranoUser> callback) {
    Call<RalranoUser> call = buildGuestRegistrationCall(param);
    SuccessCallback<RalranoUser> saveUserCallback = saveUserCallback();
    call.enqueue(RestUtil.toRetrofitCallback(callback, Collections.singletonList(saveUserCallback)));
  }


  void revokeTokenAsync(String accessToken, RalranoCallBack<Void> callback) {
    Call<Void> call = buildRevokeCall(accessToken);
    call.enqueue(RestUtil.toRetrofitCallback(callback, (List<SuccessCallback<Void>>) null));
  }

  void changePasswordAsync(String lastPassword, String newPassword, RalranoCallBack<Void> callback) {
    Call<Void> call = buildChangePasswordCall(lastPassword, newPassword);
    SuccessCallback<Void> saveUserCallback = passwordSaveCallback(newPassword);
    call.enqueue(RestUtil.toRetrofitCallback(callback, Collections.singletonList(saveUserCallback)));
  }

  void updateUserAsync(Map<String, String> parameters, RalranoCallBack<RalranoUser> callback) {
    Call<RalranoUser> call = buildUpdateCall(parameters);
    SuccessCallback<RalranoUser> saveUserCallback = saveUserCallback();
    call.enqueue(RestUtil.toRetrofitCallback(callback, Collections.singletonList(saveUserCallback)));
  }


  /**
   * Blocking form of loginGuestAsync; if creating the guest fails, that error is returned and no
   * login is attempted.
   */
  RalranoResponse<Void> loginGuest() {
    final RalranoResponse<RalranoUser> response = RestUtil.execute(buildGetUserCall());
    if (!response.isSuccessful()) {
      return RalranoResponse.error(response);
    }

    RalranoUser guestUser = response.body();
    RalranoResponse<Void> loginResponse = loginUser(guestUser.getUsername(), guestUser.getGuestPassword());
    if (loginResponse.isSuccessful()) {
      savePassword(guestUser.getGuestPassword());
    }
    return loginResponse;
  }

  RalranoResponse<Void> changePassword(String lastPassword, String newPassword) {
    return RestUtil.execute(
        buildChangePasswordCall(lastPassword, newPassword),
        Collections.singletonList(passwordSaveCallback(newPassword)));
  }


  /**
   * The finally block clears the local session even when the server call throws, so the client
   * ends up logged out locally either way. The refresh token is read before the session is
   * cleared.
   */
  void logout() {
    try {
      if (getCurrentLoginData() != null) {
        RestUtil.execute(buildRefreshCall(getCurrentLoginData().getRefreshToken()));
      }
    } finally {
      clearSessionCallback().accept(null);
    }
  }

  /**
   * The request is only queued, with no callback; the session is cleared straight away, but the
   * call object already holds the refresh token read beforehand.
   */
  void logoutAsync() {
    try {
      if (getCurrentLoginData() != null) {
        RestUtil.enqueue(buildRefreshCall(getCurrentLoginData().getRefreshToken()), (RalranoCallBack<Void>) null);
      }
    } finally {
      clearSessionCallback().accept(null);
    }
  }


  /**
   * A failed login returns at once and saves nothing. If login succeeds but the user fetch fails,
   * the fetch's failure is returned; otherwise the login response, reduced to Void, is returned.
   */
  public RalranoResponse<Void> loginUser(String username, String password) {
    final RalranoResponse<LoginResponse> resultResponse =
        RestUtil.execute(getInstance().buildLoginCall(username, password));
    if (resultResponse.isSuccessful()) {
      RalranoResponse<RalranoUser> userResponse = fetchUser(resultResponse.body());
      if (!userResponse.isSuccessful()) {
        return RalranoResponse.makeVoid(userResponse);
      }
    }
    return RalranoResponse.makeVoid(resultResponse);
  }

  /**
   * A failed login call goes straight to the callback; a successful one continues in
   * completeLogin.
   */
  public void loginUserAsync(String username, String password, final RalranoCallBack<Void> callback) {
    RestUtil.enqueue(getInstance().buildLoginCall(username, password), new RalranoCallBack<LoginResponse>() {
      @Override
      public void onResponse(RalranoResponse<LoginResponse> response) {
        if (response.isSuccessful()) {
          completeLogin(response.body(), callback);
        } else {
          callback.onResponse(RalranoResponse.makeVoid(response));
        }
      }
    });
  }

  /**
   * Saves nothing locally and does not log the new user in.
   */
  public RalranoResponse<RalranoUser> registerUser(Map<String, String> parameters) {
    return RestUtil.execute(
        buildRegisterCall(parameters), (List<SuccessCallback<RalranoUser>>) null);
  }

  public void registerUserAsync(Map<String, String> parameters, RalranoCallBack<RalranoUser> callback) {
    Call<RalranoUser> call = buildRegisterCall(parameters);
    call.enqueue(RestUtil.toRetrofitCallback(callback));
  }


  /**
   * Raw adapter registered for RalranoUser here and in the client Gson; users are read and written
   * as flat objects of string values.
   */
  static class RalranoUserAdapter extends TypeAdapter {


    /**
     * Values are read with nextString, which accepts strings and numbers but throws on JSON
     * booleans, objects or arrays, so "guest" and "active" must arrive as strings, as writeUser
     * writes them. Both "id" and "userId" set the user id. Boolean.parseBoolean turns null or
     * anything but "true" into false. "instanceId" is dropped, and every other key goes to
     * user.put.
     */
    public RalranoUser readUser(final JsonReader reader) throws IOException {
      RalranoUser user = new RalranoUser();
      reader.beginObject();
      while (reader.hasNext()) {
        String key = reader.nextName();
        String value = null;
        // A JSON null is consumed here and passed on as a null value.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          value = reader.nextString();
        }
        switch (key) {
          case "id":
          case "userId":
            user.setUserId(value);
            break;
          case "username":
            user.setUsername(value);
            break;
          case "password":
            user.setPassword(value);
            break;
          case "firstName":
            user.setFirstName(value);
            break;
          case "lastName":
            user.setLastName(value);
            break;
          case "email":
            user.setEmail(value);
            break;
          case "phoneNumber":
            user.setPhoneNumber(value);
            break;
          case "avatar":
            user.setAvatar(value);
            break;
          case "guest":
            user.setGuest(Boolean.parseBoolean(value));
            break;
          case "active":
            user.setActive(Boolean.parseBoolean(value));
            break;
          default:
            if (!key.equals("instanceId")) user.put(key, value);
        }
      }
      reader.endObject();
      return user;

    }

    /**
     * Writes each RalranoUser field whose name is in DEFAULT_KEYS as its toString text or null,
     * then every additional field. Booleans therefore come out as "true" or "false" strings, which
     * readUser parses back.
     */
    public void writeUser(final JsonWriter out, final RalranoUser value) throws IOException {
      out.beginObject();
      RalranoUser user = value;
      if (user == null)
        return;
      // getDeclaredFields returns only fields declared on RalranoUser itself, not inherited ones,
      // in no guaranteed order.
      for (Field field : RalranoUser.class.getDeclaredFields()) {
        if (RalranoUser.DEFAULT_KEYS.contains(field.getName())) {
          Object fieldValue = null;
          try {
            field.setAccessible(true);
            out.name(field.getName());
            fieldValue = field.get(user);
            if (fieldValue == null) {
              out.nullValue();
            } else {
              out.value(fieldValue.toString());
            }
          } catch (IllegalAccessException e) {
            out.nullValue();
          }
        }
      }

      for (Map.Entry<String, String> entry : user.getAdditionalFields().entrySet()) {
        out.name(entry.getKey()).value(entry.getValue());

      }
      out.endObject();
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
      writeUser(out, (RalranoUser) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
      return readUser(in);
    }
  }
}
