package me.aldanix.inventoryorganizer;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint for the mod; all organizer behaviour is registered from the client entrypoint
 * instead.
 */
public class Inventoryorganizer implements ModInitializer {
    @Override
    public void onInitialize() {
        // Intentionally empty: the organizer is client-centred.
    }
}
