/*
 * Phrase row held in memory: an id and texts filled in by SqlTopic. Equality rests on the texts
 * and, when both sides have one, on the row id.
 */
package app.data.sqlite;

import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;

public class SqlPhrase extends DbNode implements PhraseNode {  
    public HierarchicalId identifier;
    public LocalizedTexts texts;

    public SqlPhrase() {
        // The defaults of 0.0.0 and empty texts give the getters objects to fill before any row is
        // read.
        this.identifier = new HierarchicalId(0,0,0);
        this.texts = new LocalizedTexts();
    }

    @Override
    public int compareTo(PhraseNode o) {
        int result = 0;
        return result;
    }



    @Override
    public int hashCode() {
        int result = 0;
        if (this.texts != null) {
            result = this.texts.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (SqlPhrase.class != obj.getClass())
            return false;
        SqlPhrase other = (SqlPhrase) obj;

        boolean eq = true;
        // Row ids decide only when both are set: rows 5 and -1 with equal texts are equal, but
        // rows 5 and 6 are not.
        if(this.rowId != -1 && other.rowId !=-1){
            eq = this.rowId == other.rowId;
        }

        return (this.texts != null) ? this.texts.equals(other.texts) && eq 
                                    : other.texts == null;
    }


    @Override
    public HierarchicalId getIdentifier() {
        return this.identifier;
    }


    @Override
    public LocalizedTexts getTexts() {
        return this.texts;
    }
    
}
