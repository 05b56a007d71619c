package com.ralrano.java.model;

import com.google.gson.annotations.SerializedName;

/**
 * The tokens returned by a login or a token refresh.
 */
public class LoginResponse {
    /**
     * Gson fills these from the JSON keys; a missing key leaves the field null.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
