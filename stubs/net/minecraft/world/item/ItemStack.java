// Stand-in for Minecraft's ItemStack: a count of one item with its components, damage and enchantments.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count; // the shared EMPTY never changes
    }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments = enchantments; // immutable
        return copy;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItem().is(tag); }

    /** The item's value of the component, or null. */
    public <T> T get(DataComponentType<T> type) {
        // Only the item's default is read, since stacks here keep no component changes of their
        // own, unlike Minecraft's per-stack component patch.
        return getItem().getDefault(type);
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !(isDamageableItem() && damage > 0);
    }

    private boolean isDamageableItem() { return getMaxDamage() > 0 && !has(DataComponents.UNBREAKABLE); }

    public int getMaxDamage() { return getItem().getMaxDamage(); }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int damage) {
        if (this != EMPTY) this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public ItemEnchantments getEnchantments() { return enchantments; }

    /** Adds the enchantment, keeping the higher level when it is already there. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (this == EMPTY) return;
        enchantments = enchantments.withLevel(enchantment, Math.max(level, enchantments.getLevel(enchantment)));
    }

    /** Same item, and equal damage and enchantments (counts ignored). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty()) return true;
        return a.damage == b.damage && a.enchantments.equals(b.enchantments);
    }

    /** e.g. "3 minecraft:bread". */
    @Override public String toString() { return getCount() + " " + getItem(); }
}
