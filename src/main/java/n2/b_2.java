package n2;

import java.util.Iterator;

/**
 * Copy of androidx.arch.core SafeIterableMap.ListIterator with its Ascending (kind 0) and
 * Descending (other kinds) subclasses merged: f next node, g expected end.
 */
public final class b_2 extends e_2 implements Iterator {
    public c_2 f;
    public c_2 g;
    public final int kind;

    public b_2(c_2 start, c_2 expectedEnd, int kind) {
        this.kind = kind;
        this.g = expectedEnd;
        this.f = start;
    }

    @Override
    public final boolean hasNext() {
        return f != null;
    }

    @Override
    public final void a(c_2 c_) {
        if (g == c_ && c_ == f) {
            f = null;
            g = null;
        }
        if (g == c_) {
            g = backward(g);
        }
        if (f == c_) {
            f = nextNode();
        }
    }

    private c_2 nextNode() {
        if (f == g || g == null) {
            return null;
        }
        return forward(f);
    }

    @Override
    public final Object next() {
        c_2 result = f;
        f = nextNode();
        return result;
    }

    private c_2 forward(c_2 entry) {
        return kind == 0 ? entry.h : entry.i;
    }

    private c_2 backward(c_2 entry) {
        return kind == 0 ? entry.i : entry.h;
    }
}
