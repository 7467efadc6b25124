/*
 * Reads the ids listed in free_phrases_ids once and builds a nested lookup from them. phraseIndex
 * maps major to minor to the set of patch values, so checking whether an id is present takes three
 * lookups.
 */
package app.data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.FreePhraseSource;
import app.data.model.HierarchicalId;
import app.logging.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqlFreePhrases extends DbNode implements FreePhraseSource {

    public List<HierarchicalId> freePhraseIds;
    /**
     * Example: ids 1.2.3 and 1.2.5 give {1: {2: {3, 5}}}; duplicate ids collapse into the set.
     */
    public Map<Integer, Map<Integer,Set<Integer>>> phraseIndex;

    public boolean loaded = false;

    public SqlFreePhrases(){
        this.freePhraseIds = new ArrayList<>();
        this.phraseIndex = new HashMap<>();
    }

    public void load() {
        // When no database is reachable, the read is skipped and the list stays as it was.
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            // The loaded flag, set once the table has been read, stops it being read again. The
            // index below is still rebuilt from the current list on every call.
            if (!this.loaded) {
                this.freePhraseIds.clear();

                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("Select * from ");
                queryBuilder.append("free_phrases_ids");

                Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
                if (cursor.moveToFirst()) {
                    do {
                        // Column 1 holds the dotted id; malformed text is stored as 0.0.0.
                        HierarchicalId phraseId = HierarchicalId.fromString(cursor.getString(1));
                        this.freePhraseIds.add(phraseId);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.loaded = true;
            }
        }

        // When the list is empty, the index is neither cleared nor rebuilt, so any earlier index
        // stays.
        if (AppUtils.isNotEmpty(this.freePhraseIds)) {
            this.phraseIndex.clear();

            // index: major -> minor -> set of patch values
            for (HierarchicalId id : this.freePhraseIds) {
                
                // Inner maps and sets are created the first time each major and minor value
                // appears.
                Map<Integer, Set<Integer>> majorMap = this.phraseIndex.get(id.major);
                if(majorMap==null){
                    majorMap = new HashMap<>();
                    this.phraseIndex.put(id.major,majorMap);
                }
                Set<Integer> minorSet = majorMap.get(id.minor);
                if(minorSet == null){
                    minorSet = new HashSet<>();
                    majorMap.put(id.minor,minorSet);
                }
                minorSet.add(id.patch);
            }
        }
    }

}
