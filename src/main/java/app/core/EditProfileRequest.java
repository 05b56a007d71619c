/*
 * Posts the account's username, full name, external URL and biography to accounts/edit_profile/ in
 * one JSON body, together with the session uuid, user id and CSRF token.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves the logged-in account's editable fields; the answer holds the updated user.
 */
public class EditProfileRequest extends ApiRequest {
    private String uuid;
    private String csrfToken;
    private String userId;
    private String username, fullName, externalUrl, biography;

    public EditProfileRequest(String uuid, String csrfToken, String userId, String username, String fullName, String externalUrl, String biography) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.userId = userId;
        this.username = username;
        this.fullName = fullName;
        this.externalUrl = externalUrl;
        this.biography = biography;
    }

    @Override
    public String getPath() {
        return "accounts/edit_profile/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // All seven keys go into the map on each call, whatever their values. LinkedHashMap keeps
        // them in the order they are put, so the JSON starts with _uuid, _uid and _csrftoken.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("username", username);
        map.put("full_name", fullName);
        map.put("external_url", externalUrl);
        map.put("biography", biography);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(StoryTrayResult.class, response);
    }
}
