/*
 * Checks which mode SortPlanner.detectQualifyingMode picks from the player's inventory menu. It
 * should be the first mode in the config hierarchy whose needs the inventory meets, or null when
 * none qualifies. Each test starts from a fresh player, fills inventory slots with put, and
 * changes the hierarchy or required enchantments through the shared config.
 */
package me.aldanix.inventoryorganizer.client.sort;

import static me.aldanix.inventoryorganizer.TestGame.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import me.aldanix.inventoryorganizer.TestGame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModeDetectionTest {
    private OrganizerConfig config;

    @BeforeEach
    void fresh() {
        TestGame.freshPlayer();
        config = OrganizerConfig.get();
    }

    /**
     * Reduces the chosen mode to its id, or null when none qualifies.
     */
    private String detected() {
        ModeDefinition mode = SortPlanner.detectQualifyingMode(TestGame.game().player.inventoryMenu, config);
        return mode == null ? null : mode.id;
    }

    @Test
    void firstQualifyingModeInHierarchyWins() {
        assertNull(detected());
        put(20, new ItemStack(Items.DIAMOND_AXE));
        put(3, new ItemStack(Items.BREAD, 4));
        // An axe plus bread is enough for AXE. The next test shows that a weapon alone, without
        // food, qualifies nothing.
        assertEquals("AXE", detected());
        put(12, new ItemStack(Items.DIAMOND_SWORD));
        // With both weapons present, SWORD wins because it stands first in the hierarchy.
        assertEquals("SWORD", detected());
        config.moveInHierarchy("AXE", true);
        assertEquals("AXE", detected());
    }

    @Test
    void healingFoodStandsInForSaturationFood() {
        put(0, new ItemStack(Items.DIAMOND_SWORD));
        assertNull(detected());
        // Golden apples, a healing food, fill the food need that bread or beef fill in the other
        // tests.
        put(30, new ItemStack(Items.GOLDEN_APPLE, 2));
        assertEquals("SWORD", detected());
    }

    @Test
    void requiredEnchantmentBlocksModeUntilPresent() {
        put(0, new ItemStack(Items.DIAMOND_SWORD));
        put(1, new ItemStack(Items.BREAD));
        config.setRequiredEnchant("SWORD", HotbarRole.SWORD, "sharpness");
        assertNull(detected());
        // Smite does not meet the sharpness requirement, so SWORD stays blocked.
        put(2, TestGame.enchanted(new ItemStack(Items.IRON_SWORD), Enchantments.SMITE, 2));
        assertNull(detected());
        // Sharpness on a sword in slot 9, in the main inventory rather than the hotbar, is enough.
        put(9, TestGame.enchanted(new ItemStack(Items.IRON_SWORD), Enchantments.SHARPNESS, 1));
        assertEquals("SWORD", detected());
    }

    @Test
    void elytraMaceNeedsAnElytra() {
        put(0, new ItemStack(Items.MACE));
        put(1, new ItemStack(Items.COOKED_BEEF));
        put(14, new ItemStack(Items.ELYTRA));
        assertEquals("MACE", detected());
        // Two moves up put ELYTRA_MACE above MACE, giving the order SWORD, AXE, ELYTRA_MACE, MACE,
        // SPEAR_MACE.
        config.moveInHierarchy("ELYTRA_MACE", true);
        config.moveInHierarchy("ELYTRA_MACE", true);
        assertEquals("ELYTRA_MACE", detected());
        // Without an elytra, ELYTRA_MACE no longer qualifies and detection falls back to MACE.
        put(14, ItemStack.EMPTY);
        assertEquals("MACE", detected());
        put(38, new ItemStack(Items.ELYTRA)); // worn: menu slot 6
        assertEquals("ELYTRA_MACE", detected());
    }
}
