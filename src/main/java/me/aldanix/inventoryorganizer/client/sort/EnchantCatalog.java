/*
 * Holds a fixed, ordered list of the enchantment keys the organizer offers, maps keys to their
 * bare path ids and back, and turns ids into title-case display names. byId scans that list
 * linearly, so it resolves only listed keys, and both displayName overloads fall back to "Any" for
 * a missing or blank id.
 */
package me.aldanix.inventoryorganizer.client.sort;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * The enchantments that can be selected in the organizer, with helpers
 * to look them up by id and format their names.
 */
public final class EnchantCatalog {

    private EnchantCatalog() {
    }

    /**
     * List.of makes this list immutable, and byId returns the first key in this order whose path
     * matches.
     */
    public static final List<ResourceKey<Enchantment>> SELECTABLE = List.of(
            Enchantments.SHARPNESS,
            Enchantments.SMITE,
            Enchantments.BANE_OF_ARTHROPODS,
            Enchantments.KNOCKBACK,
            Enchantments.FIRE_ASPECT,
            Enchantments.SWEEPING_EDGE,
            Enchantments.LOOTING,
            Enchantments.LUNGE,
            Enchantments.DENSITY,
            Enchantments.BREACH,
            Enchantments.WIND_BURST,
            Enchantments.IMPALING,
            Enchantments.LOYALTY,
            Enchantments.RIPTIDE,
            Enchantments.CHANNELING,
            Enchantments.POWER,
            Enchantments.PUNCH,
            Enchantments.FLAME,
            Enchantments.INFINITY,
            Enchantments.MULTISHOT,
            Enchantments.QUICK_CHARGE,
            Enchantments.PIERCING,
            Enchantments.EFFICIENCY,
            Enchantments.FORTUNE,
            Enchantments.SILK_TOUCH,
            Enchantments.UNBREAKING,
            Enchantments.MENDING);

    /** The bare identifier path ("sharpness"). */
    public static String id(ResourceKey<Enchantment> key) {
        // The namespace is dropped, so ids compare by path alone.
        return key.identifier().getPath();
    }

    public static ResourceKey<Enchantment> byId(String id) {
        // Null and empty ids return null, the same result as an unknown id.
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (ResourceKey<Enchantment> key : SELECTABLE) {
            if (id(key).equals(id)) {
                return key;
            }
        }
        return null;
    }

    /** "fire_aspect" → "Fire Aspect"; "" → "Any". */
    public static String displayName(String id) {
        if (id == null || id.isEmpty()) {
            return "Any";
        }
        StringBuilder sb = new StringBuilder();
        // For example "fire__aspect" splits into "fire", "" and "aspect"; the empty part is
        // skipped, giving "Fire Aspect".
        for (String part : id.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        // An id made only of underscores, such as "_", splits into no parts and so reads as "Any".
        return sb.length() > 0 ? sb.toString() : "Any";
    }

    public static String displayName(ResourceKey<Enchantment> key) {
        // A null key reads as "Any", matching an empty id.
        return key == null ? "Any" : displayName(id(key));
    }
}
