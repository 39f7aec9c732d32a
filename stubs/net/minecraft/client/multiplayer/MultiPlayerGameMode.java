// Stand-in for Minecraft's MultiPlayerGameMode: applies a container click to the player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, LocalPlayer player) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slot, button, input, player.getInventory());
        }
    }
}
