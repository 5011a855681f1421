package n2;

/** Copy of androidx.arch.core SafeIterableMap.SupportRemove: told of a node before it is unlinked. */
public abstract class SupportRemove {
    public abstract void supportRemove(Entry entry);
}
