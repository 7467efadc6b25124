/*
 * Wraps a listener together with a tag for storage in a ListenerSet. The constructor always sets
 * the tag to "NONE", so two wrappers are equal exactly when their listeners are equal under
 * Objects.equals. Adding the same listener twice therefore leaves one entry. hashCode is 31 times
 * the listener's hash plus the hash of "NONE".
 */
package app.tts;

import java.util.Objects;

public final class TaggedListener<T> {
    public final T listener;
    public final String tag;

    public TaggedListener(T listener) {
        this.listener = listener;
        this.tag = "NONE";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TaggedListener) {
                TaggedListener<?> other = (TaggedListener<?>)o;
                return Objects.equals(this.listener, other.listener)
                        && Objects.equals(this.tag, other.tag);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        T listener = this.listener;
        int result = (listener != null ? listener.hashCode() : 0) * 31;
        String tag = this.tag;
        return result + (tag != null ? tag.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("TaggedListenerInfo(listener=").append(this.listener).append(", tag=");
        return builder.append(this.tag).append(")").toString();
    }
}
