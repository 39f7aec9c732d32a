// Stand-in for Minecraft's Enchantments: a key per enchantment, each registered in BuiltInRegistries.ENCHANTMENT.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Loading this class registers each enchantment in a static registry, unlike Minecraft, where
 * these keys are bare and enchantments are loaded from data into a dynamic registry.
 */
public final class Enchantments {
    private Enchantments() {}

    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse",
            new Enchantment(Set.of(EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE), List.of()));
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", new Enchantment(Set.of(), List.of(
            new Enchantment.AttributeEffect(Identifier.withDefaultNamespace("enchantment.efficiency"),
                    Attributes.MINING_EFFICIENCY, level -> level * level + 1, Set.of(EquipmentSlot.MAINHAND)))));
    public static final ResourceKey<Enchantment> PROTECTION = register("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = register("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling");
    public static final ResourceKey<Enchantment> THORNS = register("thorns");
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration");
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity");
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider");
    public static final ResourceKey<Enchantment> FROST_WALKER = register("frost_walker");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak");
    public static final ResourceKey<Enchantment> SOUL_SPEED = register("soul_speed");
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking");
    public static final ResourceKey<Enchantment> MENDING = register("mending");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse");
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
    public static final ResourceKey<Enchantment> SMITE = register("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods");
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = register("sweeping_edge");
    public static final ResourceKey<Enchantment> LOOTING = register("looting");
    public static final ResourceKey<Enchantment> POWER = register("power");
    public static final ResourceKey<Enchantment> PUNCH = register("punch");
    public static final ResourceKey<Enchantment> FLAME = register("flame");
    public static final ResourceKey<Enchantment> INFINITY = register("infinity");
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = register("quick_charge");
    public static final ResourceKey<Enchantment> PIERCING = register("piercing");
    public static final ResourceKey<Enchantment> LOYALTY = register("loyalty");
    public static final ResourceKey<Enchantment> RIPTIDE = register("riptide");
    public static final ResourceKey<Enchantment> CHANNELING = register("channeling");
    public static final ResourceKey<Enchantment> IMPALING = register("impaling");
    public static final ResourceKey<Enchantment> LUNGE = register("lunge");
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = register("lure");
    public static final ResourceKey<Enchantment> DENSITY = register("density");
    public static final ResourceKey<Enchantment> BREACH = register("breach");
    public static final ResourceKey<Enchantment> WIND_BURST = register("wind_burst");

    /** An enchantment with no effect the stand-in models. */
    private static ResourceKey<Enchantment> register(String id) {
        // Enchantments built here carry no effects or attribute modifiers, so EnchantmentHelper
        // skips them, while in Minecraft they carry effects.
        return register(id, new Enchantment(Set.of(), List.of()));
    }

    private static ResourceKey<Enchantment> register(String id, Enchantment enchantment) {
        ResourceKey<Enchantment> key = ResourceKey.create("enchantment", Identifier.withDefaultNamespace(id));
        BuiltInRegistries.ENCHANTMENT.register(key, enchantment);
        return key;
    }
}
