package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.aldanix.inventoryorganizer.client.RoleKeybinds;
import me.aldanix.inventoryorganizer.client.sort.HotbarRole;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 1: the host starts both entrypoints; a corrupted saved key is left unbound. */
class ModStartTest {
    @Test
    void startLoadsTheConfigRegistersOneKeyPerRoleAndTheTickHandler() {
        TestGame.freshPlayer();
        Minecraft game = TestGame.game();
        assertTrue(Files.exists(TestGame.configFile()));

        List<String> expected = new ArrayList<>();
        // The expected list follows HotbarRole declaration order, skipping NONE. KEYS_AT_START
        // holds every registered mapping, so the host must register no others.
        for (HotbarRole role : HotbarRole.values()) {
            if (role != HotbarRole.NONE) {
                // SWORD's saved key is restored; SHIELD's saved key is unknown and leaves it unbound.
                String key = role == HotbarRole.SWORD ? "key.keyboard.r" : "key.keyboard.unknown";
                expected.add("key.inventoryorganizer." + role.name().toLowerCase(Locale.ROOT) + "=" + key);
            }
        }
        assertEquals(expected, TestGame.KEYS_AT_START);
        // NONE has no key mapping.
        assertEquals(null, RoleKeybinds.get(HotbarRole.NONE));

        // The client tick handler drains role key presses.
        RoleKeybinds.setBinding(HotbarRole.PICKAXE, com.mojang.blaze3d.platform.InputConstants.getKey("key.keyboard.p"));
        // One tick after pressing P, the tick handler has already consumed the press, so nothing
        // is left to consume.
        game.pressKey(GLFW.GLFW_KEY_P);
        game.tick();
        assertFalse(RoleKeybinds.get(HotbarRole.PICKAXE).consumeClick());
    }
}
