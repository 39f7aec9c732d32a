// Stand-in for Minecraft's ResourceKey: a typed key naming one entry of a registry.
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceKey<T> {
    private final String registry;
    private final Identifier identifier;

    private ResourceKey(String registry, Identifier identifier) {
        this.registry = Objects.requireNonNull(registry);
        this.identifier = Objects.requireNonNull(identifier);
    }

    /**
     * The registry is named by a plain string, and keys compare by value; Minecraft takes the
     * registry's own key and interns keys.
     */
    public static <T> ResourceKey<T> create(String registry, Identifier id) {
        return new ResourceKey<>(registry, id);
    }

    public String registry() { return registry; }

    public Identifier identifier() { return identifier; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.identifier.equals(identifier);
    }

    @Override public int hashCode() { return 31 * registry.hashCode() + identifier.hashCode(); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
