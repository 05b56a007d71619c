/*
 * Holds a message and a list of user profiles, read only through getters.
 */
package com.ralrano.java.model;

import java.util.List;

public class LeaderBoardResponse {
    private String message;
    private List<UserProfile> usersProfile;

    public String getMessage() {
        return message;
    }

    public List<UserProfile> getUsersProfile() {
        return usersProfile;
    }
}
