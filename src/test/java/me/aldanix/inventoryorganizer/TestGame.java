package me.aldanix.inventoryorganizer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.aldanix.inventoryorganizer.client.sort.ClickEngine;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * The host's part for the tests: one game per test run in a temporary game folder (the mod's
 * entrypoints run once, as in the game), a fresh player per test, and user-like input.
 */
public final class TestGame {
    /** Saved before the first start: SWORD on R, and a key that no longer exists for SHIELD. */
    public static final String SEED_CONFIG = "{\"roleKeybinds\": {\"SWORD\": \"key.keyboard.r\", \"SHIELD\": \"key.keyboard.no_such_key\"}}";
    /**
     * One game for the whole run, so the mod's entrypoints run only once. State that outlives a
     * test must be reset by freshPlayer.
     */
    private static Minecraft game;
    /** Each registered key mapping as name=saved key, right after the mod started. */
    public static final List<String> KEYS_AT_START = new java.util.ArrayList<>();

    private TestGame() {
    }

    /**
     * Synchronized so that at most one game and one temporary folder are made.
     */
    public static synchronized Minecraft game() {
        if (game == null) {
            try {
                Path dir = Files.createTempDirectory("io-game");
                // Set before the game is created. FabricLoader resolves configFile() from this
                // folder.
                System.setProperty(FabricLoader.GAME_DIR_PROPERTY, dir.toString());
                Files.createDirectories(configFile().getParent());
                Files.writeString(configFile(), SEED_CONFIG);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            game = new Minecraft();
            // Snapshot taken right after start, before any test rebinds a key.
            game.options.keyMappings.forEach(m -> KEYS_AT_START.add(m.getName() + "=" + m.saveString()));
        }
        return game;
    }

    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("inventoryorganizer.json");
    }

    /** A new player with an empty inventory, no screen, no queued clicks and the default settings. */
    public static LocalPlayer freshPlayer() {
        Minecraft mc = game();
        // Clicks still queued from the previous test are dropped so they never play against the
        // new player.
        ClickEngine.clear();
        mc.gui.setScreen(null);
        resetConfig();
        mc.gui.shown().clear();
        return mc.joinWorld();
    }

    /** Puts every setting back to its default, as a first start would have it. */
    public static void resetConfig() {
        OrganizerConfig config = OrganizerConfig.get();
        OrganizerConfig defaults = new OrganizerConfig();
        try {
            // getFields sees only public fields, so only those are reset. Static fields and
            // roleKeybinds are left alone. Values are assigned as-is from the throwaway defaults
            // object.
            for (Field field : OrganizerConfig.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("roleKeybinds")) {
                    field.set(config, field.get(defaults));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static InventoryScreen openInventory() {
        Minecraft mc = game();
        InventoryScreen screen = new InventoryScreen(mc.player);
        mc.gui.setScreen(screen);
        // Draws one frame so the screen is laid out before any widget lookup or click.
        mc.render();
        return screen;
    }

    /** Ticks until the queued clicks are played back, at most the given number of ticks. */
    public static int tickUntilIdle(int maxTicks) {
        int ticks = 0;
        // The "ticks == 0" test forces at least one tick, even if nothing is queued yet when the
        // call starts. The count is returned so callers can check the work was spread out.
        while (ticks < maxTicks && (ticks == 0 || ClickEngine.isBusy())) {
            game().tick();
            ticks++;
        }
        return ticks;
    }

    /** The open screen's widget whose label or tooltip reads the text. */
    public static AbstractWidget widget(String text) {
        // The first match wins. Icon buttons have empty labels and are found by their tooltip.
        for (AbstractWidget w : game().gui.screen().widgets()) {
            if (w.getMessage().getString().equals(text)
                    || w.getTooltip() != null && w.getTooltip().getMessage().getString().equals(text)) {
                return w;
            }
        }
        throw new AssertionError("No widget reads " + text);
    }

    /** Moves the mouse to the widget, draws a frame (hover) and clicks it. */
    public static void click(AbstractWidget w) {
        Minecraft mc = game();
        // The frame is drawn between move and click so the widget is hovered when it is clicked.
        // The +2 px keeps the click inside the widget.
        mc.moveMouse(w.getX() + 2, w.getY() + 2);
        mc.render();
        mc.click(w.getX() + 2, w.getY() + 2);
    }

    public static void click(String text) {
        click(widget(text));
    }

    /** A click just inside the top-left corner of whatever the open screen has at that point. */
    public static void clickAt(int x, int y) {
        // No frame is drawn, so no hover state is set before this click.
        game().click(x + 2, y + 2);
    }

    public static void put(int inventorySlot, ItemStack stack) {
        game().player.getInventory().setItem(inventorySlot, stack);
    }

    /** The item in a slot of the player's inventory menu (5-8 armor, 9-35 main, 36-44 hotbar, 45 offhand). */
    public static ItemStack menuItem(int menuSlot) {
        return game().player.inventoryMenu.getSlot(menuSlot).getItem();
    }

    public static ItemStack enchanted(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        stack.enchant(BuiltInRegistries.ENCHANTMENT.getOrThrow(key), level);
        return stack;
    }

    public static List<String> shown() {
        return game().gui.shown();
    }

    public static Inventory inventory() {
        return game().player.getInventory();
    }
}
