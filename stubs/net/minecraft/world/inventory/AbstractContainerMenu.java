// Stand-in for Minecraft's AbstractContainerMenu: slots, the cursor stack, and PICKUP and SWAP clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** PICKUP picks up, places, merges or swaps with the cursor; SWAP exchanges the slot with hotbar index button. */
    public void clicked(int slotIndex, int button, ContainerInput input, Inventory inventory) {
        // PICKUP ignores button, so a right click moves the whole stack where Minecraft splits it;
        // slot -999 throws instead of dropping.
        Slot slot = getSlot(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (input == ContainerInput.SWAP) {
            slot.set(inventory.getItem(button));
            inventory.setItem(button, inSlot);
        } else if (input != ContainerInput.PICKUP) {
            throw new UnsupportedOperationException("Click not handled by the stand-in: " + input);
        } else if (carried.isEmpty()) {
            carried = inSlot;
            slot.set(ItemStack.EMPTY);
        } else if (!slot.mayPlace()) {
            return;
        } else if (inSlot.isEmpty()) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int moved = Math.max(0, Math.min(carried.getCount(), inSlot.getMaxStackSize() - inSlot.getCount()));
            ItemStack merged = inSlot.copy();
            merged.grow(moved);
            slot.set(merged);
            ItemStack rest = carried.copy();
            rest.shrink(moved);
            carried = rest.isEmpty() ? ItemStack.EMPTY : rest;
        } else {
            slot.set(carried);
            carried = inSlot;
        }
    }
}
