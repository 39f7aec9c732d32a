// Stand-in for Minecraft's LocalPlayer: inventory, its menu, hurt timer, and chat/overlay messages.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public class LocalPlayer {
    private final Minecraft minecraft;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int hurtTime;

    public LocalPlayer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void sendSystemMessage(Component message) {
        minecraft.gui.show("[CHAT] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        minecraft.gui.show("[OVERLAY] " + message.getString());
    }
}
