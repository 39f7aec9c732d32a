/*
 * Pins GearScorer's static scores to exact numbers, with the expected values spelled out in
 * comments as sums of weighted stats. Covered are armor per slot, melee weapons, axes, tools,
 * healing and saturation food, clutch items and curse rejection. Rejected or inapplicable stacks
 * score negative infinity, named NEG. Each test starts from TestGame.freshPlayer(), and the curse
 * test changes OrganizerConfig, which the scorer reads.
 */
package me.aldanix.inventoryorganizer.client.sort;

import static me.aldanix.inventoryorganizer.TestGame.enchanted;
import static me.aldanix.inventoryorganizer.client.sort.GearScorer.*;
import static org.junit.jupiter.api.Assertions.*;

import me.aldanix.inventoryorganizer.TestGame;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GearScorerTest {
    /**
     * NEG is compared without a delta, since infinity matches exactly.
     */
    private static final double NEG = Double.NEGATIVE_INFINITY;

    @BeforeEach
    void fresh() {
        TestGame.freshPlayer();
    }

    private static ItemStack s(Item item) {
        return new ItemStack(item);
    }

    @Test
    void armorRanksByTierAndCountsOnlyInItsOwnSlot() {
        // Rows are the slots HEAD to FEET, matching slots[i], and columns run netherite, diamond,
        // iron. Each row must score strictly descending.
        Item[][] tiers = {
                {Items.NETHERITE_HELMET, Items.DIAMOND_HELMET, Items.IRON_HELMET},
                {Items.NETHERITE_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.IRON_CHESTPLATE},
                {Items.NETHERITE_LEGGINGS, Items.DIAMOND_LEGGINGS, Items.IRON_LEGGINGS},
                {Items.NETHERITE_BOOTS, Items.DIAMOND_BOOTS, Items.IRON_BOOTS}};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < 4; i++) {
            double netherite = armorScore(s(tiers[i][0]), slots[i]);
            double diamond = armorScore(s(tiers[i][1]), slots[i]);
            assertTrue(netherite > diamond && diamond > armorScore(s(tiers[i][2]), slots[i]), slots[i].name());
        }
        // 8 armor * 4 + 2 toughness * 3 + full durability * 0.5; in another slot only durability.
        assertEquals(38.5, armorScore(s(Items.DIAMOND_CHESTPLATE), EquipmentSlot.CHEST), 1e-9);
        // The same diamond chestplate judged for the head keeps only its 0.5 durability term, so
        // it loses to any helmet scoring above 0.5.
        assertEquals(0.5, armorScore(s(Items.DIAMOND_CHESTPLATE), EquipmentSlot.HEAD), 1e-9);
        // An empty stack gets NEG, not 0.
        assertEquals(NEG, armorScore(ItemStack.EMPTY, EquipmentSlot.HEAD));
    }

    @Test
    void weaponsScoreDamageSpeedAndThornsCountsAgainstThem() {
        // 6 damage * 3 + (4 - 2.4) speed + 0.3 durability.
        assertEquals(19.9, meleeWeaponScore(s(Items.DIAMOND_SWORD)), 1e-9);
        // Mace: 5 * 3 + 0.6.
        assertEquals(15.9, meleeWeaponScore(s(Items.MACE)), 1e-9);
        ItemStack thornsSword = enchanted(s(Items.DIAMOND_SWORD), Enchantments.THORNS, 2);
        // Thorns II takes 6.0 off a sword's score.
        assertEquals(19.9 - 6.0, meleeWeaponScore(thornsSword), 1e-9);
        ItemStack thornsHelmet = enchanted(s(Items.IRON_HELMET), Enchantments.THORNS, 2);
        // On armor, the same Thorns II adds 2.0 instead.
        assertEquals(armorScore(s(Items.IRON_HELMET), EquipmentSlot.HEAD) + 2.0,
                armorScore(thornsHelmet, EquipmentSlot.HEAD), 1e-9);
        // Axe: 8 damage * 3 + mining speed 8 * 1.5 + 0.3; attack speed does not count.
        assertEquals(36.3, axeScore(s(Items.DIAMOND_AXE)), 1e-9);
        // Axe scores follow tier: netherite above diamond above stone.
        assertTrue(axeScore(s(Items.NETHERITE_AXE)) > axeScore(s(Items.DIAMOND_AXE)));
        assertTrue(axeScore(s(Items.DIAMOND_AXE)) > axeScore(s(Items.STONE_AXE)));
    }

    @Test
    void toolsRankByTierAndEfficiencyAddsMiningEfficiency() {
        // Mining speed 8 * 3 + 0.3; a wooden pickaxe (speed 2) ranks below.
        assertEquals(24.3, toolScore(s(Items.DIAMOND_PICKAXE)), 1e-9);
        assertTrue(toolScore(s(Items.DIAMOND_PICKAXE)) > toolScore(s(Items.WOODEN_PICKAXE)));
        // Efficiency III: mining efficiency 3*3+1 = 10, * 3, plus weight 1.5 * 3.
        assertEquals(24 + 30 + 4.5 + 0.3, toolScore(enchanted(s(Items.DIAMOND_PICKAXE), Enchantments.EFFICIENCY, 3)), 1e-9);
        // Efficiency II on an axe: (2*2+1) * 1.5 plus weight 1.5 * 2.
        assertEquals(36.3 + 7.5 + 3.0, axeScore(enchanted(s(Items.DIAMOND_AXE), Enchantments.EFFICIENCY, 2)), 1e-9);
    }

    @Test
    void foodsSplitIntoHealingAndSaturation() {
        // Three golden apples score 1.03 and one enchanted golden apple scores 10.01, so the
        // enchanted apple ranks far ahead. Cooked beef is not healing food and gets NEG.
        assertEquals(1.03, healingFoodScore(new ItemStack(Items.GOLDEN_APPLE, 3)), 1e-9);
        assertEquals(10.01, healingFoodScore(s(Items.ENCHANTED_GOLDEN_APPLE)), 1e-9);
        assertEquals(NEG, healingFoodScore(s(Items.COOKED_BEEF)));
        // nutrition + 2 * saturation.
        assertEquals(8 + 2 * 12.8, saturationFoodScore(s(Items.COOKED_BEEF)), 1e-5);
        assertEquals(6 + 2 * 14.4, saturationFoodScore(s(Items.GOLDEN_CARROT)), 1e-5);
        // Healing food and non-food both get NEG here, which keeps the two food scores apart.
        assertEquals(NEG, saturationFoodScore(s(Items.GOLDEN_APPLE)));
        assertEquals(NEG, saturationFoodScore(s(Items.DIRT)));
    }

    @Test
    void powderSnowBeatsWindChargesCappedAtSixteen() {
        // Powder snow at 2.0 outranks any wind charge stack, which tops out at 1.16.
        assertEquals(2.0, clutchItemScore(s(Items.POWDER_SNOW_BUCKET)), 1e-9);
        assertEquals(1.10, clutchItemScore(new ItemStack(Items.WIND_CHARGE, 10)), 1e-9);
        assertEquals(1.16, clutchItemScore(new ItemStack(Items.WIND_CHARGE, 16)), 1e-9);
        // 64 charges score the same as 16, so counts past 16 add nothing.
        assertEquals(1.16, clutchItemScore(new ItemStack(Items.WIND_CHARGE, 64)), 1e-9);
        assertEquals(NEG, clutchItemScore(s(Items.ENDER_PEARL)));
    }

    @Test
    void bindingAlwaysRejectedVanishingOnlyWhenConfigured() {
        // Binding is rejected whatever the config says. Vanishing only costs 2.5 until
        // hardRejectVanishingCurse is set.
        ItemStack binding = enchanted(s(Items.DIAMOND_HELMET), Enchantments.BINDING_CURSE, 1);
        ItemStack vanishing = enchanted(s(Items.DIAMOND_HELMET), Enchantments.VANISHING_CURSE, 1);
        assertTrue(isHardRejected(binding));
        assertEquals(NEG, armorScore(binding, EquipmentSlot.HEAD));
        assertFalse(isHardRejected(vanishing));
        assertEquals(armorScore(s(Items.DIAMOND_HELMET), EquipmentSlot.HEAD) - 2.5,
                armorScore(vanishing, EquipmentSlot.HEAD), 1e-9);
        // Turning the flag on makes vanishing a hard rejection scoring NEG, while binding stays
        // rejected.
        OrganizerConfig.get().hardRejectVanishingCurse = true;
        assertTrue(isHardRejected(vanishing));
        assertEquals(NEG, armorScore(vanishing, EquipmentSlot.HEAD));
        assertTrue(isHardRejected(binding));
        // Resets again after changing the config, as the setup does before each test.
        TestGame.freshPlayer();
    }
}
