// Stand-in for Minecraft's EnchantmentEffectComponents: effect types an enchantment can carry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

/**
 * Only one of Minecraft's effect types is defined here.
 */
public final class EnchantmentEffectComponents {
    private EnchantmentEffectComponents() {}

    /** Worn armor with this effect cannot be taken off (curse of binding). */
    public static final DataComponentType<Boolean> PREVENT_ARMOR_CHANGE = new DataComponentType<>("minecraft:prevent_armor_change");
}
