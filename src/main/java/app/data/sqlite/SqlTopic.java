/*
 * Loads one topic_description row into fields, then builds that topic's subtree. Child topics
 * whose parent_topic_id is this row are created, attached and loaded recursively, and phrases
 * linked through topic_data are read into SqlPhrase entries. Each child gets this topic as parent,
 * so it reaches the same database and root without its own copies.
 */
package app.data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqlTopic extends DbNode implements TopicNode {

    /**
     * Column names of topic_data. toString returns the name, so a constant can be passed straight
     * to String.format.
     */
    public enum TopicForeignKey {
        TOPIC_DESCRIPTION_ID("topic_description_id", 0),
        PHRASE_ID("phrase_id", 1);

        TopicForeignKey(String column, Integer index) {
            this.column = column;
        }
        @Override
        public String toString() {
            return column;
        }

        public String column;
    }

    public String description;
    public HierarchicalId identifier;
    /**
     * Null when the row stores -1, the value TopicTree uses to select top-level topics.
     */
    public Integer parentId;
    /**
     * Set from the row's language column; stays null if load finds no row.
     */
    public Language language;

    public List<PhraseNode> phrases;
    public List<TopicNode> subtopics;

    public SqlTopic() {
        this.description = "";
        this.identifier = new HierarchicalId(0, 0, 0);
        this.parentId = null;
        this.phrases = new ArrayList<>();
        this.subtopics = new ArrayList<>();
        this.language = null;
        AppUtils.now();
        AppUtils.now();
    }

    public List<PhraseNode> getPhrases() {
        return phrases;
    }



    public HierarchicalId getIdentifier() {
        return identifier;
    }

    @Override
    public String getDescription() {
        return description;
    }


    public List<TopicNode> getSubtopics() {
        return subtopics;
    }

    public void load() {
        SQLiteDatabase database = getDatabase();
        // isAttached requires a row id and a root reachable through the parent chain, so a topic
        // not yet hung under a TopicTree skips both of the first two queries.
        if (database != null && isAttached()) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("Select * from ");
            queryBuilder.append("topic_description");
            queryBuilder.append(" where ");
            queryBuilder.append("id");
            queryBuilder.append(" = ");
            queryBuilder.append(Integer.valueOf(this.rowId).toString());

            Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                // Columns read by index: 1 parent, 2 icon, 3 dotted id, 4 description, 5 language,
                // 6 gender, 7 and 8 dates, 9 to 11 further text.
                this.parentId = cursor.getInt(1);
                this.parentId = (this.parentId == -1) ? null : this.parentId;

                // A malformed id leaves the default 0.0.0 in place.
                this.identifier.parseFrom(cursor.getString(3));
                this.description = cursor.getString(4);

                Integer languageInt = cursor.getInt(5);
                Integer gender = cursor.isNull(6) ? null : cursor.getInt(6);

                String iconFilename = cursor.getString(2);
                String mediaFilename = cursor.getString(9);
                String exampleImage = cursor.getString(10);
                String phone1 = cursor.getString(11);
                AppUtils.log(iconFilename);


                long createDate = cursor.getLong(7);
                new Date(createDate);

                long updateDate = cursor.getLong(8);
                new Date(updateDate);

                this.language = LanguageCode.fromId(languageInt);
            }
            cursor.close();
        }


        if (database != null && isAttached()) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("Select * from ");
            queryBuilder.append("topic_description");
            queryBuilder.append(" where ");
            queryBuilder.append("parent_topic_id");
            queryBuilder.append(" = ");
            queryBuilder.append(Integer.valueOf(this.rowId).toString());

            // Each child loads its own children before the next row is read, so the whole subtree
            // is built depth first. Parent links that form a cycle would recurse until the stack
            // overflows.
            Cursor cursor = database.rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    SqlTopic topic = new SqlTopic();
                    topic.rowId = id;
                    topic.parent = this;
                    topic.parent = this;
                    topic.load();
                    // subtopics and phrases are appended to and never cleared, so a second load on
                    // the same object adds the rows again.
                    this.subtopics.add(topic);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        StringBuilder stringBuilder = new StringBuilder();
        // With rowId 7 the query reads: select phrase.* from topic_data left join phrase on
        // (topic_data.phrase_id == phrase.id) where topic_data.topic_description_id = 7.
        stringBuilder.append("select %s.* from %s left join %s on (%s.%s == %s.%s) where %s.%s = %d");
        String format = stringBuilder.toString();

        String query = String.format(format
            // select
            , "phrase"
            // from, left join
            , "topic_data", "phrase"
            // on
            , "topic_data", TopicForeignKey.PHRASE_ID.toString(), "phrase", "id"

            // where
            , "topic_data", TopicForeignKey.TOPIC_DESCRIPTION_ID.toString(), this.rowId);

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                SqlPhrase entry = new SqlPhrase();
                // Only phrase columns are selected, so column 0 is phrase.id and columns 2 to 6
                // are the dotted id and the four texts.
                entry.rowId = cursor.getInt(0);
                entry.parent = this;
                entry.parent = this;

                // The entry reaches its root and database through this topic. When they are
                // reachable it is filled in; otherwise it is added with its default values.
                if (entry.isAttached()) {
                    AppUtils.log(cursor.getString(1));
                    entry.getIdentifier().parseFrom(cursor.getString(2));
                    entry.getTexts().primary = cursor.getString(3);
                    entry.getTexts().secondary = cursor.getString(4);
                    entry.getTexts().tertiary = cursor.getString(5);
                    entry.getTexts().quaternary = cursor.getString(6);
                }
                this.phrases.add(entry);

            } while (cursor.moveToNext());

        }
        cursor.close();

    }

}
