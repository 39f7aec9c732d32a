// Stand-in for Minecraft's InventoryScreen: the player's inventory panel, drawing the items in its slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class InventoryScreen extends Screen {
    private static final int PANEL_WIDTH = 176;
    private static final int PANEL_HEIGHT = 166;
    private final LocalPlayer player;

    public InventoryScreen(LocalPlayer player) {
        super(Component.translatable("container.crafting"));
        this.player = player;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        for (int i = 5; i <= 45; i++) {
            ItemStack stack = player.inventoryMenu.getSlot(i).getItem();
            if (stack.isEmpty()) continue;
            int sx, sy;
            if (i <= 8) { sx = 8; sy = 8 + (i - 5) * 18; }                            // armor, head to feet
            else if (i <= 35) { sx = 8 + (i - 9) % 9 * 18; sy = 84 + (i - 9) / 9 * 18; } // main
            else if (i <= 44) { sx = 8 + (i - 36) * 18; sy = 142; }                     // hotbar
            else { sx = 77; sy = 62; }                                                  // offhand
            graphics.item(stack, left + sx, top + sy);
        }
    }
}
