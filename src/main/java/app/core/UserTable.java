/*
 * Keeps a local SQLite table of users keyed by uid, holding each user's username, picture address,
 * a serialized story tray and 1/0 flags for follower, following and private. saveUser inserts a
 * row or, when the uid already exists, updates it while keeping its original position number. The
 * paged queries and their counts find one-sided follow relations in that position order. Rows read
 * back become DirectUser objects built from a null map and filled by setters. saveUser, getReel
 * and the query and count methods are synchronized on the table object; countUsers is not
 * synchronized itself.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class UserTable extends LocalDatabase {

    /**
     * Private, so create is the only way to build one, and it always supplies the USERS schema.
     */
    private UserTable(Context context, String dbName, String tableName, String sql, int version) {
        super(context, dbName, tableName, sql, version);
    }

    public static UserTable create(Context context, final String databaseName) {
        final String tableName = "USERS";
        // uid is the primary key and columnNum must be present and unique; the three flag columns
        // hold 1 or 0, or NULL when unknown.
        final String sql =
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" + '\n' +
                        "\t" + "uid" + " text PRIMARY KEY ," + '\n' +
                        "\t" + "columnNum" + " INTEGER NOT NULL UNIQUE ," + '\n' +
                        "\t" + "username" + " text NOT NULL ," + '\n' +
                        "\t" + "proepu" + " text," + '\n' +
                        "\t" + "follower" + " INTEGER ," + '\n' +
                        "\t" + "following" + " INTEGER ," + '\n' +
                        "\t" + "is_private" + " INTEGER ," + '\n' +
                        "\t" + "reel" + " text " + '\n' +
                        ");";
        // The database file name is the given name plus "Users" at schema version 1, so "main"
        // gives "mainUsers".
        return new UserTable(context, databaseName + "Users", tableName, sql, 1);
    }

    synchronized long saveUser(String uid, String username, String profilePicUrl, StoryTray reel, Boolean follower, Boolean following, Boolean isPrivate) throws IOException {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // Position numbers follow the row count: with 3 rows the new user gets 4, and the list
        // queries sort by this number.
        values.put("columnNum", countUsers() + 1);
        values.put("username", username);
        // Null arguments are not put at all, so on insert the column stays NULL and on update it
        // keeps its stored value.
        if (profilePicUrl != null)
            values.put("proepu", profilePicUrl);
        if (reel != null)
            values.put("reel", MediaUtils.serialize(reel));
        if (follower != null)
            values.put("follower", follower ? 1 : 0);
        if (following != null)
            values.put("following", following ? 1 : 0);
        if (isPrivate != null)
            values.put("is_private", isPrivate ? 1 : 0);
        // CONFLICT_IGNORE makes the insert return -1 instead of throwing when the uid or the
        // position number already exists.
        int rowID = (int) database.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (rowID == -1) {
            // the user already exists: keep its position and update the rest
            values.remove("columnNum");
            // update returns the number of rows changed, so after this branch the method returns 1
            // or 0 rather than a row id.
            rowID = database.update(getTableName(), values, "uid=?", new String[]{uid});
        }
        return rowID;
    }

    synchronized StoryTray getReel(String userID) throws IOException, ClassNotFoundException {
        // The uid is bound as a parameter; at most one row matches because uid is the primary key.
        String sql = "SELECT reel FROM " + getTableName() + " where uid = ? ;";
        Cursor cursor = database.rawQuery(sql, new String[]{userID});
        if (cursor == null) {
            return null;
        }
        StoryTray reel = null;
        // No row for the uid gives null; otherwise the stored text is handed to
        // MediaUtils.deserialize and cast to StoryTray.
        if (cursor.moveToFirst()) {
            reel = (StoryTray) MediaUtils.deserialize(cursor.getString(0));
            cursor.close();
        } else {
            cursor.close();
            return null;
        }
        return reel;
    }

    synchronized ArrayList<DirectUser> getFollowingNotFollowers(int offset) throws IOException, ClassNotFoundException {
        // Users followed but not following back, 200 per page in position order; offset 200 gives
        // rows 201 to 400. A NULL follower value counts as not following back.
        String sql = "SELECT uid,username,proepu,is_private FROM " + getTableName() + " where following = 1 AND ( follower IS NULL OR follower = 0 ) ORDER BY columnNum LIMIT 200 OFFSET " + offset + ";";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return null;
        }

        ArrayList<DirectUser> userList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                final FollowState friendshipStatus = new FollowState(null);
                // Every row here has following = 1, so the status is set without reading that
                // column.
                friendshipStatus.setFollowing(true);
                final String userID = cursor.getString(0);
                final String username = cursor.getString(1);
                final String profilePicUrl = cursor.getString(2);
                // A stored 1 gives true, any other number gives false, and NULL leaves privacy
                // unknown.
                final Boolean isPrivate = cursor.getString(3) == null ? null : Integer.valueOf(cursor.getString(3)) == 1 ? true : false;
                friendshipStatus.setPrivate(isPrivate);

                // Built from a null map and filled through setters, so only pk, username, picture,
                // privacy and follow status are set.
                DirectUser user = new DirectUser(null);
                user.setPrivate(isPrivate);
                user.setPk(userID);
                user.setUsername(username);
                user.setProfilePicUrl(profilePicUrl);
                user.setFriendshipStatus(friendshipStatus);
                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    synchronized ArrayList<DirectUser> getFollowersNotFollowing(int offset) throws IOException, ClassNotFoundException {
        // Mirror of the previous query: users who follow but are not followed back, with a NULL
        // following value counting as not followed.
        String sql = "SELECT uid,username,proepu,is_private FROM " + getTableName() + " where follower = 1 AND ( following IS NULL OR following = 0 ) ORDER BY columnNum LIMIT 200 OFFSET " + offset + ";";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return null;
        }
        ArrayList<DirectUser> userList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                final FollowState friendshipStatus = new FollowState(null);
                // Every row here has following NULL or 0, so the status is set to false without
                // reading that column.
                friendshipStatus.setFollowing(false);
                final String userID = cursor.getString(0);
                final String username = cursor.getString(1);
                final String profilePicUrl = cursor.getString(2);
                final Boolean isPrivate = cursor.getString(3) == null ? null : Integer.valueOf(cursor.getString(3)) == 1 ? true : false;

                friendshipStatus.setPrivate(isPrivate);
                DirectUser user = new DirectUser(null);
                user.setPrivate(isPrivate);
                user.setPk(userID);
                user.setUsername(username);
                user.setProfilePicUrl(profilePicUrl);
                user.setFriendshipStatus(friendshipStatus);
                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    synchronized long countFollowingNotFollowers() {
        // Same condition as getFollowingNotFollowers without paging, so 450 matching users take
        // pages at offsets 0, 200 and 400.
        String sql = "SELECT uid FROM " + getTableName() + " where following = 1 AND ( follower IS NULL OR follower = 0 )";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return 0;
        }
        // The count is the number of rows the cursor holds; a null cursor gives 0 instead.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    synchronized long countFollowersNotFollowing() {
        String sql = "SELECT uid FROM " + getTableName() + " where follower = 1 AND ( following IS NULL OR following = 0 )";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    long countUsers() {
        // Counts every row in the table, which saveUser uses to pick the next position number.
        return DatabaseUtils.queryNumEntries(database, getTableName());
    }
}
