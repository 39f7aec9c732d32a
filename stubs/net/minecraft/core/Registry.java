// Stand-in for Minecraft's Registry: id <-> value table handing out one Holder per entry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final String name;
    private Supplier<?> bootstrap; // touches the class whose static init fills this registry
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();

    public Registry(String name, Supplier<?> bootstrap) {
        this.name = name;
        this.bootstrap = bootstrap;
    }

    private void bootstrap() {
        Supplier<?> b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.get();
        }
    }

    public Holder<T> register(ResourceKey<T> key, T value) {
        if (!key.registry().equals(name)) throw new IllegalArgumentException(key + " does not belong to registry " + name);
        if (byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate " + name + " entry " + key.identifier());
        Holder<T> holder = new Holder<>(key, value);
        byId.put(key.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** The value's id, or null when the value is not registered here. */
    public Identifier getKey(T value) {
        bootstrap();
        Holder<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        bootstrap();
        Holder<T> h = key.registry().equals(name) ? byId.get(key.identifier()) : null;
        if (h == null) throw new IllegalStateException("Missing key in " + name + ": " + key);
        return h;
    }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
