// Stand-in for Minecraft's Attribute: a named entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

/**
 * No min or max clamp, unlike Minecraft's RangedAttribute.
 */
public record Attribute(String descriptionId, double defaultValue) {}
