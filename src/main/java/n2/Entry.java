/*
 * A key/value node for a doubly linked map: key and value are fixed, while next and previous are
 * links the owning list rewires. Two entries are equal when their keys and values are equal, and
 * they hash alike.
 */
package n2;

import java.util.Map;

/** Copy of androidx.arch.core SafeIterableMap.Entry. */
public final class Entry implements Map.Entry {
    public final Object key;
    public final Object value;
    public Entry next;
    public Entry previous;

    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * Always throws, so a value changes only by replacing the whole node.
     */
    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Entry)) {
            return false;
        }
        Entry entry = (Entry) o;
        // Both keys and values must be non-null here, and only another Entry can match, never
        // another Map.Entry type.
        return key.equals(entry.key) && value.equals(entry.value);
    }

    @Override
    public final int hashCode() {
        // XOR of the two hashes, e.g. a key hash of 5 and a value hash of 3 give 6.
        return key.hashCode() ^ value.hashCode();
    }
}
