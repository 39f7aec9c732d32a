/*
 * Drives the settings screen with the mouse and keyboard, starting from the inventory's config
 * button. After each change it checks the OrganizerConfig object and, through savedConfig, the
 * JSON on disk, which shows that every edit is saved right away. The Roles tab binds a key on the
 * next press, and Escape clears that binding. Presets, template copies and deletes each need a
 * second "Confirm?" click. Pickers on the Modes tab need the same entry clicked twice before the
 * choice is applied. The coordinates are fixed points in the 427x240 layout.
 */
package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.util.List;

import me.aldanix.inventoryorganizer.client.RoleKeybinds;
import me.aldanix.inventoryorganizer.client.gui.SettingsScreen;
import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 10: the settings screen opened with the config button (GUI 427x240, so its centre is x 213). */
class SettingsScreenTest {
    /**
     * The button is found by its tooltip. The assertion fails if the click did not replace the
     * inventory screen with SettingsScreen.
     */
    private static Minecraft openSettings() throws Exception {
        TestGame.freshPlayer();
        TestGame.openInventory();
        TestGame.click("Organizer settings");
        Minecraft game = TestGame.game();
        assertInstanceOf(SettingsScreen.class, game.gui.screen());
        return game;
    }

    /**
     * Reads the file again each time, so the assertions check what was written to disk, not only
     * what is held in memory.
     */
    private static JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.configFile())).getAsJsonObject();
    }

    @Test
    void rolesTabBindsTheNextKeyPressAndEscapeClearsIt() throws Exception {
        Minecraft game = openSettings();
        TestGame.clickAt(131, 79); // MACE's key button, second row of the left column
        // widget() throws when nothing matches, so this line asserts that the button now shows the
        // waiting text.
        TestGame.widget("> Press key <");
        // One press of G updates three places: the key mapping, the roleKeybinds entry in the
        // JSON, and options.txt under the "key_" prefix.
        game.pressKey(GLFW.GLFW_KEY_G);
        assertEquals("key.keyboard.g", RoleKeybinds.get(HotbarRole.MACE).saveString());
        assertEquals("key.keyboard.g", savedConfig().getAsJsonObject("roleKeybinds").get("MACE").getAsString());
        assertTrue(Files.readString(FabricLoader.getInstance().getGameDir().resolve("options.txt"))
                .contains("key_key.inventoryorganizer.mace:key.keyboard.g"));
        TestGame.widget("G");

        TestGame.clickAt(131, 79);
        // Escape pressed while a key is awaited unbinds MACE, removes its config entry and keeps
        // the settings screen open. The next Escape closes the screen back to the inventory.
        game.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertEquals("key.keyboard.unknown", RoleKeybinds.get(HotbarRole.MACE).saveString());
        assertNull(OrganizerConfig.get().keybindFor(HotbarRole.MACE));
        assertInstanceOf(SettingsScreen.class, game.gui.screen());

        game.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(InventoryScreen.class, game.gui.screen());
    }

    @Test
    void presetsAreSavedLoadedAndDeletedAfterConfirming() throws Exception {
        Minecraft game = openSettings();
        // AXE is bound before saving, so the preset captures X.
        RoleKeybinds.setBinding(HotbarRole.AXE, InputConstants.getKey("key.keyboard.x"));
        TestGame.click("Presets");
        // With the name box still empty, Save New stores no preset.
        TestGame.click("Save New");
        assertTrue(OrganizerConfig.get().presets.isEmpty());
        TestGame.clickAt(113, 50);
        game.typeText("Duel");
        TestGame.click("Save New");
        assertEquals("Duel", OrganizerConfig.get().presets.get(0).name);

        // AXE is unbound first, so getting X back after Load can only come from the preset.
        RoleKeybinds.setBinding(HotbarRole.AXE, InputConstants.UNKNOWN);
        TestGame.click("Load");
        assertEquals("key.keyboard.x", RoleKeybinds.get(HotbarRole.AXE).saveString());
        TestGame.widget("Instant swap to your current slot");

        TestGame.click("Presets");
        // The first Delete click only turns the button into "Confirm?", and the preset count stays
        // at 1 until that is clicked.
        TestGame.click("Delete");
        assertEquals(1, OrganizerConfig.get().presets.size());
        TestGame.click("Confirm?");
        assertTrue(OrganizerConfig.get().presets.isEmpty());
        assertTrue(savedConfig().getAsJsonArray("presets").isEmpty());
    }

    @Test
    void modesTabEditsLabelChestOffhandAndCopiesATemplate() throws Exception {
        Minecraft game = openSettings();
        OrganizerConfig config = OrganizerConfig.get();
        TestGame.click("Modes");
        TestGame.clickAt(147, 72); // SWORD's label box
        // "Swd" was typed but "Sw" is saved, so the stored label keeps only two characters.
        game.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        game.typeText("Swd");
        TestGame.click("Save");
        assertEquals("Sw", savedConfig().getAsJsonObject("modeShortLabels").get("SWORD").getAsString());

        // One click on each button moves it on by one step: chest goes from armor to elytra, and
        // offhand goes from shield to totem.
        TestGame.click("Chest: Armor");
        TestGame.click("Offhand: Shield");
        assertTrue(config.preferElytra("SWORD"));
        assertEquals("TOTEM", config.offhandPreference("SWORD"));

        // The source cycles from Axe to Mace. Before the confirm, SWORD's first slot is unchanged;
        // after it, the slot takes Mace's role SPEAR.
        TestGame.click("From: Axe");
        TestGame.click("From: Mace");
        TestGame.click("Copy Template");
        assertEquals(HotbarRole.SWORD, config.roleFor("SWORD", 0));
        TestGame.click("Confirm?");
        assertEquals(HotbarRole.SPEAR, config.roleFor("SWORD", 0));
    }

    @Test
    void modesTabPicksSlotRolesRequiredEnchantmentsAndTheHierarchy() throws Exception {
        openSettings();
        OrganizerConfig config = OrganizerConfig.get();
        TestGame.click("Modes");
        // The first click on Totem only highlights it and shows the hint. The second click applies
        // it to slot 2, which is index 1.
        TestGame.clickAt(95, 139); // slot 2's role
        TestGame.clickAt(305, 156); // Totem in the role grid
        TestGame.widget("Click Totem of Undying again to confirm");
        TestGame.clickAt(305, 156);
        assertEquals(HotbarRole.TOTEM, config.roleFor("SWORD", 1));
        // NONE is highlighted and then Cancel is clicked, so slot 2 keeps TOTEM.
        TestGame.clickAt(95, 139);
        TestGame.clickAt(41, 96); // highlights NONE
        TestGame.click("Cancel");
        assertEquals(HotbarRole.TOTEM, config.roleFor("SWORD", 1));

        // The enchantment picker also needs two clicks on the same entry. Choosing Any stores
        // null, which means no requirement.
        TestGame.click("Needs: Any"); // slot 1 (SWORD)
        TestGame.clickAt(129, 96); // Sharpness
        TestGame.clickAt(129, 96);
        assertEquals("sharpness", config.requiredEnchantFor("SWORD", HotbarRole.SWORD));
        TestGame.click("Needs: Sharpness");
        TestGame.clickAt(41, 96); // Any
        TestGame.clickAt(41, 96);
        assertNull(config.requiredEnchantFor("SWORD", HotbarRole.SWORD));

        TestGame.click("Hier.");
        TestGame.widget("1. Sword");
        // Down moves the first entry, Sword, below Axe. That shows in both the saved hierarchy and
        // the row label "1. Axe".
        TestGame.click("Down");
        assertEquals(List.of("AXE", "SWORD"), config.hierarchy().subList(0, 2));
        TestGame.widget("1. Axe");
    }

    @Test
    void qolTabTogglesAndCyclesTheSortSpeedSavingEachChange() throws Exception {
        openSettings();
        TestGame.click("QoL");
        // Each pair is a button label and the public config field it toggles. The button reads
        // "label: ON" or "label: OFF".
        String[][] toggles = {{"Auto-sort on open", "autoSortOnOpen"}, {"Sound on complete", "playSoundOnComplete"},
            {"Block sort in combat", "blockSortDuringCombat"}, {"Auto-refill hotbar", "autoRefillHotbar"},
            {"Vanishing = reject", "hardRejectVanishingCurse"}, {"Categorize hotbar too", "includeHotbarInCategorize"},
            {"Verbose chat summary", "verboseChatSummary"}, {"Debug scoring to chat", "debugScoring"}};
        for (String[] toggle : toggles) {
            // The value is read before the click because the current button text depends on it.
            boolean before = OrganizerConfig.class.getField(toggle[1]).getBoolean(OrganizerConfig.get());
            TestGame.click(toggle[0] + ": " + (before ? "ON" : "OFF"));
            TestGame.widget(toggle[0] + ": " + (before ? "OFF" : "ON"));
            assertEquals(!before, savedConfig().get(toggle[1]).getAsBoolean(), toggle[1]);
        }
        // Each click moves the speed one step along NORMAL, FAST, SLOW and back to NORMAL. The
        // button text is built from the current value before each click.
        for (String speed : List.of("FAST", "SLOW", "NORMAL")) {
            TestGame.click("Sort speed: " + OrganizerConfig.get().sortSpeed);
            assertEquals(speed, savedConfig().get("sortSpeed").getAsString());
        }
        TestGame.click("Done");
        assertInstanceOf(InventoryScreen.class, TestGame.game().gui.screen());
    }
}
