/*
 * Holds key-value entries in insertion-linked order and lets callers iterate while entries are
 * removed. remove finds the node, tells every live iterator about it, then unlinks it. iterator()
 * is the only place iterators are registered, and equals, hashCode and toString all go through it.
 */
package n2;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Doubly linked list: start is the head and end the tail. In each node next points forward and previous points
 * back. Live iterators are held weakly in iterators, so removals can update them without keeping them
 * alive.
 */
public class SafeIterableMap implements Iterable {
    /**
     * Both ends are null when the map is empty; with one entry start and end are the same node.
     */
    public Entry start;
    public Entry end;
    public final WeakHashMap iterators = new WeakHashMap<>();
    public int size = 0;

    /**
     * Linear scan from start using the stored key's equals, so lookup cost grows with size;
     * returns null when no key matches.
     */
    public Entry get(Object o) {
        Entry entry;
        for (entry = start; entry != null && !entry.key.equals(o); entry = entry.next) {}
        return entry;
    }

    public Object remove(Object o) {
        Entry toRemove = get(o);
        if (toRemove == null) {
            return null;
        }
        this.size--;
        WeakHashMap iterators = this.iterators;
        if (!iterators.isEmpty()) {
            // Iterators are told before the links are cut, so they can still read the node's next
            // and previous to step past it.
            for (SupportRemove iterator : (Set<SupportRemove>) iterators.keySet()) {
                iterator.supportRemove(toRemove);
            }
        }
        // Example: removing A from A<->B<->C finds no previous, so start becomes B; B's previous
        // becomes null.
        Entry previous = toRemove.previous;
        if (previous != null) {
            previous.next = toRemove.next;
        } else {
            start = toRemove.next;
        }
        Entry next = toRemove.next;
        if (next != null) {
            next.previous = previous;
        } else {
            end = previous;
        }
        // Clears the removed node's links so it no longer points into the list.
        toRemove.next = null;
        toRemove.previous = null;
        return toRemove.value;
    }

    /**
     * Equal only when sizes match and the entries match pairwise in iteration order, so the same
     * pairs in a different order compare unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap other = (SafeIterableMap) o;
        if (size != other.size) {
            return false;
        }
        Iterator iterator = iterator();
        Iterator iterator1 = other.iterator();
        EntryIterator mine;
        while (true) {
            mine = (EntryIterator) iterator;
            if (!mine.hasNext()) {
                break;
            }
            EntryIterator theirs = (EntryIterator) iterator1;
            if (!theirs.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) mine.next();
            Object o1 = theirs.next();
            if (entry == null && o1 != null || entry != null && !entry.equals(o1)) {
                return false;
            }
        }
        return !mine.hasNext() && !((EntryIterator) iterator1).hasNext();
    }

    /**
     * Sum of the entries' hash codes, so an empty map gives 0 and order does not change the
     * result.
     */
    @Override
    public final int hashCode() {
        Iterator iterator = iterator();
        int i = 0;
        while (true) {
            EntryIterator entries = (EntryIterator) iterator;
            if (!entries.hasNext()) {
                return i;
            }
            i += ((Map.Entry) entries.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        // The iterator is keyed weakly with a placeholder value, so remove can reach it until it
        // becomes unreachable.
        EntryIterator entries = new EntryIterator(start, end, 0);
        iterators.put(entries, Boolean.FALSE);
        return entries;
    }

    @Override
    public final String toString() {
        // Entries are joined with ", " inside brackets; an empty map gives "[]".
        StringBuilder builder = new StringBuilder("[");
        Iterator iterator = iterator();
        while (true) {
            EntryIterator entries = (EntryIterator) iterator;
            if (!entries.hasNext()) {
                return builder.append("]").toString();
            }
            builder.append(((Map.Entry) entries.next()).toString());
            if (entries.hasNext()) {
                builder.append(", ");
            }
        }
    }
}
