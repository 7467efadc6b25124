/*
 * A topic with an id, a description, its phrases and nested subtopics.
 */
package app.data.model;

import java.util.List;

public interface TopicNode extends DbSource {
    List<PhraseNode> getPhrases();

    HierarchicalId getIdentifier();

    String getDescription();

    List<TopicNode> getSubtopics();
}
