/*
 * Describes the entries in the sort mode picker. There are eight fixed built-in modes, each with
 * an id, labels, the hotbar roles it uses and an elytra flag, plus one CUSTOM entry made by the
 * private constructor. byId finds a mode from its id, and all() lists the built-ins followed by
 * CUSTOM. OrganizerConfig keys its per-mode settings by these ids and seeds slot 0 of a new layout
 * with the first required role.
 */
package me.aldanix.inventoryorganizer.client.sort;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry in the Sort Mode picker: either a built-in mode or {@link #CUSTOM}.
 * requiredRoles lists the roles a built-in mode is made of; CUSTOM has none.
 */
public class ModeDefinition {
    /**
     * The key in OrganizerConfig's per-mode maps and hierarchy, so changing an id detaches saved
     * settings.
     */
    public final String id;
    public final String displayName;
    public final String defaultShortLabel;
    public final List<HotbarRole> requiredRoles;
    public final boolean requiresElytra;
    public final boolean custom;

    public ModeDefinition(String id, String displayName, String defaultShortLabel, boolean requiresElytra, HotbarRole... requiredRoles) {
        this.id = id;
        this.displayName = displayName;
        this.defaultShortLabel = defaultShortLabel;
        this.requiresElytra = requiresElytra;
        // List.of makes an unmodifiable list and throws on a null role.
        this.requiredRoles = List.of(requiredRoles);
        this.custom = false;
    }

    private ModeDefinition(String id, String displayName, String defaultShortLabel) {
        this.id = id;
        this.displayName = displayName;
        this.defaultShortLabel = defaultShortLabel;
        this.requiresElytra = false;
        this.requiredRoles = List.of();
        this.custom = true;
    }

    /**
     * CUSTOM has no roles, so OrganizerConfig leaves all nine of its slots NONE on first access.
     */
    public static final ModeDefinition CUSTOM = new ModeDefinition("CUSTOM", "Custom", "?");

    /** The built-in modes, in their default hierarchy order. */
    public static final List<ModeDefinition> BUILT_IN = List.of(
            new ModeDefinition("SWORD", "Sword", "S", false, HotbarRole.SWORD, HotbarRole.FOOD_SATURATION),
            new ModeDefinition("AXE", "Axe", "A", false, HotbarRole.AXE, HotbarRole.FOOD_SATURATION),
            new ModeDefinition("MACE", "Mace", "M", false, HotbarRole.MACE, HotbarRole.FOOD_SATURATION),
            new ModeDefinition("SPEAR_MACE", "Spear Mace", "SM", false, HotbarRole.SPEAR, HotbarRole.MACE, HotbarRole.FOOD_SATURATION),
            new ModeDefinition("ELYTRA_MACE", "Elytra Mace", "EM", true, HotbarRole.MACE, HotbarRole.FOOD_SATURATION),
            new ModeDefinition("UHC", "UHC", "U", false, HotbarRole.SWORD, HotbarRole.RANGED_WEAPON, HotbarRole.WATER_BUCKET, HotbarRole.FOOD_HEALING, HotbarRole.FOOD_SATURATION, HotbarRole.BLOCK),
            new ModeDefinition("CRYSTAL", "Crystal", "C", false, HotbarRole.END_CRYSTAL, HotbarRole.OBSIDIAN, HotbarRole.TOTEM),
            new ModeDefinition("POT", "Pot", "P", false, HotbarRole.SPLASH_POTION, HotbarRole.FOOD_HEALING, HotbarRole.RANGED_WEAPON)
    );

    /** The mode with the given id, or null when there is none. */
    public static ModeDefinition byId(String id) {
        // CUSTOM is not in BUILT_IN, so it is checked separately; a null id matches nothing and
        // yields null.
        if (CUSTOM.id.equals(id)) {
            return CUSTOM;
        }
        for (ModeDefinition mode : BUILT_IN) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }

    public static List<ModeDefinition> all() {
        // A new mutable list on every call, so callers can edit it without touching BUILT_IN.
        List<ModeDefinition> result = new ArrayList<>(BUILT_IN);
        result.add(CUSTOM);
        return result;
    }
}
