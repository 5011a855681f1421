package n2;

import java.util.Map;

/** Copy of androidx.arch.core SafeIterableMap.Entry: f key, g value, h next, i previous. */
public final class c_2 implements Map.Entry {
    public final Object f;
    public final Object g;
    public c_2 h;
    public c_2 i;

    public c_2(Object f, Object g) {
        this.f = f;
        this.g = g;
    }

    @Override
    public final Object getKey() {
        return f;
    }

    @Override
    public final Object getValue() {
        return g;
    }

    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return f + "=" + g;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof c_2)) {
            return false;
        }
        c_2 entry = (c_2) o;
        return f.equals(entry.f) && g.equals(entry.g);
    }

    @Override
    public final int hashCode() {
        return f.hashCode() ^ g.hashCode();
    }
}
