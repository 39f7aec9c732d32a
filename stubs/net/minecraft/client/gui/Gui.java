// Stand-in for Minecraft's Gui: the open screen, and the chat, overlay and sound lines printed as the display.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private final Minecraft minecraft;
    private final List<String> shown = new ArrayList<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens a screen at the fixed GUI size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }

    public Screen screen() {
        return screen;
    }

    /** Prints a display line such as "[CHAT] text" and keeps it for the host. */
    public void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    public List<String> shown() {
        return shown;
    }
}
