/*
 * A phrase with a dotted id and four texts, comparable to other phrases.
 */
package app.data.model;

import app.data.sqlite.LocalizedTexts;

public interface PhraseNode extends DbSource, Comparable<PhraseNode> {

    HierarchicalId getIdentifier();

    LocalizedTexts getTexts();
}
