package n2;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Doubly linked list: f is the head and g the tail. In each node h points forward and i points
 * back. Live iterators are held weakly in h, so removals can update them without keeping them
 * alive.
 */
public class f implements Iterable {
    public c_2 f;
    public c_2 g;
    public final WeakHashMap h = new WeakHashMap<>();
    public int i = 0;

    public c_2 a(Object o) {
        c_2 f1;
        // Linear scan comparing each node's key with equals, so node keys must be non-null.
        for (f1 = f; f1 != null && !f1.f.equals(o); f1 = f1.h) {}
        return f1;
    }

    public Object b(Object o) {
        c_2 c_ = a(o);
        if (c_ == null) {
            return null;
        }
        // The count drops only when a node was actually found.
        this.i--;
        WeakHashMap h = this.h;
        // Iterators are told before the links are changed, while the node can still reach its
        // predecessor.
        if (!h.isEmpty()) {
            for (e_2 e_ : (Set<e_2>) h.keySet()) {
                e_.a(c_);
            }
        }
        c_2 i = c_.i;
        if (i != null) {
            i.h = c_.h;
        } else {
            f = c_.h;
        }
        c_2 h1 = c_.h;
        if (h1 != null) {
            h1.i = i;
        } else {
            g = i;
        }
        // Clearing both links fully detaches the removed node.
        c_.h = null;
        c_.i = null;
        return c_.g;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof f)) {
            return false;
        }
        f f1 = (f) o;
        // Sizes are compared first, so lists of different length fail without walking either one.
        if (i != f1.i) {
            return false;
        }
        Iterator iterator = iterator();
        Iterator iterator1 = f1.iterator();
        b_2 b_;
        while (true) {
            b_ = (b_2) iterator;
            if (!b_.hasNext()) {
                break;
            }
            b_2 b_1 = (b_2) iterator1;
            if (!b_1.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) b_.next();
            Object o1 = b_1.next();
            if (entry == null && o1 != null || entry != null && !entry.equals(o1)) {
                return false;
            }
        }
        // Equal only if both iterators run out together.
        return !b_.hasNext() && !((b_2) iterator1).hasNext();
    }

    @Override
    public final int hashCode() {
        Iterator iterator = iterator();
        int i = 0;
        while (true) {
            b_2 b_ = (b_2) iterator;
            if (!b_.hasNext()) {
                return i;
            }
            // Summing entry hashes makes the result independent of order; overflow just wraps.
            i += ((Map.Entry) b_.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        b_2 b_ = new b_2(f, g, 0);
        // Registered weakly so later removals can adjust this iterator; the stored value is never
        // read.
        h.put(b_, Boolean.FALSE);
        return b_;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator iterator = iterator();
        while (true) {
            b_2 b_ = (b_2) iterator;
            if (!b_.hasNext()) {
                return builder.append("]").toString();
            }
            builder.append(((Map.Entry) b_.next()).toString());
            if (b_.hasNext()) {
                builder.append(", ");
            }
        }
    }
}
