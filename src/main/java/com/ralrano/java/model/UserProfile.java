/*
 * Pairs a list of integer scores with a nested brief profile that holds a first name, user id and
 * user name. Every field has a getter, and there are no setters or constructors that take
 * arguments.
 */
package com.ralrano.java.model;

import java.util.List;

public final class UserProfile {
    private List<Integer> scores;
    private UserBriefProfile userBriefProfile;

    public List<Integer> getScores() {
        return scores;
    }

    public UserBriefProfile getUserBriefProfile() {
        return userBriefProfile;
    }

    /**
     * Static nested, so it can exist without an enclosing UserProfile.
     */
    public static class UserBriefProfile {
        private String firstName;
        private String userId;
        private String userName;

        public String getFirstName() {
            return firstName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
