/*
 * Exercises OrganizerConfig's editing and lookup methods on the config returned after a fresh
 * player. It covers short labels, hierarchy reordering, per-mode hotbar role templates, offhand
 * defaults and the sort speed fallback. Each edit is expected to show up at once in the matching
 * getter.
 */
package me.aldanix.inventoryorganizer.client.sort;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import me.aldanix.inventoryorganizer.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrganizerConfigTest {
    private OrganizerConfig config;

    @BeforeEach
    void fresh() {
        TestGame.freshPlayer();
        config = OrganizerConfig.get();
    }

    @Test
    void shortLabelKeepsTwoCharactersAndEmptyRestoresDefault() {
        ModeDefinition sword = ModeDefinition.byId("SWORD");
        // Labels keep at most two characters: "Xyz" becomes "Xy", "Q" stays as is, and an empty
        // label gives back the default "S".
        config.setShortLabel("SWORD", "Xyz");
        assertEquals("Xy", config.shortLabelFor(sword));
        config.setShortLabel("SWORD", "Q");
        assertEquals("Q", config.shortLabelFor(sword));
        config.setShortLabel("SWORD", "");
        assertEquals("S", config.shortLabelFor(sword));
    }

    @Test
    void hierarchyMovesSwapNeighboursOnly() {
        List<String> start = new ArrayList<>(config.hierarchy());
        assertEquals(List.of("SWORD", "AXE", "MACE", "SPEAR_MACE", "ELYTRA_MACE", "UHC", "CRYSTAL", "POT", "CUSTOM"), start);
        // Moving the first mode up, moving the last mode down, or naming an unknown id changes
        // nothing.
        config.moveInHierarchy("SWORD", true);
        config.moveInHierarchy("CUSTOM", false);
        config.moveInHierarchy("NO_SUCH_MODE", true);
        assertEquals(start, config.hierarchy());
        // UHC swaps with ELYTRA_MACE above it and AXE swaps with MACE below it; no other entry
        // moves.
        config.moveInHierarchy("UHC", true);
        config.moveInHierarchy("AXE", false);
        assertEquals(List.of("SWORD", "MACE", "AXE", "SPEAR_MACE", "UHC", "ELYTRA_MACE", "CRYSTAL", "POT", "CUSTOM"),
                config.hierarchy());
    }

    @Test
    void slotTemplatesDefaultRebuildAndIgnoreBadInput() {
        // The default UHC template has SWORD in slot 0 and NONE in the other eight slots.
        String[] uhc = config.modeSlotRolesFor("UHC");
        assertEquals(9, uhc.length);
        assertEquals("SWORD", uhc[0]);
        for (int i = 1; i < 9; i++) {
            assertEquals("NONE", uhc[i]);
        }
        assertEquals("END_CRYSTAL", config.modeSlotRolesFor("CRYSTAL")[0]);
        assertEquals("NONE", config.modeSlotRolesFor("CUSTOM")[0]);
        // A stored template of the wrong length is replaced by AXE's default (AXE in slot 0, NONE
        // elsewhere) rather than patched from the two stored entries.
        config.modeSlotRoles.put("AXE", new String[] {"SWORD", "SWORD"});
        assertArrayEquals(new String[] {"AXE", "NONE", "NONE", "NONE", "NONE", "NONE", "NONE", "NONE", "NONE"},
                config.modeSlotRolesFor("AXE"));
        // An unknown role name stored at slot 4 reads back as HotbarRole.NONE.
        config.modeSlotRolesFor("AXE")[4] = "NO_SUCH_ROLE";
        assertEquals(HotbarRole.NONE, config.roleFor("AXE", 4));
        config.setModeSlotRole("AXE", 4, HotbarRole.TOTEM);
        // Slots 9 and -1 lie outside 0 to 8 and are ignored, leaving the template as the final
        // assert shows.
        config.setModeSlotRole("AXE", 9, HotbarRole.SHIELD);
        config.setModeSlotRole("AXE", -1, HotbarRole.SHIELD);
        assertEquals(HotbarRole.TOTEM, config.roleFor("AXE", 4));
        assertArrayEquals(new String[] {"AXE", "NONE", "NONE", "NONE", "TOTEM", "NONE", "NONE", "NONE", "NONE"},
                config.modeSlotRolesFor("AXE"));
    }

    @Test
    void offhandDefaultsAndUnknownSpeed() {
        assertEquals("TOTEM", config.offhandPreference("CRYSTAL"));
        assertEquals("SHIELD", config.offhandPreference("SWORD"));
        assertEquals("SHIELD", config.offhandPreference("CUSTOM"));
        // An unknown speed name falls back to 24 moves per tick, the same count ClickEngineTest
        // sees in NORMAL's first tick.
        config.sortSpeed = "WARP";
        assertEquals(24, config.movesPerTick());
    }
}
