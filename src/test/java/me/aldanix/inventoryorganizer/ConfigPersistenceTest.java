/*
 * Checks that OrganizerConfig survives a restart. A restart is copied by nulling the cached
 * singleton, so the next get() has to read inventoryorganizer.json again. The first test changes a
 * label, a slot role and a required enchantment through the setters, then reads all three back
 * from the reloaded object. The second test writes the file by hand: missing fields take their
 * defaults, a null preset list comes back empty, and a file that will not parse is replaced by a
 * default one.
 */
package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;

import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.ModeDefinition;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import org.junit.jupiter.api.Test;

/** Job 11: every change is written to the JSON file and read back after a restart. */
class ConfigPersistenceTest {
    /** What a restart does to the config: the next get() loads the file again. */
    private static OrganizerConfig restart() throws Exception {
        // The cache is found by the private field name "instance". Renaming that field makes this
        // lookup throw NoSuchFieldException.
        Field instance = OrganizerConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return OrganizerConfig.get();
    }

    @Test
    void changesAreSavedAndReadBackAfterARestart() throws Exception {
        TestGame.freshPlayer();
        OrganizerConfig config = OrganizerConfig.get();
        config.setShortLabel("AXE", "Xy");
        config.setModeSlotRole("AXE", 4, HotbarRole.ENDER_PEARL);
        config.setRequiredEnchant("AXE", HotbarRole.AXE, "sharpness");

        // Nothing is saved by hand between the setters and the restart, so each setter must write
        // the file on its own.
        OrganizerConfig restarted = restart();
        assertEquals("Xy", restarted.shortLabelFor(ModeDefinition.byId("AXE")));
        assertEquals(HotbarRole.ENDER_PEARL, restarted.roleFor("AXE", 4));
        assertEquals("sharpness", restarted.requiredEnchantFor("AXE", HotbarRole.AXE));
    }

    @Test
    void missingFieldsTakeTheirDefaultsAndAnUnreadableFileIsReplaced() throws Exception {
        TestGame.freshPlayer();
        // Only two fields are present, and presets is an explicit null rather than being absent.
        Files.writeString(TestGame.configFile(), "{\"autoRefillHotbar\": true, \"presets\": null}");
        OrganizerConfig partial = restart();
        assertTrue(partial.autoRefillHotbar);
        assertEquals("NORMAL", partial.sortSpeed);
        assertTrue(partial.playSoundOnComplete);
        assertTrue(partial.presets.isEmpty());

        Files.writeString(TestGame.configFile(), "{ not json");
        OrganizerConfig replaced = restart();
        // autoRefillHotbar was true in the file written before, so false here shows the broken
        // file was ignored and defaults were used.
        assertFalse(replaced.autoRefillHotbar);
        assertEquals("NORMAL", JsonParser.parseString(Files.readString(TestGame.configFile()))
                .getAsJsonObject().get("sortSpeed").getAsString());
        // The game is shared by the whole run, so the defaults are put back for the tests that
        // follow.
        TestGame.resetConfig();
    }
}
