// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a label, hover, focus and tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public boolean isHovered() { return isHovered; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    // Called by the screen when a click lands on this visible, active widget.
    public abstract void onClick(double mouseX, double mouseY);

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    // What this widget looks like, e.g. `button "Done" at 10,20 100x20`.
    protected abstract String describe();

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        isHovered = visible && isMouseOver(mouseX, mouseY);
        if (!visible) return;
        graphics.record(describe() + (isHovered ? " [hovered]" : "") + (active ? "" : " [inactive]")
                + (focused ? " [focused]" : ""));
        if (isHovered && tooltip != null) graphics.record("tooltip \"" + tooltip.getMessage().getString() + "\"");
    }
}
