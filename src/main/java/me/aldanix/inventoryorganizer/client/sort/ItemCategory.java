/*
 * Assigns an ItemStack to one broad category by running a fixed chain of checks over vanilla item
 * tags, single items and data components, returning the first category whose test passes. Three
 * private helpers hold fixed item lists for potions, enchanting and redstone. Stacks that match
 * none of these lists fall to a BlockItem test and finally to MISC.
 */
package me.aldanix.inventoryorganizer.client.sort;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

/**
 * A coarse, vanilla-tag-driven classification of one ItemStack.
 */
public enum ItemCategory {
    MELEE_WEAPON,
    RANGED_WEAPON,
    AMMO,
    TOOL,
    ARMOR,
    FOOD,
    POTION,
    ENCHANTING,
    REDSTONE,
    BLOCK,
    MISC;

    /** First match wins. */
    public static ItemCategory classify(ItemStack stack) {
        if (stack.isEmpty()) {
            return MISC;
        }
        // Weapons are tested first, so a trident or mace is MELEE_WEAPON and never reaches any
        // later category.
        if (stack.is(Items.TRIDENT) || stack.is(Items.MACE)
                || stack.is(ItemTags.SWORDS) || stack.is(ItemTags.SPEARS)) {
            return MELEE_WEAPON;
        }
        if (stack.is(Items.BOW) || stack.is(Items.CROSSBOW)) {
            return RANGED_WEAPON;
        }
        if (stack.is(ItemTags.ARROWS) || stack.is(Items.SPECTRAL_ARROW)
                || stack.is(Items.FIREWORK_ROCKET)) {
            return AMMO;
        }
        // Shield, fishing rod, shears and flint and steel count as tools, and this test runs
        // before the armor check, so these items are TOOL whatever equippable component they
        // carry.
        if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES) || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES)
                || stack.is(Items.SHEARS) || stack.is(Items.FISHING_ROD)
                || stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.SHIELD)) {
            return TOOL;
        }
        // Armor is recognized by an equippable component whose slot counts as armor, not by a tag;
        // a stack without the component gets null and falls through.
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable != null && equippable.slot().isArmor()) {
            return ARMOR;
        }
        // This runs before isPotionish, so an item on the potion list that also has a food
        // component is FOOD.
        if (stack.has(DataComponents.FOOD)) {
            return FOOD;
        }
        if (isPotionish(stack)) {
            return POTION;
        }
        if (isEnchantingRelated(stack)) {
            return ENCHANTING;
        }
        if (isRedstoneRelated(stack)) {
            return REDSTONE;
        }
        // Block items already listed for enchanting or redstone, such as bookshelf or piston,
        // returned above, so only the remaining blocks become BLOCK.
        if (stack.getItem() instanceof BlockItem) {
            return BLOCK;
        }
        return MISC;
    }

    private static boolean isPotionish(ItemStack stack) {
        return stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION)
                || stack.is(Items.LINGERING_POTION) || stack.is(Items.GLASS_BOTTLE)
                || stack.is(Items.HONEY_BOTTLE);
    }

    private static boolean isEnchantingRelated(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) || stack.is(Items.LAPIS_LAZULI)
                || stack.is(Items.EXPERIENCE_BOTTLE) || stack.is(Items.BOOK)
                || stack.is(Items.BOOKSHELF) || stack.is(Items.ANVIL);
    }

    private static boolean isRedstoneRelated(ItemStack stack) {
        return stack.is(Items.REDSTONE) || stack.is(Items.REDSTONE_TORCH) || stack.is(Items.REPEATER)
                || stack.is(Items.COMPARATOR) || stack.is(Items.PISTON) || stack.is(Items.STICKY_PISTON)
                || stack.is(Items.OBSERVER) || stack.is(Items.HOPPER) || stack.is(Items.DROPPER)
                || stack.is(Items.DISPENSER) || stack.is(Items.LEVER) || stack.is(Items.TRIPWIRE_HOOK)
                || stack.is(Items.REDSTONE_LAMP) || stack.is(Items.TARGET) || stack.is(Items.REDSTONE_BLOCK);
    }
}
