/*
 * Bundles names, contact details, and old and new credentials into one object that is built only
 * through Builder. The setters fill fields one at a time and return the builder for chaining, and
 * build copies the current values into a new instance. Nothing is validated, so any field never
 * set stays null.
 */
package com.ralrano.java.model;

public final class GuestRegistrationParam {

    private String firstName;
    private String lastName;
    private String lastPassword;
    private String newUsername;
    private String newPassword;
    private String email;
    private String phoneNumber;

    //prevents calling default constructor
    private GuestRegistrationParam(String firstName, String lastName, String lastPassword, String newUsername, String newPassword, String email, String phoneNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.lastPassword = lastPassword;
        this.newUsername = newUsername;
        this.newPassword = newPassword;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }



    /**
     * Can be reused: a later build reflects setters called in between, while instances built
     * earlier keep their own values.
     */
    public static class Builder {
        private String firstName;
        private String lastName;
        private String lastPassword;
        private String newUsername;
        private String newPassword;
        private String email;
        private String phoneNumber;

        public GuestRegistrationParam build() {
            // Arguments must follow the constructor's parameter order; all seven are Strings, so a
            // swap would still compile.
            return new GuestRegistrationParam(firstName, lastName, lastPassword, newUsername, newPassword, email, phoneNumber);
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setLastPassword(String lastPassword) {
            this.lastPassword = lastPassword;
            return this;
        }

        public Builder setNewPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public Builder setNewUsername(String newUsername) {
            this.newUsername = newUsername;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }
    }
}
