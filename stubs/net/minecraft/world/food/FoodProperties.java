// Stand-in for Minecraft's FoodProperties component: nutrition and saturation of a food.
package net.minecraft.world.food;

/**
 * No always-edible flag, unlike Minecraft's.
 */
public record FoodProperties(int nutrition, float saturation) {}
