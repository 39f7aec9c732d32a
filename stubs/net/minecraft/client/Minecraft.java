// Stand-in for Minecraft's client: starts the mods, holds the player and screens, and takes the host's input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public final Options options;
    public final Gui gui;
    private double mouseX;
    private double mouseY;

    /** Starts the game in the loader's game folder: the "main", then the "client" entrypoints run. */
    public Minecraft() {
        instance = this;
        FabricLoader loader = FabricLoader.getInstance();
        options = new Options(loader.getGameDir().resolve("options.txt"));
        gui = new Gui(this);
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // As after the game loads its options: key presses reach the mappings by their current keys.
        KeyMapping.resetMapping();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins a world: a player with an empty inventory, with its game mode and level. */
    public LocalPlayer joinWorld() {
        player = new LocalPlayer(this);
        gameMode = new MultiPlayerGameMode();
        level = new ClientLevel(this);
        return player;
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** A left click at the point, given to the open screen. */
    public boolean click(double x, double y) {
        moveMouse(x, y);
        Screen screen = gui.screen();
        return screen != null && screen.mouseClicked(x, y);
    }

    /** A key press: to the open screen, or with no screen open to the key mappings. */
    public void pressKey(int key) {
        KeyEvent event = new KeyEvent(key, 0, 0);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.keyPressed(event);
        } else {
            KeyMapping.click(InputConstants.getKey(event));
        }
    }

    public void typeText(String text) {
        Screen screen = gui.screen();
        for (char c : text.toCharArray()) {
            if (screen != null) {
                screen.charTyped(c);
            }
        }
    }

    /** One frame of the open screen at the mouse position; what it draws comes back as lines. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        }
        return graphics;
    }
}
