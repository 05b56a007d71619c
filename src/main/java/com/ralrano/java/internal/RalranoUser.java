/*
 * Models a user account and serves as the user-facing entry point to authentication. Instance
 * methods send this user's own fields, and static methods forward login, logout, password-reset
 * and current-user queries to the RalranoAuth singleton. Fields are set through Builder, which
 * insists on a username, or through setters. Package-private setters for id, guest, active and
 * password let the SDK fill in server-side state. toMap flattens the profile fields plus any
 * free-form extras into the string map sent on register and update, and the guest flag gates the
 * password-change and complete-registration calls.
 */
package com.ralrano.java.internal;

import com.ralrano.java.model.GuestRegistrationParam;
import com.ralrano.java.model.LoginResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RalranoUser {

    private String firstName;
    private String lastName;
    private String username;
    private String password;
    private String email;
    private String phoneNumber;
    /**
     * Gson reads this from either a "userId" or an "id" JSON key and writes it back as "userId".
     */
    @SerializedName(value = "userId", alternate = "id")
    private String userId;
    private String avatar;
    private boolean guest;
    private boolean active;
    /**
     * Names the built-in user properties, including both id spellings. Because it comes from
     * Arrays.asList, the list is fixed-size, so add and remove throw.
     */
    public static  final List<String> DEFAULT_KEYS =Arrays.asList("id", "userId", "username", "password", "firstName", "lastName",
            "email", "phoneNumber", "avatar", "guest", "active");

    /**
     * Holds the free-form string properties written by put and read by get. toMap merges them
     * last, so an extra named like a built-in field, for example "email", replaces that field in
     * the sent map.
     */
    private final HashMap<String, String> additionalFields;

    /**
     * Builder has no setters for userId, guest or active, so a built user starts with a null id
     * and both flags false.
     */
    public static class Builder {
        private String firstName;
        private String lastName;
        private String username;
        private String password;
        private String email,phoneNumber;
        private String userId;
        private String avatar;
        private boolean guest;
        private boolean active;


        /**
         * Only the username is run through StringValidator.requireNonNull; every other field may
         * stay null.
         */
        public RalranoUser build() {
            return new RalranoUser(firstName,
                    lastName,
                    StringValidator.requireNonNull(username, "user name can not be null"),
                    password,
                    email,
                    phoneNumber,
                    userId,
                    avatar,
                    guest,
                    active);
        }


        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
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

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

    }

    /**
     * Delegates to the full constructor with all nulls and false, so instances made this way still
     * get an empty extras map.
     */
    RalranoUser() {
        this(null, null, null, null, null, null, null, null, false, false);
    }

    private RalranoUser(String firstName,
                         String lastName,
                         String username,
                         String password,
                         String email,
                         String phoneNumber,
                         String userId,
                         String avatar,
                         boolean guest,
                         boolean active) {

        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.password = password;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.avatar = avatar;
        this.guest = guest;
        this.active = active;
        this.additionalFields = new HashMap<>();
    }

    Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * Builds a fresh map on each call: seven built-in fields, kept as entries even when null, then
     * the extras. userId, guest and active are not included.
     */
    Map<String, String> toMap() {
        Map<String, String> userFields = new HashMap<>();
        userFields.put("username", username);
        userFields.put("firstName", firstName);
        userFields.put("lastName", lastName);
        userFields.put("phoneNumber", phoneNumber);
        userFields.put("email", email);
        userFields.put("password", password);
        userFields.put("avatar", avatar);
        userFields.putAll(additionalFields);
        return userFields;
    }

    void setPassword(String password) {
        this.password = password;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Only this instance's guest flag is checked. The request itself goes through the RalranoAuth
     * singleton.
     */
    public RalranoResponse<Void> changePassword(String oldPassword, String newPassword) throws IllegalStateException {
        // The check throws before RalranoAuth is reached, so no request is sent for a guest.
        if (this.isGuest()) {
            throw new IllegalStateException("Guest user password can not be changed");
        }
        return RalranoAuth.getInstance().changePassword(oldPassword, newPassword);
    }

    public void changePasswordInBackground(String oldPassword, String newPassword,
                                           final RalranoCallBack<Void> callBack)
            throws IllegalStateException {
        // The exception is thrown on the calling thread rather than delivered to callBack.
        if (this.isGuest()) {
            throw new IllegalStateException("Guest user password can not be changed");
        }

        RalranoAuth.getInstance().changePasswordAsync(oldPassword, newPassword, callBack);
    }

    public RalranoResponse<RalranoUser> completeRegistration(GuestRegistrationParam guestRegistrationParam) {
        // This is the reverse of the password check: only a guest instance may call it. The
        // request body is guestRegistrationParam, not this object's fields.
        if (!isGuest()) {
            throw new IllegalStateException("Complete registration is only applicable to guest users");
        }
        return RalranoAuth.getInstance().registerGuest(guestRegistrationParam);
    }

    public void completeRegistrationInBackground(GuestRegistrationParam guestRegistrationParam,
                                                 RalranoCallBack<RalranoUser> ralranoCallBack) {
        if (!isGuest()) {
            throw new IllegalStateException("Complete registration is only applicable to guest users");
        }
        RalranoAuth.getInstance().registerGuestAsync(guestRegistrationParam, ralranoCallBack);
    }

    /**
     * Compares username, first and last name, email, phone number and avatar. userId, password,
     * guest, active and the extras are ignored, so users with different ids but equal profiles are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RalranoUser user = (RalranoUser) o;

        if (!username.equals(user.username)) {
            return false;
        }

        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null) {
            return false;
        }

        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null) {
            return false;
        }

        if (email != null ? !email.equals(user.email) : user.email != null) {
            return false;
        }

        if (phoneNumber != null ? !phoneNumber.equals(user.phoneNumber) : user.phoneNumber != null) {
            return false;
        }

        if (avatar != null ? !avatar.equals(user.avatar) : user.avatar != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal users always get equal hashes.
        return Arrays.hashCode(new Object[]{username, firstName, lastName, email, phoneNumber, avatar});
    }

    public String get(String property) {
        // Reads only the extras map, so a built-in name such as "email" returns null unless it was
        // also put.
        return additionalFields.get(property);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGuestPassword() {
        // Returns the password field for any user, guest or not.
        return password;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isGuest() {
        return guest;
    }

    public void put(String property, String value) {
        // Adds or replaces an extra. A null value is allowed and shows up in toMap as a null
        // entry.
        this.additionalFields.put(property, value);
    }

    public RalranoResponse<RalranoUser> register() {
        // The body is toMap, so the id and flags are not part of a registration.
        return RalranoAuth.getInstance().registerUser(toMap());
    }

    public void registerInBackground(RalranoCallBack<RalranoUser> callBack) {
        RalranoAuth.getInstance().registerUserAsync(toMap(), callBack);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public RalranoResponse<RalranoUser> update() {
        // Sends every field from toMap, not only the changed ones; fields left null go as null
        // entries in the map.
        return RalranoAuth.getInstance().updateUser(toMap());
    }

    public void updateInBackground(RalranoCallBack<RalranoUser> callBack) {
        RalranoAuth.getInstance().updateUserAsync(toMap(), callBack);
    }

    public static void forgotPasswordInBackground(final String email, final RalranoCallBack<Void> callBack) {
        // Forwards the email to RalranoAuth's revokeTokenAsync; forgotPassword below is the
        // blocking form of the same call.
        RalranoAuth.getInstance().revokeTokenAsync(email, callBack);
    }

    public static LoginResponse getCurrentLoginData() {
        // These static reads come from RalranoAuth's static state, not from any instance.
        return RalranoAuth.getCurrentLoginData();
    }

    public static RalranoUser getCurrentUser() {
        return RalranoAuth.getCurrentUser();
    }

    public static RalranoResponse<Void> forgotPassword(String email) {
        return RalranoAuth.getInstance().revokeToken(email);
    }

    public static RalranoResponse<Void> login(String username, String password) {
        // Blocking login. The response body is Void, so it reports only success or error.
        return RalranoAuth.getInstance().loginUser(username, password);
    }

    public static void loginAsGuestInBackground(final RalranoCallBack<Void> callBack) {
        RalranoAuth.getInstance().loginGuestAsync(callBack);
    }

    public static RalranoResponse<Void> loginAsGuest() {
        return RalranoAuth.getInstance().loginGuest();
    }

    public static void loginInBackground(String username, String password, final RalranoCallBack<Void> callBack) {
        RalranoAuth.getInstance().loginUserAsync(username, password, callBack);
    }

    public static void logout() {
        RalranoAuth.getInstance().logout();
    }

    public static void logoutInBackground() {
        // logoutAsync is given no callback, so the caller is never told how the logout ended.
        RalranoAuth.getInstance().logoutAsync();
    }
}
