// Stand-in for Minecraft's Tool component: the mining speeds a tool has, one per rule.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

/**
 * Minecraft's Tool also holds a default speed; its rules name blocks.
 */
public record Tool(List<Rule> rules) {
    /** The speed on the blocks the rule covers; empty when the rule sets none. */
    public record Rule(Optional<Float> speed) {}
}
