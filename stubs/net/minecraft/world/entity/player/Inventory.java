// Stand-in for Minecraft's player Inventory: 0-8 hotbar, 9-35 main, 36-39 armor feet to head, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    /**
     * All 41 slots share this one list, while Minecraft's items list holds only the 36 hotbar and
     * main slots.
     */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    private int selected;

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Hotbar slot out of range: " + slot);
        }
        selected = slot;
    }

    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public void setItem(int index, ItemStack stack) {
        items.set(index, stack);
    }
}
