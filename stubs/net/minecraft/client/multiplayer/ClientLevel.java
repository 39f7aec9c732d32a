// Stand-in for Minecraft's ClientLevel: a local sound is printed as "[SOUND] <id> <volume> <pitch>".
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientLevel {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void playLocalSound(LocalPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) {
        minecraft.gui.show("[SOUND] " + sound.location() + " " + volume + " " + pitch);
    }
}
