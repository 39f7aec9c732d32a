// Stand-in for Minecraft's BuiltInRegistries: the item and enchantment registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    // Entries are registered by the static init of Items / Enchantments; lookups force that init.
    public static final Registry<Item> ITEM = new Registry<>("item", () -> Items.AIR);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>("enchantment", () -> Enchantments.SHARPNESS);
}
