// Stand-in for Minecraft's Holder: a registry entry (its key, may be null) wrapping a value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() { return value; }

    public ResourceKey<T> key() { return key; }

    public boolean is(ResourceKey<T> other) { return key != null && key.equals(other); }

    // Keyed holders are equal by key; unkeyed ones only to themselves.
    @Override public boolean equals(Object o) {
        return this == o || (key != null && o instanceof Holder<?> h && key.equals(h.key));
    }

    @Override public int hashCode() { return key != null ? key.hashCode() : System.identityHashCode(this); }

    @Override public String toString() { return "Holder[" + (key != null ? key.identifier() : value) + "]"; }
}
