package me.aldanix.inventoryorganizer.client.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.aldanix.inventoryorganizer.TestGame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ItemCategoryTest {
    @Test
    void firstMatchingCategoryWinsInEnumOrder() {
        TestGame.freshPlayer();
        // One row per category, in enum order; trident and mace before anything else, axes, shield
        // and fishing rod as tools, elytra as armor by its equippable slot, honey bottle as food before
        // potion, bookshelf and piston (block items) claimed before BLOCK.
        List<List<Item>> rows = List.of(
                List.of(Items.DIAMOND_SWORD, Items.TRIDENT, Items.MACE, Items.IRON_SPEAR),
                List.of(Items.BOW, Items.CROSSBOW),
                List.of(Items.ARROW, Items.TIPPED_ARROW, Items.SPECTRAL_ARROW, Items.FIREWORK_ROCKET),
                List.of(Items.IRON_PICKAXE, Items.IRON_AXE, Items.SHIELD, Items.FISHING_ROD, Items.SHEARS, Items.STONE_HOE),
                List.of(Items.DIAMOND_CHESTPLATE, Items.ELYTRA),
                List.of(Items.BREAD, Items.GOLDEN_APPLE, Items.HONEY_BOTTLE),
                List.of(Items.SPLASH_POTION, Items.GLASS_BOTTLE),
                List.of(Items.ENCHANTED_BOOK, Items.BOOKSHELF, Items.ANVIL),
                List.of(Items.REDSTONE, Items.PISTON, Items.REDSTONE_BLOCK),
                List.of(Items.DIRT, Items.OBSIDIAN),
                List.of(Items.ENDER_PEARL, Items.TOTEM_OF_UNDYING, Items.AIR));
        // Row i must match the category with ordinal i, so reordering or inserting an enum
        // constant shifts every row. Air lands in the last category, so an empty stack still gets
        // one.
        for (int i = 0; i < rows.size(); i++) {
            for (Item item : rows.get(i)) {
                // The item name is the failure message.
                assertEquals(ItemCategory.values()[i], ItemCategory.classify(new ItemStack(item)), item.toString());
            }
        }
    }
}
