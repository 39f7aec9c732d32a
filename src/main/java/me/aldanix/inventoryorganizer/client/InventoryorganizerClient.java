package me.aldanix.inventoryorganizer.client;

import java.util.Map;

import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;
import me.aldanix.inventoryorganizer.client.sort.SortPlanner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;

/**
 * Client entrypoint. Each client tick handles role keybind presses,
 * the periodic hotbar auto-refill and the hover-expand check of the
 * open screen.
 */
public class InventoryorganizerClient implements ClientModInitializer {

    // Auto-refill runs every 40 ticks (2 seconds).
    private int autoRefillCounter = 0;
    // Last selected hotbar slot, used to detect a slot change in this tick.
    private int lastSelectedSlot = -1;

    @Override
    public void onInitializeClient() {
        // Touching the config here loads it before the keybinds read saved keys from it.
        OrganizerConfig.get();

        // Register per-role sort keybinds.
        RoleKeybinds.registerAll();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Nothing below is meaningful without a player; the slot tracker also stays untouched
            // until one exists.
            if (client.player == null) return;

            int selectedSlot = client.player.getInventory().getSelectedSlot();
            // The first tick with a player always counts as a change because the tracker starts at
            // -1.
            boolean slotJustChanged = selectedSlot != lastSelectedSlot;
            lastSelectedSlot = selectedSlot;

            // Drain all role key presses; presses in a tick where the
            // selected slot changed are consumed without equipping.
            for (Map.Entry<HotbarRole, KeyMapping> entry : RoleKeybinds.all().entrySet()) {
                // Loop until consumeClick is false so several presses in one tick are all drained;
                // leaving them queued would replay them on the next tick.
                while (entry.getValue().consumeClick()) {
                    // Presses in a slot-change tick are still consumed so they cannot fire a tick
                    // later.
                    if (!slotJustChanged) {
                        SortPlanner.quickEquipRole(client, entry.getKey());
                    }
                }
            }

            if (OrganizerConfig.get().autoRefillHotbar) {
                autoRefillCounter++;
                // With the flag on, refill runs on the 40th counted tick, then every 40 ticks; the
                // counter pauses while the flag is off.
                if (autoRefillCounter >= 40) {
                    autoRefillCounter = 0;
                    SortPlanner.autoRefillTick(client);
                }
            }

            if (client.gui != null) {
                var screen = client.gui.screen();
                if (screen instanceof InventoryOrganizerScreenAccess access) {
                    access.inventoryorganizer$tickHoverExpand();
                }
            }
        });
    }
}
