package me.aldanix.inventoryorganizer.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Per-role sort keybinds. Each role gets its own key mapping, unbound by
 * default and restored from the saved config.
 */
public final class RoleKeybinds {

    /**
     * Registered once at class load; every role mapping shares this keybind category.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("inventoryorganizer", "roles"));

    private static final Map<HotbarRole, KeyMapping> BINDINGS = new EnumMap<>(HotbarRole.class);
    private static boolean registered = false;

    private RoleKeybinds() {
    }

    public static void registerAll() {
        // Guards against double registration, since registering the same mappings twice would
        // duplicate them in the controls menu.
        if (registered) {
            return;
        }
        registered = true;
        OrganizerConfig config = OrganizerConfig.get();
        for (HotbarRole role : HotbarRole.values()) {
            // NONE is a placeholder role and never gets a key.
            if (role == HotbarRole.NONE) {
                continue;
            }
            String translationKey = "key.inventoryorganizer."
                    + role.name().toLowerCase(Locale.ROOT);
            // Keycode -1 leaves the mapping unbound until a saved key is applied.
            KeyMapping mapping = new KeyMapping(translationKey, -1, CATEGORY);
            String saved = config.keybindFor(role);
            if (saved != null) {
                try {
                    mapping.setKey(InputConstants.getKey(saved));
                } catch (Exception ignored) {
                    // Corrupted/unknown keycode in json — leave the
                    // binding unset instead of crashing the keybind menu.
                }
            }
            // Registration happens after the saved key is set, so the mapping starts with that
            // key.
            KeyMappingHelper.registerKeyMapping(mapping);
            BINDINGS.put(role, mapping);
        }
    }

    public static KeyMapping get(HotbarRole role) {
        return BINDINGS.get(role);
    }

    public static Map<HotbarRole, KeyMapping> all() {
        // Returns the live map, not a copy; callers must not modify it.
        return BINDINGS;
    }

    /**
     * Apply a full role → key binding set (used when the player picks a
     * preset). Also refreshes the key mapping table, saves the options
     * file and stores the binds in the config.
     */
    public static void applyPreset(Map<String, String> roleKeybinds) {
        // Only roles that were registered are touched; preset entries whose names match no bound
        // role are ignored but still written to the config below.
        for (Map.Entry<HotbarRole, KeyMapping> entry : BINDINGS.entrySet()) {
            String saved = roleKeybinds.get(entry.getKey().name());
            KeyMapping mapping = entry.getValue();
            if (saved != null) {
                try {
                    mapping.setKey(InputConstants.getKey(saved));
                } catch (Exception ignored) {
                    // An unreadable key in the preset clears the role rather than keeping the old
                    // key.
                    mapping.setKey(InputConstants.UNKNOWN);
                }
            } else {
                // Roles the preset leaves blank are cleared.
                mapping.setKey(InputConstants.UNKNOWN);
            }
        }
        // Rebuilds the key lookup table so the new keys work at once without a restart.
        KeyMapping.resetMapping();
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.options != null) {
            client.options.save();
        }
        OrganizerConfig config = OrganizerConfig.get();
        // Copied so later changes to the caller's map do not alter the config; insertion order is
        // kept.
        config.roleKeybinds = new LinkedHashMap<>(roleKeybinds);
        config.save();
    }

    /**
     * Binds a key to a role and persists it immediately; binding
     * {@link InputConstants#UNKNOWN} clears the saved entry.
     */
    public static void setBinding(HotbarRole role, InputConstants.Key key) {
        KeyMapping mapping = BINDINGS.get(role);
        // NONE and any role not registered have no mapping; the call does nothing for them.
        if (mapping == null) {
            return;
        }
        mapping.setKey(key);
        KeyMapping.resetMapping();
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.options != null) {
            client.options.save();
        }
        // UNKNOWN is stored as null so an unbound role has no saved entry.
        OrganizerConfig.get().setKeybind(role, key == InputConstants.UNKNOWN ? null : mapping.saveString());
    }
}
