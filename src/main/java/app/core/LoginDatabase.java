/*
 * Stores one row per saved account in the allLogins table. Each row holds the username as key, the
 * serialized session cookies, the last-login time, and serialized copies of the user profile and
 * two cached responses. Objects go through MediaUtils.serialize into text columns and come back
 * through MediaUtils.deserialize with a cast, so each column must be read back as the type written
 * into it. insertLogin creates or overwrites the session, updateLogin fills the optional columns
 * afterwards, and the readers find rows by username or by the newest lastLogin.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class LoginDatabase extends LocalDatabase {
    private LoginDatabase(Context context, String tag, String tableName, String createQuery, int version) {
        super(context, tag, tableName, createQuery, version);
    }

    /**
     * Each call constructs a new LoginDatabase. The CREATE statement uses IF NOT EXISTS, so
     * running it against an existing table leaves that table and its rows as they are.
     */
    public static LoginDatabase getInstance(Context context) {
        String createQuery = "CREATE TABLE IF NOT EXISTS " + "allLogins" + " (\n\t" +
                "username" + " text PRIMARY KEY ,\n\t" +
                "session" + " text NOT NULL ,\n\t" +
                "lastLogin" + " INTEGER NOT NULL ,\n\t" +
                "userO" + " text ,\n\t" +
                "ltresponse" + " text ,\n\t" +
                "lstresponse" + " text \n" +
                ");";
        return new LoginDatabase(context, "Login", "allLogins", createQuery, 1);
    }


    synchronized long updateLogin(String username, Long lastLogin, DirectUser user, TextResponse ltresponse, StatusResponse lstreponse) throws IOException {
        // With nothing to change it returns -1 without touching the database; otherwise it returns
        // the number of rows updated, which is 0 when the username has no row.
        if (lstreponse == null && ltresponse == null && user == null && lastLogin == null) return -1;
        ContentValues contentValues = new ContentValues();
        // Only the non-null arguments become columns, so a null argument leaves the stored value
        // unchanged.
        if (lastLogin != null) {
            contentValues.put("lastLogin", lastLogin);
        }
        if (user != null) {
            contentValues.put("userO", MediaUtils.serialize(user));
        }
        if (ltresponse != null) {
            contentValues.put("ltresponse", MediaUtils.serialize(ltresponse));
        }
        if (lstreponse != null) {
            contentValues.put("lstresponse", MediaUtils.serialize(lstreponse));
        }
        return database.update(getTableName(), contentValues, "username=?", new String[]{username});

    }

    synchronized long insertLogin(String username, CookieRecord[] sessionCookies, long lastLogin) throws IOException {


        ContentValues contentValues = new ContentValues();
        contentValues.put("username", username);
        contentValues.put("session", MediaUtils.serialize(sessionCookies));
        contentValues.put("lastLogin", lastLogin);
        // CONFLICT_IGNORE makes the insert return -1 when the username already exists. The update
        // then overwrites session and lastLogin but keeps the other columns, so a new row gives
        // its row id and an existing row gives 1.
        int res = (int) database.insertWithOnConflict(getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        if (res == -1) {
            res = database.update(getTableName(), contentValues, "username=?", new String[]{username});
        }
        return res;
    }

    synchronized boolean deleteLogin(String username) {


        return database.delete(getTableName(), "username like ?", new String[]{username}) > 0;
    }

    synchronized SessionCookies getLoginRecord(String userName) throws IOException, ClassNotFoundException {
        String query = "SELECT * FROM " + getTableName() + " where username = ? ;";
        Cursor cursor = database.rawQuery(query, new String[]{userName});
        // A missing row gives null, and the cursor is closed on both paths.
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            // SELECT * keeps the declared column order, so column 0 is username and column 1 is
            // session.
            SessionCookies pair = new SessionCookies(cursor.getString(0), (CookieRecord[]) MediaUtils.deserialize(cursor.getString(1)));
            cursor.close();
            return pair;
        }
        cursor.close();
        return null;
    }

    public synchronized DirectUser getUserProfile(String userName) throws IOException, ClassNotFoundException {
        String query = "SELECT userO FROM " + getTableName() + " where username = ? ;";
        Cursor cursor = database.rawQuery(query, new String[]{userName});
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            // Reads only the profile column, which updateLogin writes.
            DirectUser pair = (DirectUser) MediaUtils.deserialize(cursor.getString(0));
            cursor.close();
            return pair;
        }
        cursor.close();
        return null;
    }

    synchronized TextResponse getTextResponse(String userName) throws IOException, ClassNotFoundException {
        String query = "SELECT ltresponse FROM " + getTableName() + " where username = ? ;";
        Cursor cursor = database.rawQuery(query, new String[]{userName});
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            TextResponse reponse = (TextResponse) MediaUtils.deserialize(cursor.getString(0));
            cursor.close();
            return reponse;
        }
        cursor.close();
        return null;
    }

    ArrayList<DirectUser> getAllUsers() throws IOException, ClassNotFoundException {
        ArrayList<DirectUser> list = new ArrayList<>();
        // Rows come back newest login first, and every row is deserialized, so the list has one
        // entry per saved account.
        Cursor c = database.query(getTableName(), new String[]{"userO"}, null, null, null, null, "lastLogin DESC");
        if (c == null) return list;
        if (c.moveToFirst()) {
            do {
                DirectUser tempUser = (DirectUser) MediaUtils.deserialize(c.getString(0));
                list.add(tempUser);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    synchronized SessionCookies getLatestLogin() throws IOException, ClassNotFoundException {
        // The subquery finds the largest lastLogin; if two rows share it, only the first row the
        // cursor returns is used.
        String query = "SELECT username,session FROM " + getTableName() + " where lastLogin = ( SELECT max(lastLogin) FROM " + getTableName() +
                " );";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            SessionCookies pair = new SessionCookies(cursor.getString(0), (CookieRecord[]) MediaUtils.deserialize(cursor.getString(1)));
            cursor.close();
            return pair;
        }
        cursor.close();
        return null;
    }

    synchronized StatusResponse getStatusResponse(String userName) throws IOException, ClassNotFoundException {
        String query = "SELECT lstresponse FROM " + getTableName() + " where username = ? ;";
        Cursor cursor = database.rawQuery(query, new String[]{userName});
        if (cursor == null)
            return null;
        if (cursor.moveToFirst()) {
            // Reads the column filled from updateLogin's last argument.
            StatusResponse reponse = (StatusResponse) MediaUtils.deserialize(cursor.getString(0));
            cursor.close();
            return reponse;
        }
        cursor.close();
        return null;
    }

}
