// Stand-in for Minecraft's Item: one kind of item with its stack size, durability, default components and tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final Map<DataComponentType<?>, Object> components;
    private final Set<TagKey<Item>> tags;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.components = Map.copyOf(properties.components);
        this.tags = Set.copyOf(properties.tags);
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** 0 when the item does not wear out. */
    public int getMaxDamage() { return maxDamage; }

    /** The item's default value of a component, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getDefault(DataComponentType<T> type) { return (T) components.get(type); }

    /**
     * Tags are fixed from Properties; Minecraft binds item tags from loaded data.
     */
    public boolean is(TagKey<Item> tag) { return tags.contains(tag); }

    /** The registered id, e.g. "minecraft:diamond_sword". */
    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "unregistered_item" : id.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private final Set<TagKey<Item>> tags = new HashSet<>();

        public Properties stacksTo(int size) { maxStackSize = size; return this; }

        /** A damageable item: also makes it unstackable. */
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }

        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }

        @SafeVarargs
        public final Properties tag(TagKey<Item>... keys) { tags.addAll(Set.of(keys)); return this; }
    }
}
