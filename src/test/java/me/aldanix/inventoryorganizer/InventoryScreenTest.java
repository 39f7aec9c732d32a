/*
 * Works the inventory screen only through TestGame's mouse, render and tick calls, then checks the
 * frame lines, the state of the widgets and the items in the menu afterwards. Widgets are found by
 * label or tooltip text, so the English strings in the constants must match the translations
 * exactly. The sort tests queue clicks in ClickEngine and then tick until it goes idle before
 * checking any slot. Menu slot 36 is the first hotbar slot and menu slot 6 is the chest armor
 * slot.
 */
package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.aldanix.inventoryorganizer.client.sort.ClickEngine;
import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Jobs 2, 5, 6 and 7: the buttons the mixin adds to the inventory screen and what they start. */
class InventoryScreenTest {
    static final String SORT_INVENTORY = "Sort inventory";
    static final String SORT_PVP = "Sort for PvP (hover for modes)";

    /** Hovers the PvP button for a frame and a tick, as a user reaching for the mode row. */
    private static void showModeRow() {
        Minecraft game = TestGame.game();
        AbstractWidget pvp = TestGame.widget(SORT_PVP);
        game.moveMouse(pvp.getX() + 1, pvp.getY() + 1);
        game.render();
        game.tick();
    }

    @Test
    void openingTheInventoryAddsTheIconButtonsAndAHiddenModeRow() {
        TestGame.freshPlayer();
        OrganizerConfig.get().setShortLabel("SWORD", "Sw");
        TestGame.openInventory();
        Minecraft game = TestGame.game();
        // 260,106 lies inside the config button at 258,104 (11x11), so this frame draws it hovered
        // and shows its tooltip.
        game.moveMouse(260, 106);
        List<String> frame = game.render().lines();

        // The three buttons sit 13 pixels apart at x 258, 271 and 284, and each 9x9 icon is inset
        // by one pixel.
        assertTrue(frame.containsAll(List.of(
                "button \"\" at 258,104 11x11 [hovered]", "tooltip \"Organizer settings\"",
                "button \"\" at 271,104 11x11", "button \"\" at 284,104 11x11",
                "sprite inventoryorganizer:icon_config at 259,105 9x9",
                "sprite inventoryorganizer:icon_sort_inventory at 272,105 9x9",
                "sprite inventoryorganizer:icon_sort_pvp at 285,105 9x9")), frame.toString());
        assertEquals(271, TestGame.widget(SORT_INVENTORY).getX());
        assertEquals(284, TestGame.widget(SORT_PVP).getX());
        // Mode buttons are picked out as the 18-wide widgets that start hidden and inactive. Their
        // order is the mode order: the first shows the custom label "Sw" and the others show their
        // default labels.
        List<String> modeLabels = game.gui.screen().widgets().stream()
                .filter(w -> w.getWidth() == 18 && !w.visible && !w.active)
                .map(w -> w.getMessage().getString()).toList();
        assertEquals(List.of("Sw", "A", "M", "SM", "EM", "U", "C", "P", "?"), modeLabels);
    }

    @Test
    void theModeRowShowsOnHoverAndHidesTenTicksAfterThePointerLeaves() {
        TestGame.freshPlayer();
        TestGame.openInventory();
        Minecraft game = TestGame.game();
        AbstractWidget axeMode = TestGame.widget("A");
        showModeRow();
        assertTrue(axeMode.visible && axeMode.active);

        // After the pointer leaves, the row is still visible after 9 ticks and disappears on the
        // 10th.
        game.moveMouse(0, 0);
        game.render();
        for (int tick = 0; tick < 9; tick++) {
            game.tick();
        }
        assertTrue(axeMode.visible);
        game.tick();
        assertFalse(axeMode.visible || axeMode.active);
    }

    @Test
    void aModeButtonRunsThePvpSortWithThatMode() {
        TestGame.freshPlayer();
        TestGame.put(9, new ItemStack(Items.DIAMOND_SWORD));
        TestGame.put(10, new ItemStack(Items.IRON_AXE));
        TestGame.put(11, new ItemStack(Items.BREAD, 5));
        TestGame.openInventory();
        showModeRow();
        TestGame.click("A");
        TestGame.tickUntilIdle(200);
        // SWORD comes first in the hierarchy and qualifies, but the chosen mode wins.
        assertTrue(TestGame.menuItem(36).is(Items.IRON_AXE));
    }

    @Test
    void aMissingRequiredEnchantmentIsNamedAndTheHotbarTemplateSkipped() {
        TestGame.freshPlayer();
        // The axe has no Sharpness, so the hotbar template is skipped. The armor step still runs,
        // which is why the chestplate ends up in menu slot 6.
        OrganizerConfig.get().setRequiredEnchant("AXE", HotbarRole.AXE, "sharpness");
        TestGame.put(9, new ItemStack(Items.IRON_AXE));
        TestGame.put(10, new ItemStack(Items.IRON_CHESTPLATE));
        TestGame.openInventory();
        showModeRow();
        TestGame.click("A");
        TestGame.tickUntilIdle(200);
        assertTrue(TestGame.shown().contains("[CHAT] Axe mode: no Axe with Sharpness found, hotbar left as is"));
        assertTrue(TestGame.menuItem(36).isEmpty());
        assertTrue(TestGame.menuItem(6).is(Items.IRON_CHESTPLATE));
    }

    @Test
    void noSortWhileTheCursorHoldsAnItemWhileHurtOrWhileClicksAreQueued() {
        TestGame.freshPlayer();
        TestGame.put(20, new ItemStack(Items.DIRT, 5));
        TestGame.openInventory();
        // Each of the two refusals (an item on the cursor, then hurtTime above zero) only shows an
        // overlay message and queues nothing.
        TestGame.game().player.containerMenu.setCarried(new ItemStack(Items.COBBLESTONE));
        TestGame.click(SORT_INVENTORY);
        TestGame.game().player.containerMenu.setCarried(ItemStack.EMPTY);
        TestGame.game().player.hurtTime = 5;
        TestGame.click(SORT_INVENTORY);
        assertEquals(List.of("[OVERLAY] Put down the item on your cursor before sorting",
                "[OVERLAY] Sorting is blocked while in combat"), TestGame.shown());
        assertFalse(ClickEngine.isBusy());

        TestGame.game().player.hurtTime = 0;
        TestGame.click(SORT_INVENTORY);
        // The first allowed click queues work. The second click comes while the queue is busy and
        // starts nothing, so only one "Inventory sorted" appears.
        assertTrue(ClickEngine.isBusy());
        TestGame.click(SORT_INVENTORY);
        TestGame.tickUntilIdle(200);
        assertEquals(1, TestGame.shown().stream().filter("[OVERLAY] Inventory sorted"::equals).count());
        // The 5 dirt from inventory slot 20 moves to menu slot 9, the first slot of the main grid.
        assertEquals(5, TestGame.menuItem(9).getCount());
    }

    @Test
    void openingTheInventoryRunsThePvpSortWhenAutoSortIsOn() {
        TestGame.freshPlayer();
        // The flag is set before the screen opens, so opening the screen is all it takes to start
        // the PvP sort.
        OrganizerConfig.get().autoSortOnOpen = true;
        TestGame.put(9, new ItemStack(Items.IRON_CHESTPLATE));
        TestGame.openInventory();
        TestGame.tickUntilIdle(200);
        assertTrue(TestGame.menuItem(6).is(Items.IRON_CHESTPLATE));
        assertTrue(TestGame.shown().contains("[OVERLAY] PvP loadout sorted"));
    }
}
