// Stand-in for Minecraft's ItemTags: the item tags the mod checks (members listed on each Item).
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> SPEARS = bind("spears");
    public static final TagKey<Item> ARROWS = bind("arrows");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> SHOVELS = bind("shovels");
    public static final TagKey<Item> HOES = bind("hoes");
    public static final TagKey<Item> AXES = bind("axes");

    private static TagKey<Item> bind(String name) {
        return new TagKey<>("item", Identifier.withDefaultNamespace(name));
    }
}
