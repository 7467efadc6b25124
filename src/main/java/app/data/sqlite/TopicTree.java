/*
 * On the first load, the top-level topic rows are read once, and each topic pulls in its whole
 * subtree. The free phrases are loaded after the topics on every call.
 */
package app.data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.DbSource;
import app.data.model.FreePhraseSource;
import app.data.model.TopicNode;
import app.grammar.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Root of the topic hierarchy: top-level topics (parent_topic_id = -1)
 * grouped by language, plus the list of free phrases.
 */
public class TopicTree extends DbNode implements DbSource {

    public Map<Language,List<TopicNode>> topicsByLanguage;

    public FreePhraseSource freePhrases;

    public boolean loaded = false;

    public TopicTree() {
        topicsByLanguage = new HashMap<>();
        freePhrases = new SqlFreePhrases();
    }




    public void load() {
        // The database comes from this node's field or from its parent, so one must be set before
        // load; without it no table is read.
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            if (!this.loaded) {
                // Root must be set before any child loads: each SqlTopic's isAttached looks for a
                // root through its parent, and without one the children skip their queries.
                root = this;
                this.topicsByLanguage.clear();
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("Select * from ");
                queryBuilder.append("topic_description");
                queryBuilder.append(" where ");
                queryBuilder.append("parent_topic_id");
                queryBuilder.append("=");
                queryBuilder.append(Integer.valueOf(-1).toString());
                
                Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(0);
                        SqlTopic topic = new SqlTopic();
                        topic.rowId = id;
                        topic.parent = this;
                        topic.parent = this;
                        topic.load();
                        // Topics with the same language share one list in row order. A topic whose
                        // row was not found has a null language, which HashMap accepts as a key.
                        if(!topicsByLanguage.containsKey(topic.language)){
                            topicsByLanguage.put(topic.language,new ArrayList<TopicNode>());
                        }
                        topicsByLanguage.get(topic.language).add(topic);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.loaded = true;
            }
        }

        // The free phrases hang off this node to reach the database. Their own loaded flag limits
        // the table read to once, while their index is rebuilt on each call.
        SqlFreePhrases fp = (SqlFreePhrases) this.freePhrases;
        fp.parent = this;

        fp.load();
    }
}
