package n2;

/** Copy of androidx.arch.core SafeIterableMap.SupportRemove: told of a node before it is unlinked. */
public abstract class e_2 {
    public abstract void a(c_2 c_);
}
