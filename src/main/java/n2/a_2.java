package n2;

import java.util.HashMap;

public final class a_2 extends f {
    public final HashMap j = new HashMap<>();

    @Override
    public final c_2 a(Object o) {
        return (c_2) j.get(o);
    }

    @Override
    public final Object b(Object o) {
        Object o1 = super.b(o);
        // The key is dropped too, so a later lookup cannot return a removed node.
        j.remove(o);
        return o1;
    }
}
