package o2;

import h3.e_2;

import n2.d_2;

import app.coroutine.g_2;

/**
 * Hands the resume value back unchanged once the check on it has run.
 */
public final class b_2 extends g_2 {
    @Override
    public final Object k(Object o) {
        e_2.B(o);
        return o;
    }

    public b_2(d_2 d_) {
        super(d_);
    }
}
