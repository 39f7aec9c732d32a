// Stand-in for Minecraft's DataComponents: the item component types the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("minecraft:attribute_modifiers");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("minecraft:equippable");
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("minecraft:food");
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>("minecraft:tool");
    /** Present (any value, e.g. true) means the item never wears out. */
    public static final DataComponentType<Boolean> UNBREAKABLE = new DataComponentType<>("minecraft:unbreakable");
}
