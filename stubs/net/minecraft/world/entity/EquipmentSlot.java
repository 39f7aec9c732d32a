// Stand-in for Minecraft's EquipmentSlot: hands and the four armor slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * No BODY slot, unlike Minecraft's.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public boolean isArmor() {
        return this == FEET || this == LEGS || this == CHEST || this == HEAD;
    }
}
