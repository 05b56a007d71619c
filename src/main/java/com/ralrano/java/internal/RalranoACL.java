package com.ralrano.java.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are a userId, "role:" + role name, or "*" for the public. The setters never keep an entry
 * whose read and write are both false, but createACLFromJsonObject keeps entries exactly as given.
 */
public class RalranoACL {

    private static class AccessEntry {

        /**
         * A missing "read" or "write" key counts as false. A present value is converted with
         * getAsBoolean, which throws if it is not a boolean-like primitive.
         */
        static AccessEntry fromJson(JsonObject json) {

            boolean read = false;
            boolean write = false;
            if (json.has("read"))
                read = json.get("read").getAsBoolean();
            if (json.has("write"))
                write = json.get("write").getAsBoolean();
            return new AccessEntry(read, write);
        }

        private final boolean read;
        private final boolean write;

        /**
         * Field-by-field copy, used by the ACL copy constructor.
         */
        AccessEntry(AccessEntry other) {
            read = other.read;
            write = other.write;
        }

        AccessEntry(boolean read, boolean write) {
            this.read = read;
            this.write = write;
        }

        /**
         * Only true flags are written, so {read=true, write=false} becomes {"read": true}, and an
         * entry with both flags false becomes an empty map.
         */
        Map<String, Boolean> toJson() {
            Map<String, Boolean> json = new HashMap<>();
            if (read)
                json.put("read", true);
            if (write)
                json.put("write", true);
            return json;
        }

        boolean getRead() {
            return this.read;
        }

        boolean getWrite() {
            return this.write;
        }
    }

    // Maps a userId, "role:<name>" or "*" (public) to its access entry.
    private final Map<String, AccessEntry> entries = new HashMap<>();

    /**
     * Creates an ACL where only the provided user has access.
     *
     * @param owner
     *            The only user that can have access to this object.
     */
    public RalranoACL(RalranoUser owner) {
        this();
        // The owner gets both read and write. validateUser throws if the owner or its userId is
        // null.
        setReadAccess(owner, true);
        setWriteAccess(owner, true);
    }

    /**
     * Creates an ACL with no permissions granted.
     */
    public RalranoACL() {
    }

    /**
     * Creates a copy of the given ACL.
     *
     * @param acl old acl
     */
    public RalranoACL(RalranoACL acl) {
        // Each entry is copied into this ACL's own map, so later changes to either ACL do not
        // affect the other.
        for (String userId : acl.entries.keySet()) {
            entries.put(userId, new AccessEntry(acl.entries.get(userId)));

        }
    }

    /**
     * Both the user and its userId must be non-null. The String overloads do only the null check
     * on the id.
     */
    private void validateUser(RalranoUser user) {
        if (user == null)
            throw new IllegalArgumentException("user cannot be null");
        if (user.getUserId() == null)
            throw new IllegalArgumentException("userId cannot be null");
    }

    /**
     * Keeps the rule that stored entries grant at least one permission: clearing the last flag
     * removes the key instead of storing an all-false entry.
     */
    private void storeAccess(String userId, boolean read, boolean write) {
        // Entries without any access are not stored.
        if (!read && !write) {
            entries.remove(userId);
            return;
        }

        entries.put(userId, new AccessEntry(read, write));
    }

    /**
     * Every property value must be a JSON object, or getAsJsonObject throws. Entries are stored
     * directly, so {"u1": {}} keeps an all-false entry for "u1".
     */
    public static Object createACLFromJsonObject(JsonObject json) {

        RalranoACL acl = new RalranoACL();
        for (Map.Entry<String, JsonElement> property : json.entrySet()) {
            AccessEntry accessEntry = AccessEntry.fromJson(property.getValue().getAsJsonObject());
            acl.entries.put(property.getKey(), accessEntry);
        }
        return acl;
    }
    /**
     * Each key maps to its AccessEntry.toJson map, e.g. {"*": {"read": true}, "role:admin":
     * {"read": true, "write": true}}.
     */
    Map<String, Object> toJsonMap() {
        // Map userId to permissions for that user.
        Map<String, Object> json = new HashMap<>();

        for (String userId : entries.keySet()) {
            AccessEntry accessEntry = entries.get(userId);


            json.put(userId, accessEntry.toJson());
        }

        return json;
    }

    /**
     * Gets whether the public has read access, or false if never set.
     *
     * @return true, if the public can read objects, otherwise false.
     */
    public boolean getPublicReadAccess() {
        return getReadAccess("*");
    }

    /**
     * Gets whether the public has write access, or false if never set.
     *
     * @return true, if the public can write objects, otherwise false.
     */
    public boolean getPublicWriteAccess() {
        return getWriteAccess("*");
    }

    /**
     * Gets whether the specified user has read access.
     *
     * @param user
     *            The user to check permissions for.
     * @return true, if the user can read objects, otherwise false.
     */
    public boolean getReadAccess(RalranoUser user) {
        validateUser(user);
        return getReadAccess(user.getUserId());
    }

    /**
     * Gets whether the specified userId has read access.
     *
     * @param userId
     *            The userId to check permissions for ("*" for the public)
     * @return true, if the user can read objects, otherwise false.
     */
    public boolean getReadAccess(String userId) {
        if (userId == null)
            throw new IllegalArgumentException("cannot getReadAccess for null userId");
        AccessEntry accessEntry = entries.get(userId);
        return (accessEntry != null && accessEntry.getRead());
    }

    /**
     * Gets whether users belonging to the role with the given name have read
     * access to the object.
     *
     * @param role
     *            The name of the role.
     * @return True if the role has read access. False otherwise.
     */
    public boolean getRoleReadAccess(String role) {
        // A null role is concatenated as "role:null", so it gives no exception and no access
        // unless that literal key was set.
        return getReadAccess("role:" + role);
    }

    /**
     * Gets whether users belonging to the role with the given name have write
     * access to the object.
     *
     * @param role
     *            The name of the role.
     * @return True if the role has write access. False otherwise.
     */
    public boolean getRoleWriteAccess(String role) {
        return getWriteAccess("role:" + role);
    }

    /**
     * Gets whether the specified user has write access.
     *
     * @param user
     *            The user to check permissions for.
     * @return true, if the user can write objects, otherwise false.
     */
    public boolean getWriteAccess(RalranoUser user) {
        validateUser(user);
        return getWriteAccess(user.getUserId());
    }

    /**
     * Gets whether the specified userId has write access.
     *
     * @param userId
     *            The userId to check permissions for ("*" for the public)
     * @return true, if the user can write objects, otherwise false.
     */
    public boolean getWriteAccess(String userId) {
        if (userId == null)
            throw new IllegalArgumentException("cannot getWriteAccess for null userId");
        AccessEntry accessEntry = entries.get(userId);
        return (accessEntry != null && accessEntry.getWrite());
    }

    /**
     * Sets whether the public is allowed to read this object.
     *
     * @param allowed
     *            Whether the public can read this object.
     */
    public void setPublicReadAccess(boolean allowed) {
        setReadAccess("*", allowed);
    }

    /**
     * Sets whether the public is allowed to write this object.
     *
     * @param allowed
     *            Whether the public can write this object.
     */
    public void setPublicWriteAccess(boolean allowed) {
        setWriteAccess("*", allowed);
    }

    /**
     * Provide permission for a specific user to have read access to the class
     * that contains it.
     *
     * @param user
     *            The user to get permission.
     * @param allowed
     *            Whether the user has permission.
     */
    public void setReadAccess(RalranoUser user, boolean allowed) {
        validateUser(user);
        setReadAccess(user.getUserId(), allowed);
    }

    /**
     * Provide permission for a specific user to have read access to the class
     * that contains it.
     *
     * @param userId
     *            The userId to get permission ("*" for the public)
     * @param allowed
     *            Whether the user has permission.
     */
    public void setReadAccess(String userId, boolean allowed) {
        if (userId == null)
            throw new IllegalArgumentException("cannot setReadAccess for null userId");
        // The current write flag is read first so that only the read flag changes. Setting read to
        // false when write is already false removes the entry.
        storeAccess(userId, allowed, getWriteAccess(userId));
    }

    /**
     * Set whether users belonging to the role with the given name have read
     * access to the object.
     *
     * @param role
     *            The name of the role.
     * @param allowed
     *            Whether users belonging to the role have read access.
     */
    public void setRoleReadAccess(String role, boolean allowed) {
        setReadAccess("role:" + role, allowed);
    }

    /**
     * Set whether users belonging to the role with the given name have write
     * access to the object.
     *
     * @param role
     *            The name of the role.
     * @param allowed
     *            Whether users belonging to the role have write access.
     */
    public void setRoleWriteAccess(String role, boolean allowed) {
        setWriteAccess("role:" + role, allowed);
    }

    /**
     * Provide permission for a specific user to have write access to the class
     * that contains it.
     *
     * @param user
     *            The user to get permission.
     * @param allowed
     *            Whether the user has permission.
     */
    public void setWriteAccess(RalranoUser user, boolean allowed) {
        validateUser(user);
        setWriteAccess(user.getUserId(), allowed);
    }

    /**
     * Provide permission for a specific user to have write access to the class
     * that contains it.
     *
     * @param userId
     *            The userId to get permission ("*" for the public)
     * @param allowed
     *            Whether the user has permission.
     */
    public void setWriteAccess(String userId, boolean allowed) {
        if (userId == null)
            throw new IllegalArgumentException("cannot setWriteAccess for null userId");
        // Mirrors setReadAccess: the existing read flag is kept, and the entry is dropped when
        // both flags end up false.
        storeAccess(userId, getReadAccess(userId), allowed);
    }
}
