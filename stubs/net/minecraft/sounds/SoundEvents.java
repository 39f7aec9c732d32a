// Stand-in for Minecraft's SoundEvents: the sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");

    /**
     * The holder is only built, not registered, unlike Minecraft's sound event registry.
     */
    private static Holder<SoundEvent> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return new Holder<>(ResourceKey.create("sound_event", id), new SoundEvent(id));
    }
}
