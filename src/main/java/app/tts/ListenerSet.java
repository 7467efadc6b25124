/*
 * Holds tagged listeners in insertion order and drops any wrapper equal to one already present.
 */
package app.tts;

import java.util.LinkedHashSet;
import java.util.Set;

public class ListenerSet<T> {
    public final Set<TaggedListener<T>> items = new LinkedHashSet<>();
}
