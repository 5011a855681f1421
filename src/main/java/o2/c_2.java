package o2;

import h3.e_2;

import n2.d_2;
import n2.i;

public final class c_2 extends p2.c_2 {
    /**
     * Returns the resume value as received, after the check on it.
     */
    @Override
    public final Object k(Object o) {
        e_2.B(o);
        return o;
    }

    public c_2(d_2 d_, i i) {
        super(d_, i);
    }
}
