// Stand-in for Minecraft's Screen: a titled GUI page holding widgets that get clicks, keys and typed text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.font = new Font();
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
    }

    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(renderables);
    }

    private AbstractWidget focused() {
        for (AbstractWidget w : renderables) if (w.isFocused()) return w;
        return null;
    }

    // The topmost (last added) visible, active widget under the point takes focus and the click.
    public boolean mouseClicked(double mouseX, double mouseY) {
        List<AbstractWidget> snapshot = List.copyOf(renderables);
        AbstractWidget hit = null;
        for (int i = snapshot.size() - 1; i >= 0 && hit == null; i--) {
            AbstractWidget w = snapshot.get(i);
            if (w.visible && w.active && w.isMouseOver(mouseX, mouseY)) hit = w;
        }
        for (AbstractWidget w : snapshot) w.setFocused(w == hit);
        if (hit == null) return false;
        hit.onClick(mouseX, mouseY); // may rebuild the widgets, hence the snapshot
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KEY_ESCAPE) {
            onClose();
            return true;
        }
        AbstractWidget w = focused();
        return w != null && w.keyPressed(event);
    }

    public boolean charTyped(char c) {
        AbstractWidget w = focused();
        return w != null && w.charTyped(c);
    }

    public void onClose() {
        this.minecraft.gui.setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record("screen \"" + title.getString() + "\"");
        for (AbstractWidget w : List.copyOf(renderables)) w.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
