package app.context;

import java.lang.reflect.Method;

/**
 * The three reflective lookups used to name a continuation's module (copy of Kotlin's private
 * ModuleNameRetriever.Cache, kept with the app.coroutine copies); null where not available.
 */
public final class ContextBundle {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public ContextBundle(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
