/*
 * Defines the roles a hotbar slot can take, each paired with a readable label that displayName()
 * returns; NONE, labelled Unmanaged, marks a slot the organizer leaves alone.
 */
package me.aldanix.inventoryorganizer.client.sort;

/**
 * What a single hotbar slot is "for". Each sort mode assigns one
 * HotbarRole to every hotbar slot.
 */
public enum HotbarRole {
    /**
     * OrganizerConfig saves roles by constant name and reads them back with valueOf, so renaming a
     * constant turns saved slots into NONE.
     */
    NONE("Unmanaged"),
    SWORD("Sword"),
    MACE("Mace"),
    SPEAR("Spear"),
    TRIDENT("Trident"),
    RANGED_WEAPON("Ranged Weapon"),
    PICKAXE("Pickaxe"),
    AXE("Axe"),
    SHOVEL("Shovel"),
    FOOD_HEALING("Healing Food"),
    FOOD_SATURATION("Saturation Food"),
    WEB("Cobweb"),
    WATER_BUCKET("Water Bucket"),
    CLUTCH_ITEM("Clutch Item"),
    BLOCK("Building Block"),
    TOTEM("Totem of Undying"),
    END_CRYSTAL("End Crystal"),
    OBSIDIAN("Obsidian"),
    SPLASH_POTION("Splash Potion"),
    ENDER_PEARL("Ender Pearl"),
    WIND_CHARGE("Wind Charge"),
    SHIELD("Shield"),
    ELYTRA("Elytra"),
    FISHING_ROD("Fishing Rod"),
    ARROW("Arrow");

    private final String displayName;

    HotbarRole(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
