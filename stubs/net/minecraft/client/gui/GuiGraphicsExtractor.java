// Stand-in for Minecraft's GuiGraphicsExtractor: records each thing drawn in a frame as one text line.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return Collections.unmodifiableList(lines);
    }

    public void record(String line) {
        lines.add(line);
    }

    // A sprite whose texture file is not on the class path is recorded as MISSING.
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        if (GuiGraphicsExtractor.class.getClassLoader().getResource(file) == null) {
            record("MISSING sprite " + sprite);
        } else {
            record("sprite " + sprite + " at " + x + "," + y + " " + width + "x" + height);
        }
    }

    public void item(ItemStack stack, int x, int y) {
        record("item " + stack + " at " + x + "," + y);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        record("text \"" + text.getString() + "\" at " + x + "," + y);
    }
}
