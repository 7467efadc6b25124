/*
 * Lets a data node reach its tree's root and its SQLite database.
 */
package app.data.model;

import android.database.sqlite.SQLiteDatabase;

public interface DbSource {
    DbSource getRoot();

    SQLiteDatabase getDatabase();
}
