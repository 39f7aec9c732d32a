/*
 * Runs the two sort buttons against hand-placed inventories and checks the menu slots once
 * ClickEngine has played back every click. The Sort inventory button merges equal stacks in the
 * main grid and orders them by category, then by id. The PvP sort equips the best armor, fills the
 * offhand, and lays out the hotbar from the template of the detected or configured mode. Config
 * flags change only how the result is reported: the verbose summary goes to chat, the sound can be
 * off, and debug lines start with [IO].
 */
package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 12: the two sort buttons, played back over ticks. */
class SortTest {
    /**
     * Returns "count id" strings for menu slots from (inclusive) to (exclusive), including "0
     * minecraft:air" for empty slots.
     */
    private static List<String> menu(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int slot = from; slot < to; slot++) {
            items.add(TestGame.menuItem(slot).toString());
        }
        return items;
    }

    @Test
    void sortInventoryMergesStacksAndOrdersByCategoryThenId() {
        TestGame.freshPlayer();
        // Main-grid dirt is 30 + 50 = 80, which becomes 64 + 16. Bread is 10 + 5 = 15. The dirt in
        // hotbar slot 0 is separate.
        TestGame.put(0, new ItemStack(Items.DIRT, 10));
        TestGame.put(9, new ItemStack(Items.DIRT, 30));
        TestGame.put(12, new ItemStack(Items.DIAMOND_SWORD));
        TestGame.put(15, new ItemStack(Items.DIRT, 50));
        TestGame.put(20, new ItemStack(Items.BREAD, 10));
        TestGame.put(25, new ItemStack(Items.COBBLESTONE, 3));
        TestGame.put(30, new ItemStack(Items.BREAD, 5));
        TestGame.openInventory();
        TestGame.click(InventoryScreenTest.SORT_INVENTORY);
        // More than one tick shows the clicks were spread over several ticks rather than done at
        // once.
        assertTrue(TestGame.tickUntilIdle(200) > 1);

        assertEquals(List.of("1 minecraft:diamond_sword", "15 minecraft:bread", "3 minecraft:cobblestone",
                "64 minecraft:dirt", "16 minecraft:dirt", "0 minecraft:air"), menu(9, 15));
        // The hotbar's 10 dirt stays in menu slot 36 and is not merged into the main-grid dirt.
        assertEquals("10 minecraft:dirt", TestGame.menuItem(36).toString());
        // A sound line gives the id, then the volume and pitch.
        assertEquals(List.of("[OVERLAY] Inventory sorted", "[SOUND] minecraft:ui.button.click 0.4 1.4"), TestGame.shown());

        // Verbose summary goes to chat; with the sound off nothing is played.
        OrganizerConfig.get().verboseChatSummary = true;
        OrganizerConfig.get().playSoundOnComplete = false;
        TestGame.shown().clear();
        TestGame.click(InventoryScreenTest.SORT_INVENTORY);
        TestGame.tickUntilIdle(200);
        assertEquals(List.of("[CHAT] Inventory sorted"), TestGame.shown());
    }

    @Test
    void pvpSortTopsUpTheHotbarEquipsTheBestGearAndFillsTheDetectedModesHotbar() {
        TestGame.freshPlayer();
        TestGame.put(0, new ItemStack(Items.BREAD, 10));
        TestGame.put(9, new ItemStack(Items.BREAD, 40));
        TestGame.put(10, new ItemStack(Items.IRON_SWORD));
        TestGame.put(11, new ItemStack(Items.DIAMOND_SWORD));
        TestGame.put(12, new ItemStack(Items.IRON_CHESTPLATE));
        TestGame.put(13, new ItemStack(Items.DIAMOND_CHESTPLATE));
        TestGame.put(14, new ItemStack(Items.NETHERITE_HELMET));
        TestGame.put(15, new ItemStack(Items.SHIELD));
        TestGame.put(16, new ItemStack(Items.TOTEM_OF_UNDYING));
        TestGame.openInventory();
        TestGame.click(InventoryScreenTest.SORT_PVP);
        TestGame.tickUntilIdle(300);

        // Menu slot 5 is the head and slot 6 the chest. Netherite and diamond win over the empty
        // slot and the iron chestplate.
        assertEquals(List.of("1 minecraft:netherite_helmet", "1 minecraft:diamond_chestplate"), menu(5, 7));
        // A totem is also in the inventory, yet the shield goes to the offhand.
        assertEquals("1 minecraft:shield", TestGame.menuItem(45).toString());
        // SWORD mode (sword and saturation food) comes first; its template puts the best sword in slot 1.
        assertEquals("1 minecraft:diamond_sword", TestGame.menuItem(36).toString());
        // 10 + 40 = 50 shows both bread stacks ended up merged in the main grid.
        assertTrue(menu(9, 45).contains("50 minecraft:bread"));
        assertTrue(TestGame.shown().contains("[OVERLAY] PvP loadout sorted"));
        // debugScoring is off by default, so no [IO] line may appear.
        assertTrue(TestGame.shown().stream().noneMatch(line -> line.contains("[IO]")));
    }

    @Test
    void pvpSortFollowsTheModesElytraOffhandAndFoodFallback() {
        TestGame.freshPlayer();
        OrganizerConfig config = OrganizerConfig.get();
        config.setPreferElytra("SWORD", true);
        config.setOffhandPreference("SWORD", "TOTEM");
        // Index 1 is hotbar slot 2, which is why the golden apples are expected in menu slot 37.
        config.setModeSlotRole("SWORD", 1, HotbarRole.FOOD_SATURATION);
        TestGame.put(9, new ItemStack(Items.DIAMOND_SWORD));
        TestGame.put(10, new ItemStack(Items.GOLDEN_APPLE, 5));
        TestGame.put(11, new ItemStack(Items.DIAMOND_CHESTPLATE));
        TestGame.put(12, new ItemStack(Items.ELYTRA));
        TestGame.put(13, new ItemStack(Items.SHIELD));
        TestGame.put(14, new ItemStack(Items.TOTEM_OF_UNDYING));
        TestGame.openInventory();
        TestGame.click(InventoryScreenTest.SORT_PVP);
        TestGame.tickUntilIdle(300);

        assertEquals("1 minecraft:elytra", TestGame.menuItem(6).toString());
        assertEquals("1 minecraft:totem_of_undying", TestGame.menuItem(45).toString());
        assertEquals(List.of("1 minecraft:diamond_sword", "5 minecraft:golden_apple"), menu(36, 38));
    }

    @Test
    void debugScoringWritesEachDecisionToChat() {
        TestGame.freshPlayer();
        // With debug on, the mode choice, the armor swap and each hotbar pull are written to chat
        // with an [IO] prefix.
        OrganizerConfig.get().debugScoring = true;
        TestGame.put(9, new ItemStack(Items.IRON_SWORD));
        TestGame.put(10, new ItemStack(Items.BREAD, 3));
        TestGame.put(11, new ItemStack(Items.IRON_CHESTPLATE));
        TestGame.openInventory();
        TestGame.click(InventoryScreenTest.SORT_PVP);
        TestGame.tickUntilIdle(300);

        List<String> shown = TestGame.shown();
        assertTrue(shown.contains("[CHAT] [IO] mode selection: forcedModeId=null resolved=SWORD"), shown.toString());
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[CHAT] [IO] CHEST -> swapping in slot")));
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[CHAT] [IO] slot1 role=SWORD -> pulling from menu slot")));
    }
}
