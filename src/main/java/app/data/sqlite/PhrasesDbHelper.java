/*
 * Opens the bundled phrases database at version 2 from app assets; forced upgrade replaces an
 * older copy instead of migrating it.
 */
package app.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PhrasesDbHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public PhrasesDbHelper(Context context) {
        super(context, "phrases.s3db", null, 2);
        setForcedUpgrade();
    }

    @Override
    public synchronized void close() {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
