package me.aldanix.inventoryorganizer.client.sort;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Scores item stacks per category from their attribute modifiers,
 * enchantments and food component. Higher is better; stacks that don't
 * fit a category score negative infinity.
 */
public final class GearScorer {

    private GearScorer() {
    }

    // ================ Enchantment base-weight table (armor-context defaults) ================

    private static final Map<ResourceKey<Enchantment>, Double> ENCHANT_WEIGHTS = Map.ofEntries(
            // ── Armor enchants ──
            Map.entry(Enchantments.PROTECTION, 3.0),
            Map.entry(Enchantments.FIRE_PROTECTION, 2.0),
            Map.entry(Enchantments.BLAST_PROTECTION, 2.0),
            Map.entry(Enchantments.PROJECTILE_PROTECTION, 2.0),
            Map.entry(Enchantments.FEATHER_FALLING, 1.5),
            Map.entry(Enchantments.THORNS, 1.0),
            Map.entry(Enchantments.RESPIRATION, 0.8),
            Map.entry(Enchantments.AQUA_AFFINITY, 0.5),
            Map.entry(Enchantments.DEPTH_STRIDER, 0.8),
            Map.entry(Enchantments.FROST_WALKER, 0.8),
            Map.entry(Enchantments.SWIFT_SNEAK, 0.8),
            Map.entry(Enchantments.SOUL_SPEED, 0.5),
            Map.entry(Enchantments.UNBREAKING, 1.2),
            Map.entry(Enchantments.MENDING, 2.5),
            Map.entry(Enchantments.BINDING_CURSE, -1.5),
            Map.entry(Enchantments.VANISHING_CURSE, -2.5),
            // ── Weapon enchants ──
            Map.entry(Enchantments.SHARPNESS, 2.0),
            Map.entry(Enchantments.SMITE, 1.2),
            Map.entry(Enchantments.BANE_OF_ARTHROPODS, 1.0),
            Map.entry(Enchantments.KNOCKBACK, 0.5),
            Map.entry(Enchantments.FIRE_ASPECT, 1.0),
            Map.entry(Enchantments.SWEEPING_EDGE, 1.0),
            Map.entry(Enchantments.LOOTING, 1.0),
            // ── Ranged enchants ──
            Map.entry(Enchantments.POWER, 2.0),
            Map.entry(Enchantments.PUNCH, 0.7),
            Map.entry(Enchantments.FLAME, 0.8),
            Map.entry(Enchantments.INFINITY, 2.0),
            Map.entry(Enchantments.MULTISHOT, 1.5),
            Map.entry(Enchantments.QUICK_CHARGE, 1.0),
            Map.entry(Enchantments.PIERCING, 1.0),
            // ── Trident enchants ──
            Map.entry(Enchantments.LOYALTY, 1.5),
            Map.entry(Enchantments.RIPTIDE, 1.0),
            Map.entry(Enchantments.CHANNELING, 0.5),
            Map.entry(Enchantments.IMPALING, 1.2),
            // ── Spear enchants ──
            Map.entry(Enchantments.LUNGE, 1.5),
            // ── Tool enchants ──
            Map.entry(Enchantments.EFFICIENCY, 1.5),
            Map.entry(Enchantments.FORTUNE, 1.8),
            Map.entry(Enchantments.SILK_TOUCH, 2.5),
            // ── Fishing ──
            Map.entry(Enchantments.LUCK_OF_THE_SEA, 1.0),
            Map.entry(Enchantments.LURE, 0.8),
            // ── Mace ──
            Map.entry(Enchantments.DENSITY, 1.2),
            Map.entry(Enchantments.BREACH, 1.5),
            Map.entry(Enchantments.WIND_BURST, 1.0)
    );

    // ================ Shared enchantment score ================

    /**
     * Base enchantment score with armor-context default (includes Thorns).
     */
    public static double enchantmentScore(ItemStack stack) {
        return enchantmentScore(stack, true);
    }

    /**
     * Sums weight * level from ENCHANT_WEIGHTS for each enchantment on the
     * stack. When armorContext is true, Thorns uses its table weight; when
     * false, Thorns is penalized at -3.0 per level instead.
     */
    public static double enchantmentScore(ItemStack stack, boolean armorContext) {
        ItemEnchantments enchantments = stack.getEnchantments();
        if (enchantments.isEmpty()) return 0.0;

        double total = 0.0;
        // Each enchantment is matched against the table by a linear scan; enchantments absent from
        // the table add nothing.
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            int level = enchantments.getLevel(holder);
            // Outside armor context Thorns counts against the item.
            if (!armorContext && holder.is(Enchantments.THORNS)) {
                total -= 3.0 * level;
                continue;
            }
            for (var entry : ENCHANT_WEIGHTS.entrySet()) {
                if (holder.is(entry.getKey())) {
                    total += entry.getValue() * level;
                    break;
                }
            }
        }
        return total;
    }

    // ================ Durability factor ================

    /**
     * Fraction of remaining durability in [0.0, 1.0]; unbreakable and
     * non-damageable items count as 1.0.
     */
    public static double durabilityFactor(ItemStack stack) {
        // Unbreakable items never wear out.
        if (stack.has(DataComponents.UNBREAKABLE)) {
            return 1.0;
        }
        int maxDamage = stack.getMaxDamage();
        // Items with no max damage count as fully intact, avoiding a division by zero.
        if (maxDamage <= 0) return 1.0;
        // Example: 100 damage on a 400 maximum gives 0.75.
        return 1.0 - ((double) stack.getDamageValue() / maxDamage);
    }

    // ================ Combined attribute + enchantment modifier iterator ================

    /**
     * Iterates over the stack's ATTRIBUTE_MODIFIERS component for the slot
     * and then over the enchantment-sourced modifiers from
     * EnchantmentHelper.forEachModifier.
     */
    private static void forEachCombinedModifier(ItemStack stack, EquipmentSlot slot,
                                                BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        ItemAttributeModifiers base = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (base != null) {
            base.forEach(slot, consumer);
        }
        // Enchantment-granted attributes are added after the item's own, so both count toward the
        // totals.
        EnchantmentHelper.forEachModifier(stack, slot, consumer);
    }

    // ================ Hard-reject check ================

    /**
     * Returns true if this item should never be chosen:
     * - it has the PREVENT_ARMOR_CHANGE enchantment effect;
     * - it has Curse of Vanishing and the hardRejectVanishingCurse
     *   config flag is on.
     */
    public static boolean isHardRejected(ItemStack stack) {
        // Items with this effect cannot be taken off once worn, so they are rejected even when
        // config flags are off.
        if (EnchantmentHelper.has(stack, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)) {
            return true;
        }
        if (OrganizerConfig.get().hardRejectVanishingCurse) {
            ItemEnchantments enchantments = stack.getEnchantments();
            for (Holder<Enchantment> holder : enchantments.keySet()) {
                if (holder.is(Enchantments.VANISHING_CURSE)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ================ Armor scoring ================

    /**
     * Armor score for the given equipment slot: ARMOR * 4.0 +
     * TOUGHNESS * 3.0 + KNOCKBACK_RESISTANCE * 10.0 (including
     * enchantment-sourced modifiers), plus the enchantment score and
     * half the durability factor. Empty and hard-rejected stacks
     * return -∞.
     */
    public static double armorScore(ItemStack stack, EquipmentSlot slot) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        if (isHardRejected(stack)) return Double.NEGATIVE_INFINITY;

        // Single-element arrays let the lambda add to totals, since locals captured by lambdas
        // must be effectively final.
        double[] armor = {0.0};
        double[] toughness = {0.0};
        double[] knockbackRes = {0.0};
        forEachCombinedModifier(stack, slot, (attrHolder, modifier) -> {
            double amount = modifier.amount();
            // Identity comparison works because the attribute holders are shared registry
            // references.
            if (attrHolder == Attributes.ARMOR) {
                armor[0] += amount;
            } else if (attrHolder == Attributes.ARMOR_TOUGHNESS) {
                toughness[0] += amount;
            } else if (attrHolder == Attributes.KNOCKBACK_RESISTANCE) {
                knockbackRes[0] += amount;
            }
        });

        // Example: 8 armor, 3 toughness and 0.1 knockback resistance give 32 + 9 + 1 = 42.0 before
        // enchantments and durability.
        double score = armor[0] * 4.0 + toughness[0] * 3.0 + knockbackRes[0] * 10.0;
        // The one-argument overload is the armor context, so Thorns adds its table weight here.
        score += enchantmentScore(stack);
        score += durabilityFactor(stack) * 0.5;
        return score;
    }

    // ================ Weapon scoring ================

    /**
     * Melee weapon score from main-hand attack damage and attack speed.
     * Effective speed is max(0.1, 4.0 + attackSpeed) so strongly negative
     * speed modifiers can't drive it below 0.1.
     */
    public static double meleeWeaponScore(ItemStack stack) {
        // Unlike armor, weapons are not hard-rejected here.
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;

        double[] damage = {0.0};
        double[] speed = {0.0};
        forEachCombinedModifier(stack, EquipmentSlot.MAINHAND, (attrHolder, modifier) -> {
            double amount = modifier.amount();
            if (attrHolder == Attributes.ATTACK_DAMAGE) {
                damage[0] += amount;
            } else if (attrHolder == Attributes.ATTACK_SPEED) {
                speed[0] += amount;
            }
        });

        // The 4.0 base plus the modifier gives hits per second; example: -2.4 becomes 1.6, while
        // -5.0 is clamped to 0.1.
        double effectiveSpeed = Math.max(0.1, 4.0 + speed[0]);
        // Example: 6 damage and -2.4 speed give 18.0 + 1.6 = 19.6 before enchantments and
        // durability.
        double score = damage[0] * 3.0 + effectiveSpeed * 1.0;
        score += enchantmentScore(stack, false);
        score += durabilityFactor(stack) * 0.3;
        return score;
    }

    /**
     * Ranged weapon score: enchantments and durability only. Accepts any
     * non-empty input.
     */
    public static double rangedWeaponScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        // Any non-empty stack gets a finite score, so callers must pick which items count as
        // ranged.
        return enchantmentScore(stack, false) + durabilityFactor(stack) * 0.3;
    }

    /**
     * Tool score, weighted mainly on the tool's own mining speed plus the
     * main-hand MINING_EFFICIENCY attribute, plus enchantments and durability.
     */
    public static double toolScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;

        double[] miningEfficiency = {toolMiningSpeed(stack)};
        forEachCombinedModifier(stack, EquipmentSlot.MAINHAND, (attrHolder, modifier) -> {
            if (attrHolder == Attributes.MINING_EFFICIENCY) {
                miningEfficiency[0] += modifier.amount();
            }
        });

        // Example: mining speed 8.0 and a 2.0 efficiency bonus give 30.0 before enchantments and
        // durability.
        double score = miningEfficiency[0] * 3.0;
        score += enchantmentScore(stack, false);
        score += durabilityFactor(stack) * 0.3;
        return score;
    }

    /**
     * Axe score combining attack damage (x3.0) and the tool's own mining
     * speed plus MINING_EFFICIENCY (x1.5), plus enchantments and durability.
     */
    public static double axeScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;

        double[] damage = {0.0};
        double[] miningEfficiency = {toolMiningSpeed(stack)};
        forEachCombinedModifier(stack, EquipmentSlot.MAINHAND, (attrHolder, modifier) -> {
            if (attrHolder == Attributes.ATTACK_DAMAGE) {
                damage[0] += modifier.amount();
            } else if (attrHolder == Attributes.MINING_EFFICIENCY) {
                miningEfficiency[0] += modifier.amount();
            }
        });

        // Damage weighs twice as much as mining efficiency here, so a hard-hitting axe outranks a
        // fast-mining one.
        double score = damage[0] * 3.0 + miningEfficiency[0] * 1.5;
        score += enchantmentScore(stack, false);
        score += durabilityFactor(stack) * 0.3;
        return score;
    }

    /**
     * The fastest speed among the rules of the stack's TOOL component, which
     * is where a tool's tier sets its mining speed; 0.0 without one.
     */
    private static double toolMiningSpeed(ItemStack stack) {
        Tool tool = stack.get(DataComponents.TOOL);
        double speed = 0.0;
        if (tool != null) {
            for (Tool.Rule rule : tool.rules()) {
                speed = Math.max(speed, rule.speed().orElse(0.0f));
            }
        }
        return speed;
    }

    // ================ Food / consumable clutch cluster ================

    /**
     * True for healing food: golden apples and enchanted golden apples.
     */
    public static boolean isHealingFood(ItemStack stack) {
        return stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    /**
     * Healing-food score. Only golden and enchanted golden apples count;
     * anything else returns -∞. Stack count adds a small tiebreaker so
     * larger stacks win when all else ties.
     */
    public static double healingFoodScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        if (!isHealingFood(stack)) return Double.NEGATIVE_INFINITY;

        // An enchanted golden apple outranks any plain golden apple stack: counts add at most 0.64
        // at 64 items.
        double score = stack.is(Items.ENCHANTED_GOLDEN_APPLE) ? 10.0 : 1.0;
        score += stack.getCount() * 0.01; // tiebreaker: larger stack wins
        return score;
    }

    /**
     * Saturation-food score: nutrition + 2 * saturation from the FOOD
     * component. Healing food and items without a FOOD component
     * return -∞.
     */
    public static double saturationFoodScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        // Golden apples are kept out of this category so they stay in the healing slot.
        if (isHealingFood(stack)) return Double.NEGATIVE_INFINITY;

        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return Double.NEGATIVE_INFINITY;
        }
        // Example: nutrition 8 and saturation 12.8 give 8 + 25.6 = 33.6.
        return food.nutrition() * 1.0 + food.saturation() * 2.0;
    }

    /**
     * Shield score: only shields are eligible; durability + enchantment base.
     * Non-shields return -∞.
     */
    public static double shieldScore(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.SHIELD)) return Double.NEGATIVE_INFINITY;
        return enchantmentScore(stack, false) + durabilityFactor(stack) * 0.3;
    }

    /**
     * Clutch item score: a powder snow bucket scores 2.0, wind charges
     * score 1.0 plus 0.01 per item up to 16, anything else is -∞.
     */
    public static double clutchItemScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        if (stack.is(Items.POWDER_SNOW_BUCKET)) {
            // A fixed score regardless of count, so a bucket always beats wind charges (at most
            // 1.16).
            return 2.0;
        }
        if (stack.is(Items.WIND_CHARGE)) {
            // Counts above 16 add nothing; example: 10 charges score 1.10 and 64 score 1.16.
            return 1.0 + Math.min(stack.getCount(), 16) * 0.01;
        }
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Raw stack count as a score, so larger stacks win. Returns -∞ for
     * empty stacks so they can never win.
     */
    public static double countScore(ItemStack stack) {
        if (stack.isEmpty()) return Double.NEGATIVE_INFINITY;
        // Example: a stack of 32 scores 32.0; any non-empty stack beats an empty one.
        return stack.getCount();
    }
}
