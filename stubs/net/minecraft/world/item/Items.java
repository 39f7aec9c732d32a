// Stand-in for Minecraft's Items: the registered items the mod names plus the gear its jobs take as input.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;

import static net.minecraft.world.entity.EquipmentSlot.*;

public final class Items {
    private Items() {}

    public static final Item AIR = item("air", 64);

    // Weapons and tools: MAINHAND modifiers given as (vanilla damage - 1, vanilla speed - 4), then durability;
    // axes, pickaxes and shovels then their tier's mining speed.
    public static final Item WOODEN_SWORD = weapon("wooden_sword", ItemTags.SWORDS, 3, -2.4, 59);
    public static final Item STONE_SWORD = weapon("stone_sword", ItemTags.SWORDS, 4, -2.4, 131);
    public static final Item IRON_SWORD = weapon("iron_sword", ItemTags.SWORDS, 5, -2.4, 250);
    public static final Item DIAMOND_SWORD = weapon("diamond_sword", ItemTags.SWORDS, 6, -2.4, 1561);
    public static final Item NETHERITE_SWORD = weapon("netherite_sword", ItemTags.SWORDS, 7, -2.4, 2031);
    public static final Item WOODEN_AXE = tool("wooden_axe", ItemTags.AXES, 6, -3.2, 59, 2f);
    public static final Item STONE_AXE = tool("stone_axe", ItemTags.AXES, 8, -3.2, 131, 4f);
    public static final Item IRON_AXE = tool("iron_axe", ItemTags.AXES, 8, -3.1, 250, 6f);
    public static final Item DIAMOND_AXE = tool("diamond_axe", ItemTags.AXES, 8, -3.0, 1561, 8f);
    public static final Item NETHERITE_AXE = tool("netherite_axe", ItemTags.AXES, 9, -3.0, 2031, 9f);
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", ItemTags.PICKAXES, 1, -2.8, 59, 2f);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", ItemTags.PICKAXES, 2, -2.8, 131, 4f);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", ItemTags.PICKAXES, 3, -2.8, 250, 6f);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", ItemTags.PICKAXES, 4, -2.8, 1561, 8f);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", ItemTags.PICKAXES, 5, -2.8, 2031, 9f);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", ItemTags.SHOVELS, 1.5, -3.0, 59, 2f);
    public static final Item STONE_SHOVEL = tool("stone_shovel", ItemTags.SHOVELS, 2.5, -3.0, 131, 4f);
    public static final Item IRON_SHOVEL = tool("iron_shovel", ItemTags.SHOVELS, 3.5, -3.0, 250, 6f);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", ItemTags.SHOVELS, 4.5, -3.0, 1561, 8f);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", ItemTags.SHOVELS, 5.5, -3.0, 2031, 9f);
    public static final Item WOODEN_HOE = weapon("wooden_hoe", ItemTags.HOES, 0, -3.0, 59);
    public static final Item STONE_HOE = weapon("stone_hoe", ItemTags.HOES, 0, -2.0, 131);
    public static final Item IRON_HOE = weapon("iron_hoe", ItemTags.HOES, 0, -1.0, 250);
    public static final Item DIAMOND_HOE = weapon("diamond_hoe", ItemTags.HOES, 0, 0.0, 1561);
    public static final Item NETHERITE_HOE = weapon("netherite_hoe", ItemTags.HOES, 0, 0.0, 2031);
    public static final Item IRON_SPEAR = weapon("iron_spear", ItemTags.SPEARS, 2, -2.95, 250);
    public static final Item DIAMOND_SPEAR = weapon("diamond_spear", ItemTags.SPEARS, 3, -3.05, 1561);
    public static final Item NETHERITE_SPEAR = weapon("netherite_spear", ItemTags.SPEARS, 4, -3.13, 2031);
    public static final Item MACE = weapon("mace", null, 5, -3.4, 500);
    public static final Item TRIDENT = weapon("trident", null, 8, -2.9, 250);
    public static final Item BOW = damageable("bow", 384);
    public static final Item CROSSBOW = damageable("crossbow", 465);
    public static final Item FISHING_ROD = damageable("fishing_rod", 64);
    public static final Item FLINT_AND_STEEL = damageable("flint_and_steel", 64);
    public static final Item SHEARS = damageable("shears", 238);
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)
            .component(DataComponents.EQUIPPABLE, new Equippable(OFFHAND))));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432)
            .component(DataComponents.EQUIPPABLE, new Equippable(CHEST))));

    // Armor: slot, armor, toughness, knockback resistance, durability multiplier.
    public static final Item LEATHER_HELMET = armor("leather_helmet", HEAD, 1, 0, 0, 5);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", CHEST, 3, 0, 0, 5);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", LEGS, 2, 0, 0, 5);
    public static final Item LEATHER_BOOTS = armor("leather_boots", FEET, 1, 0, 0, 5);
    public static final Item IRON_HELMET = armor("iron_helmet", HEAD, 2, 0, 0, 15);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", CHEST, 6, 0, 0, 15);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", LEGS, 5, 0, 0, 15);
    public static final Item IRON_BOOTS = armor("iron_boots", FEET, 2, 0, 0, 15);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", HEAD, 3, 2, 0, 33);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", CHEST, 8, 2, 0, 33);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", LEGS, 6, 2, 0, 33);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", FEET, 3, 2, 0, 33);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", HEAD, 3, 3, 0.1, 37);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", CHEST, 8, 3, 0.1, 37);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", LEGS, 6, 3, 0.1, 37);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", FEET, 3, 3, 0.1, 37);

    // Food: nutrition, saturation.
    public static final Item APPLE = food("apple", 4, 2.4f);
    public static final Item BREAD = food("bread", 5, 6.0f);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 12.8f);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 12.8f);
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6, 14.4f);
    public static final Item GOLDEN_APPLE = food("golden_apple", 4, 9.6f);
    public static final Item ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", 4, 9.6f);

    // Blocks.
    public static final Item DIRT = block("dirt");
    public static final Item COBBLESTONE = block("cobblestone");
    public static final Item OAK_PLANKS = block("oak_planks");
    public static final Item OBSIDIAN = block("obsidian");
    public static final Item CRYING_OBSIDIAN = block("crying_obsidian");
    public static final Item COBWEB = block("cobweb");
    public static final Item BOOKSHELF = block("bookshelf");
    public static final Item ANVIL = block("anvil");
    public static final Item REDSTONE_TORCH = block("redstone_torch");
    public static final Item REPEATER = block("repeater");
    public static final Item COMPARATOR = block("comparator");
    public static final Item PISTON = block("piston");
    public static final Item STICKY_PISTON = block("sticky_piston");
    public static final Item OBSERVER = block("observer");
    public static final Item HOPPER = block("hopper");
    public static final Item DROPPER = block("dropper");
    public static final Item DISPENSER = block("dispenser");
    public static final Item LEVER = block("lever");
    public static final Item TRIPWIRE_HOOK = block("tripwire_hook");
    public static final Item REDSTONE_LAMP = block("redstone_lamp");
    public static final Item TARGET = block("target");
    public static final Item REDSTONE_BLOCK = block("redstone_block");

    // Ammo, consumables and other items: id, max stack size.
    public static final Item ARROW = register("arrow", new Item(new Item.Properties().tag(ItemTags.ARROWS)));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties().tag(ItemTags.ARROWS)));
    public static final Item TIPPED_ARROW = register("tipped_arrow", new Item(new Item.Properties().tag(ItemTags.ARROWS)));
    public static final Item FIREWORK_ROCKET = item("firework_rocket", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item EGG = item("egg", 16);
    public static final Item SNOWBALL = item("snowball", 16);
    public static final Item WIND_CHARGE = item("wind_charge", 64);
    public static final Item END_CRYSTAL = item("end_crystal", 64);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", 1);
    public static final Item WATER_BUCKET = item("water_bucket", 1);
    public static final Item POWDER_SNOW_BUCKET = item("powder_snow_bucket", 1);
    public static final Item POTION = item("potion", 1);
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item LINGERING_POTION = item("lingering_potion", 1);
    public static final Item GLASS_BOTTLE = item("glass_bottle", 64);
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)
            .component(DataComponents.FOOD, new FoodProperties(6, 1.2f))));
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", 64);
    public static final Item ENCHANTED_BOOK = item("enchanted_book", 1);
    public static final Item BOOK = item("book", 64);
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", 64);
    public static final Item REDSTONE = item("redstone", 64);

    private static Item register(String id, Item item) {
        BuiltInRegistries.ITEM.register(ResourceKey.create("item", Identifier.withDefaultNamespace(id)), item);
        return item;
    }

    private static Item item(String id, int maxStackSize) {
        return register(id, new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    /**
     * No block is attached, while Minecraft's BlockItem is built with the block it places.
     */
    private static Item block(String id) { return register(id, new BlockItem(new Item.Properties())); }

    /**
     * Shears built here get no TOOL component, unlike Minecraft's shears.
     */
    private static Item damageable(String id, int durability) {
        return register(id, new Item(new Item.Properties().durability(durability)));
    }

    /**
     * Swords and hoes built here get no TOOL component, though Minecraft gives both one.
     */
    private static Item weapon(String id, TagKey<Item> tag, double damage, double speed, int durability) {
        return register(id, new Item(weaponProperties(tag, damage, speed, durability)));
    }

    private static Item tool(String id, TagKey<Item> tag, double damage, double speed, int durability, float miningSpeed) {
        // The rule carries only the tier speed and names no blocks, while Minecraft's tool rules
        // name the blocks they apply to.
        return register(id, new Item(weaponProperties(tag, damage, speed, durability)
                .component(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(Optional.of(miningSpeed)))))));
    }

    private static Item.Properties weaponProperties(TagKey<Item> tag, double damage, double speed, int durability) {
        ItemAttributeModifiers modifiers = ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), damage), MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Identifier.withDefaultNamespace("base_attack_speed"), speed), MAINHAND)
                .build();
        Item.Properties p = new Item.Properties().durability(durability).component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        return tag == null ? p : p.tag(tag);
    }

    private static Item armor(String id, EquipmentSlot slot, double armor, double toughness, double knockback, int durabilityMultiplier) {
        int baseDurability = switch (slot) { case HEAD -> 11; case CHEST -> 16; case LEGS -> 15; default -> 13; };
        // Modifier ids come from the slot name here, e.g. armor.head, while Minecraft names them
        // by armor piece, e.g. armor.helmet.
        String prefix = "armor." + slot.name().toLowerCase();
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(Identifier.withDefaultNamespace(prefix), armor), slot);
        if (toughness != 0) b.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(Identifier.withDefaultNamespace(prefix), toughness), slot);
        if (knockback != 0) b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(Identifier.withDefaultNamespace(prefix), knockback), slot);
        return register(id, new Item(new Item.Properties().durability(baseDurability * durabilityMultiplier)
                .component(DataComponents.ATTRIBUTE_MODIFIERS, b.build())
                .component(DataComponents.EQUIPPABLE, new Equippable(slot))));
    }

    private static Item food(String id, int nutrition, float saturation) {
        return register(id, new Item(new Item.Properties().component(DataComponents.FOOD, new FoodProperties(nutrition, saturation))));
    }
}
