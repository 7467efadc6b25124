/*
 * Keeps favorite ids in memory and mirrors them to the favorite table: load replaces the list with
 * the table's rows, and save replaces the rows with the list.
 */
package app.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.FavoriteSource;
import app.data.model.HierarchicalId;

import java.util.ArrayList;
import java.util.List;

public class SqlFavorites extends DbNode implements FavoriteSource {
    public List<HierarchicalId> favorites;

    public SqlFavorites() {
        this.favorites = new ArrayList<>();
    }

    public void save(){
        // Existing rows are removed first, so after save the table holds only the current list's
        // entries.
        getDatabase().execSQL("delete from "+"favorite");
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try{
            for (HierarchicalId id : favorites) {
                ContentValues row = new ContentValues();
                // Every id is written with all three parts, e.g. 2.0.0, which is the form
                // fromString reads back. The column name is quoted as it is in its CREATE
                // statement.
                row.put("'index'",
                    String.format("%d.%d.%d",
                        id.major,
                        id.minor,
                        id.patch)
                        );
                db.insert("favorite", null, row);
                
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }


    public void load() {
        StringBuilder queryBuilder = new StringBuilder();
        
        queryBuilder.append(String.format("select * from %s ",
            "favorite"));

        Cursor cursor = getDatabase().rawQuery(queryBuilder.toString(), null);
        this.favorites.clear();
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is the 'index' text; unreadable text becomes 0.0.0.
                HierarchicalId entry = HierarchicalId.fromString(cursor.getString(1));
                favorites.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

}
