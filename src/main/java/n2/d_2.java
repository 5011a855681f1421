/*
 * An iterator over a SafeIterableMap's linked entries that keeps working when entries are removed
 * during iteration. It follows the links live, so entries appended past the current one are still
 * visited.
 */
package n2;

import java.util.Iterator;

/** Copy of androidx.arch.core SafeIterableMap.IteratorWithAdditions. */
public final class d_2 extends SupportRemove implements Iterator {
    public Entry current;
    public final SafeIterableMap map;
    public boolean beforeStart;

    public d_2(SafeIterableMap map) {
        this.map = map;
        beforeStart = true;
    }

    @Override
    public final void supportRemove(Entry entry) {
        Entry last = current;
        if (entry == last) {
            // When the removed entry is the current one, current steps back to its predecessor. If
            // there is none, the next call starts again from map.start.
            beforeStart = (current = last.previous) == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (beforeStart) {
            return map.start != null;
        }
        Entry last = current;
        return last != null && last.next != null;
    }

    @Override
    public final Object next() {
        if (beforeStart) {
            beforeStart = false;
            current = map.start;
        } else {
            Entry last = current;
            current = last != null ? last.next : null;
        }
        return current;
    }
}
