// Stand-in for Minecraft's Enchantment: its effect components and the attribute modifiers it grants.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Set;
import java.util.function.IntToDoubleFunction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class Enchantment {
    /** Adds amount(level) to the attribute while the item is in one of the slots. */
    public record AttributeEffect(Identifier id, Holder<Attribute> attribute, IntToDoubleFunction amount, Set<EquipmentSlot> slots) {}

    /**
     * Types only; Minecraft's effects map each component type to a value.
     */
    private final Set<DataComponentType<?>> effects;
    private final List<AttributeEffect> attributeEffects;

    public Enchantment(Set<DataComponentType<?>> effects, List<AttributeEffect> attributeEffects) {
        this.effects = Set.copyOf(effects);
        this.attributeEffects = List.copyOf(attributeEffects);
    }

    public Set<DataComponentType<?>> effects() { return effects; }

    public List<AttributeEffect> attributeEffects() { return attributeEffects; }
}
