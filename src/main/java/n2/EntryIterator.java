/*
 * Walks Entry nodes from a start node to expectedEnd inclusive, along next when kind is 0 and
 * along previous otherwise. The list calls supportRemove before it unlinks a node, so the iterator
 * can move its cursor or end off that node while its links still work.
 */
package n2;

import java.util.Iterator;

/**
 * Copy of androidx.arch.core SafeIterableMap.ListIterator with its Ascending (kind 0) and
 * Descending (other kinds) subclasses merged.
 */
public final class EntryIterator extends SupportRemove implements Iterator {
    public Entry next;
    public Entry expectedEnd;
    public final int kind;

    public EntryIterator(Entry start, Entry expectedEnd, int kind) {
        this.kind = kind;
        this.expectedEnd = expectedEnd;
        this.next = start;
    }

    @Override
    public final boolean hasNext() {
        return next != null;
    }

    @Override
    public final void supportRemove(Entry entry) {
        // Cursor and end on the same removed node means it was the last one left, so iteration
        // stops.
        if (expectedEnd == entry && entry == next) {
            next = null;
            expectedEnd = null;
        }
        if (expectedEnd == entry) {
            // The end steps back one node, so the walk still stops short of the unlinked node.
            expectedEnd = backward(expectedEnd);
        }
        if (next == entry) {
            next = nextNode();
        }
    }

    private Entry nextNode() {
        // The cursor at the end means the node just handed out was the last; a null end means the
        // walk was emptied.
        if (next == expectedEnd || expectedEnd == null) {
            return null;
        }
        return forward(next);
    }

    @Override
    public final Object next() {
        Entry result = next;
        next = nextNode();
        return result;
    }

    private Entry forward(Entry entry) {
        return kind == 0 ? entry.next : entry.previous;
    }

    private Entry backward(Entry entry) {
        return kind == 0 ? entry.previous : entry.next;
    }
}
