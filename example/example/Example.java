// Example host run, not part of the mod: starts the stand-in game with the mod, opens the player's
// inventory, draws it, clicks the sort-PvP button, ticks until the clicks are played back and prints
// the inventory. Chat, overlay and sound lines are printed as they come.
package example;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        // Uses the default game folder only when none was given, so a folder set with -D on the
        // command line wins.
        if (System.getProperty(FabricLoader.GAME_DIR_PROPERTY) == null) {
            System.setProperty(FabricLoader.GAME_DIR_PROPERTY, "target/example-game");
        }
        Minecraft game = new Minecraft();
        LocalPlayer player = game.joinWorld();
        Inventory inventory = player.getInventory();
        ItemStack sharpSword = new ItemStack(Items.DIAMOND_SWORD);
        // Level 3 Sharpness is added to the diamond sword before it goes into inventory slot 10.
        sharpSword.enchant(BuiltInRegistries.ENCHANTMENT.getOrThrow(Enchantments.SHARPNESS), 3);
        // Inventory indices 0-8 are the hotbar and 9 upward the main inventory, so beef and the
        // iron sword start on the hotbar and the rest start in the main grid.
        inventory.setItem(0, new ItemStack(Items.COOKED_BEEF, 10));
        inventory.setItem(1, new ItemStack(Items.IRON_SWORD));
        inventory.setItem(9, new ItemStack(Items.DIRT, 40));
        inventory.setItem(10, sharpSword);
        inventory.setItem(11, new ItemStack(Items.DIAMOND_CHESTPLATE));
        inventory.setItem(12, new ItemStack(Items.IRON_HELMET));
        inventory.setItem(13, new ItemStack(Items.COOKED_BEEF, 30));
        inventory.setItem(14, new ItemStack(Items.SHIELD));
        inventory.setItem(20, new ItemStack(Items.DIRT, 30));

        game.gui.setScreen(new InventoryScreen(player));
        // A frame is drawn before the widgets are searched, as TestGame.openInventory also does
        // after setting the screen.
        game.render().lines().forEach(System.out::println);

        // The icon buttons have empty labels, so the PvP button is found by its translated tooltip
        // text.
        String pvpTooltip = Component.translatable("button.inventoryorganizer.sort_pvp").getString();
        for (AbstractWidget widget : game.gui.screen().widgets()) {
            if (widget.getTooltip() != null && widget.getTooltip().getMessage().getString().equals(pvpTooltip)) {
                // The buttons are 11x11, so x+5, y+5 lands near the centre; a button at 284,104 is
                // clicked at 289,109.
                System.out.println("click sort-PvP at " + (widget.getX() + 5) + "," + (widget.getY() + 5));
                game.click(widget.getX() + 5, widget.getY() + 5);
            }
        }
        // Runs a fixed 40 ticks instead of waiting for the click queue to drain, because the
        // clicks are played back one tick at a time.
        for (int tick = 0; tick < 40; tick++) {
            game.tick();
        }
        // Menu slots 0-4 are the crafting result and grid, so the print starts at the armor slots
        // and runs through main, hotbar and offhand.
        for (int slot = 5; slot < player.inventoryMenu.slots.size(); slot++) {
            ItemStack stack = player.inventoryMenu.getSlot(slot).getItem();
            if (!stack.isEmpty()) {
                System.out.println("slot " + slot + ": " + stack);
            }
        }
    }
}
