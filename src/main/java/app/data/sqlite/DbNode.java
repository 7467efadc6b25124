/*
 * Base node that finds its root and database by walking up parent links until a node has its own
 * value set.
 */
package app.data.sqlite;

import android.database.sqlite.SQLiteDatabase;

import app.data.model.DbSource;

public class DbNode implements DbSource {
    /**
     * -1 means the node has no database row yet, and isAttached rejects it.
     */
    public int rowId = -1;
    public DbSource parent = null;
    public DbSource root = null;
    public SQLiteDatabase database = null;

    public boolean isAttached() {
        // Needs a row, a reachable database and a reachable root, each either set here or found
        // through the parent.
        return (this.rowId != -1) && (getDatabase() != null) && ((root != null) || ((parent != null && parent.getRoot() != null)));
    }


    @Override
    public DbSource getRoot() {
        if (root != null) {
            return root;
        }
        else if (parent != null) {
            return parent.getRoot();
        }
        else
            return null;
    }



    @Override
    public SQLiteDatabase getDatabase() {
        if (database != null)
            return database;
        else if (parent != null) {
            return parent.getDatabase();
        }
        else
            return null;
    }
}
