// Stand-in for Minecraft's TagKey: names a tag of a registry's entries.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/**
 * Registry named by a String, not a registry key.
 */
public record TagKey<T>(String registry, Identifier location) {
    @Override public String toString() { return "TagKey[" + registry + " / " + location + "]"; }
}
