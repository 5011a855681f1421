/*
 * Mirrors each entry in a HashMap so lookup by key does not walk the list; get reads only hashMap,
 * so entries must be in it to be found.
 */
package n2;

import java.util.HashMap;

public final class FastSafeIterableMap extends SafeIterableMap {
    public final HashMap hashMap = new HashMap<>();

    @Override
    public final Entry get(Object o) {
        return (Entry) hashMap.get(o);
    }

    @Override
    public final Object remove(Object o) {
        // super.remove finds the node through the overridden get, so the HashMap entry must still
        // be there at this point; clearing hashMap first would make the removal a no-op.
        Object o1 = super.remove(o);
        hashMap.remove(o);
        return o1;
    }
}
