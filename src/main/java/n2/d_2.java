package n2;

import java.util.Iterator;

public final class d_2 extends e_2 implements Iterator {
    public c_2 f;
    public final f h;
    public boolean g;

    public d_2(f h) {
        this.h = h;
        g = true;
    }

    @Override
    public final void a(c_2 c_) {
        c_2 f1 = f;
        if (c_ == f1) {
            g = (f = f1.i) == null;
        }
    }

    @Override
    public final boolean hasNext() {
        // Before the first next(), any head node counts as a next element.
        if (g) {
            return h.f != null;
        }
        c_2 f1 = f;
        return f1 != null && f1.h != null;
    }

    @Override
    public final Object next() {
        if (g) {
            g = false;
            f = h.f;
        } else {
            c_2 f1 = f;
            f = f1 != null ? f1.h : null;
        }
        return f;
    }
}
