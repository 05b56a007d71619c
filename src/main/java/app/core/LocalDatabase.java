package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * One SQLite file holding one table, created from the given statement. Callers open() before
 * and close() after each use.
 */
public abstract class LocalDatabase extends SQLiteOpenHelper {

    protected SQLiteDatabase database;
    private final String tableName;
    private final String createQuery;

    protected LocalDatabase(Context context, String databaseName, String tableName, String createQuery, int version) {
        super(context, databaseName, null, version);
        this.tableName = tableName;
        this.createQuery = createQuery;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet. A changed createQuery does not alter an
        // existing table.
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is still at version 1.
    }

    String getTableName() {
        return tableName;
    }

    void open() {
        // Opens or creates the file, and onCreate runs here the first time. This must come before
        // any use of database.
        database = getWritableDatabase();
    }

    File getDatabaseFile(Context context) {
        // The path is named after this helper's database name, whether or not the file exists yet.
        return context.getDatabasePath(getDatabaseName());
    }
}
