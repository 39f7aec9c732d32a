package me.aldanix.inventoryorganizer.client.sort;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

/**
 * Plays back queued container clicks on the client tick, running at most
 * the configured number of moves per tick. The queue is dropped when the
 * player or game mode goes away.
 */
public final class ClickEngine {

    /**
     * Touched only from the client tick and callers on the client thread; it is not synchronized.
     */
    private static final Deque<Runnable> queue = new ArrayDeque<>();
    private static boolean hookRegistered = false;
    private static Runnable onDrained = null;
    /**
     * Cleared in the tick where the queue empties, before the completion callback runs, so that
     * callback sees the engine as idle and may start a new batch.
     */
    private static boolean running = false;

    private ClickEngine() {
    }

    public static boolean isBusy() {
        return running;
    }

    private static void ensureHook() {
        if (hookRegistered) {
            return;
        }
        hookRegistered = true;
        // The hook is registered lazily on the first start and stays for the rest of the session;
        // it does nothing while the queue is empty.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (queue.isEmpty()) {
                return;
            }
            // Without a player or game mode no click can be sent, so the whole batch and its
            // callback are dropped and the callback never runs.
            if (client.player == null || client.gameMode == null) {
                queue.clear();
                running = false;
                onDrained = null;
                return;
            }
            int budget = OrganizerConfig.get().movesPerTick();
            // Example: with 4 moves per tick, a 10-step queue drains over 3 ticks as 4, 4, 2.
            while (budget-- > 0 && !queue.isEmpty()) {
                Runnable step = queue.poll();
                try {
                    step.run();
                } catch (Exception ignored) {
                    // A failed step must not stop the rest of the queue.
                }
            }
            if (queue.isEmpty()) {
                running = false;
                // Steps leave the cursor empty when they can, but a skipped or failed step may
                // strand an item there; it is dropped into an empty slot before the callback runs.
                flushCarriedIfAny(client);
                // The callback is cleared before it runs so a nested start inside it sets a fresh
                // one.
                Runnable done = onDrained;
                onDrained = null;
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * If the cursor still holds something in the player inventory menu
     * after the queue drains, clicks empty slots until the cursor is free.
     */
    private static void flushCarriedIfAny(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        // Container id 0 is the player's own inventory menu; other open containers are left alone.
        if (menu == null || menu.containerId != 0 || menu.getCarried().isEmpty()) {
            return;
        }
        for (int i = 0; i < menu.slots.size(); i++) {
            // Only empty slots take the carried stack, so no pickup can swap two items; if none is
            // empty the item stays on the cursor.
            if (menu.getSlot(i).getItem().isEmpty()) {
                rawClick(client, player, menu, i, 0, ContainerInput.PICKUP);
                if (menu.getCarried().isEmpty()) {
                    return;
                }
            }
        }
    }

    public static void enqueue(Runnable step) {
        queue.add(step);
    }

    public static void start(Runnable onComplete) {
        // With nothing queued the callback runs at once, right inside this call.
        if (queue.isEmpty()) {
            running = false;
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        running = true;
        onDrained = onComplete;
        ensureHook();
    }

    public static void clear() {
        queue.clear();
        running = false;
        onDrained = null;
    }

    private static void rawClick(Minecraft client, LocalPlayer player,
                                 AbstractContainerMenu menu, int slot, int button,
                                 ContainerInput type) {
        client.gameMode.handleContainerInput(menu.containerId, slot, button, type, player);
    }

    /**
     * Moves or swaps two slots of the player inventory menu with pick-up
     * clicks; anything left on the cursor is put back into {@code from}.
     */
    public static void enqueueMoveOrSwap(int from, int to) {
        enqueue(() -> {
            Minecraft client = Minecraft.getInstance();
            LocalPlayer player = client.player;
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.containerMenu;
            // Each check runs at play time, not enqueue time, because the menu may have changed in
            // between.
            if (menu == null || from == to || menu.containerId != 0) {
                return;
            }
            // A held cursor item would be swapped or merged by the first click and end up in the
            // wrong slot.
            if (!menu.getCarried().isEmpty()) {
                // Skip when the cursor already holds something.
                return;
            }
            ItemStack fromStack = menu.getSlot(from).getItem();
            if (fromStack.isEmpty()) {
                return;
            }
            rawClick(client, player, menu, from, 0, ContainerInput.PICKUP);
            // If the target holds a different item, this second click swaps it onto the cursor.
            rawClick(client, player, menu, to, 0, ContainerInput.PICKUP);
            if (!menu.getCarried().isEmpty()) {
                // Puts the swapped item, or any excess that did not fit the target, back into the
                // emptied source slot.
                rawClick(client, player, menu, from, 0, ContainerInput.PICKUP);
            }
        });
    }

    /** Swap a menu-grid slot with a hotbar key (SWAP mode, hotbar 0-8). */
    public static void enqueueSwapToHotbar(int fromMenuSlot, int hotbarIndex) {
        enqueue(() -> {
            Minecraft client = Minecraft.getInstance();
            LocalPlayer player = client.player;
            if (player == null) {
                return;
            }
            AbstractContainerMenu menu = player.containerMenu;
            if (menu == null || menu.containerId != 0) {
                return;
            }
            // Skipping an empty source keeps the swap from pulling a hotbar item out into the
            // grid.
            if (menu.getSlot(fromMenuSlot).getItem().isEmpty()) {
                return;
            }
            // In SWAP mode the button argument is the hotbar index 0-8, not a mouse button.
            rawClick(client, player, menu, fromMenuSlot, hotbarIndex, ContainerInput.SWAP);
        });
    }
}
