// Stand-in for Minecraft's EnchantmentHelper: effects and attribute modifiers computed from a stack's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** Visits the modifiers the stack's enchantments grant in the slot, at each enchantment's level. */
    public static void forEachModifier(ItemStack stack, EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        if (stack.isEmpty()) return;
        ItemEnchantments enchantments = stack.getEnchantments();
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            int level = enchantments.getLevel(holder);
            for (Enchantment.AttributeEffect effect : holder.value().attributeEffects()) {
                if (effect.slots().contains(slot)) {
                    // Id used as is; Minecraft suffixes it with the slot name, one id per slot.
                    consumer.accept(effect.attribute(), new AttributeModifier(effect.id(), effect.amount().applyAsDouble(level)));
                }
            }
        }
    }

    /** Whether any enchantment on the stack carries this effect component. */
    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        if (stack.isEmpty()) return false;
        for (Holder<Enchantment> holder : stack.getEnchantments().keySet()) {
            if (holder.value().effects().contains(effect)) return true;
        }
        return false;
    }
}
