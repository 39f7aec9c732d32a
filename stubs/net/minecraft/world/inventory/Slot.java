// Stand-in for Minecraft's Slot: one place of a container shown in a menu.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private final List<ItemStack> container;
    private final int index;
    private final boolean mayPlace;

    public Slot(List<ItemStack> container, int index, boolean mayPlace) {
        this.container = container;
        this.index = index;
        this.mayPlace = mayPlace;
    }

    public ItemStack getItem() {
        return container.get(index);
    }

    public void set(ItemStack stack) {
        container.set(index, stack);
    }

    /**
     * Takes no stack, unlike Minecraft's mayPlace(ItemStack).
     */
    public boolean mayPlace() {
        return mayPlace;
    }
}
