// Stand-in for Minecraft's AttributeModifier: an id and an amount added to an attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/**
 * No operation: amounts only add, unlike Minecraft's three operations.
 */
public record AttributeModifier(Identifier id, double amount) {}
