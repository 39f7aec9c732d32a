// Stand-in for Minecraft's InventoryMenu: 0 crafting result, 1-4 grid, 5-8 armor head to feet, 9-35 main, 36-44 hotbar, 45 offhand.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final List<ItemStack> crafting = new ArrayList<>(Collections.nCopies(5, ItemStack.EMPTY));

    public InventoryMenu(Inventory inventory) {
        super(0);
        slots.add(new Slot(crafting, 0, false));
        for (int i = 1; i <= 4; i++) {
            slots.add(new Slot(crafting, i, true));
        }
        // These armor slots take any item, while Minecraft's armor slots accept only items
        // equippable in that slot.
        for (int i = 0; i < 4; i++) {
            slots.add(new Slot(inventory.items, 39 - i, true));
        }
        for (int i = 9; i < 36; i++) {
            slots.add(new Slot(inventory.items, i, true));
        }
        for (int i = 0; i < 9; i++) {
            slots.add(new Slot(inventory.items, i, true));
        }
        slots.add(new Slot(inventory.items, Inventory.SLOT_OFFHAND, true));
    }
}
