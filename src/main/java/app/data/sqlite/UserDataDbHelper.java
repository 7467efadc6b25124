/*
 * Creates the user data database at version 1; its favorite table stores each favorite id as text
 * under an autoincrement key.
 */
package app.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataDbHelper extends SQLiteOpenHelper {

    public final static String[] createStatements = new String[] {
        "CREATE TABLE IF NOT EXISTS favorite(id INTEGER primary key autoincrement, 'index' TEXT NOT NULL);",
        };

    public UserDataDbHelper(Context context) {
        super(context, "user_data.s3db", null, 1);
    }

    @Override
    public synchronized void close() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS lets a repeat run pass
        // without error.
        for(String s : createStatements){
            db.execSQL(s);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
