/*
 * Drives ClickEngine through the test game's ticks. It checks how many queued steps run per tick
 * at each sort speed, that the completion callback fires once in the tick the queue empties, and
 * that a missing player drops the queue without running anything. The fields ran and callbacks are
 * bumped by the queued lambdas and by the callback, and each case zeroes them before queueing.
 */
package me.aldanix.inventoryorganizer.client.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.aldanix.inventoryorganizer.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.Test;

class ClickEngineTest {
    private int ran;
    private int callbacks;

    /**
     * The callback asserts that exactly 30 steps ran, so this helper only works when steps is 30,
     * which both callers pass.
     */
    private void queue(int steps) {
        for (int i = 0; i < steps; i++) {
            ClickEngine.enqueue(() -> ran++);
        }
        ClickEngine.start(() -> {
            callbacks++;
            assertEquals(30, ran);
            assertFalse(ClickEngine.isBusy());
        });
    }

    @Test
    void playsBackAtTheSpeedsMovesPerTick() {
        // Each list sums to 30. SLOW runs 8 a tick (8+8+8+6), NORMAL runs 24 then 6, and FAST runs
        // all 30 at once. Six ticks are enough to cover the four that SLOW needs.
        Map<String, List<Integer>> expected = Map.of(
                "SLOW", List.of(8, 8, 8, 6), "NORMAL", List.of(24, 6), "FAST", List.of(30));
        for (Map.Entry<String, List<Integer>> e : expected.entrySet()) {
            TestGame.freshPlayer();
            OrganizerConfig.get().sortSpeed = e.getKey();
            ran = 0;
            callbacks = 0;
            queue(30);
            List<Integer> perTick = new ArrayList<>();
            List<Integer> callbacksPerTick = new ArrayList<>();
            List<Boolean> busy = new ArrayList<>();
            for (int t = 0; t < 6; t++) {
                int before = ran;
                TestGame.game().tick();
                // Ticks that ran nothing are skipped, so each list holds one entry per working
                // tick and can be compared directly with the expected list.
                if (ran > before) {
                    perTick.add(ran - before);
                    callbacksPerTick.add(callbacks);
                    busy.add(ClickEngine.isBusy());
                }
            }
            int n = e.getValue().size();
            assertEquals(e.getValue(), perTick, e.getKey());
            // The callback runs once, in the tick the queue empties; busy until then.
            for (int i = 0; i < n; i++) {
                assertEquals(i == n - 1 ? 1 : 0, callbacksPerTick.get(i), e.getKey());
                assertEquals(i < n - 1, busy.get(i), e.getKey());
            }
            assertEquals(1, callbacks, e.getKey());
        }
    }

    @Test
    void dropsQueueWhenPlayerIsGone() {
        TestGame.freshPlayer();
        ran = 0;
        callbacks = 0;
        queue(30);
        Minecraft game = TestGame.game();
        LocalPlayer player = game.player;
        // With no player, the first tick empties the queue. Restoring the player and ticking twice
        // then proves that none of the 30 steps, and not the callback, run later.
        game.player = null;
        game.tick();
        assertFalse(ClickEngine.isBusy());
        game.player = player;
        game.tick();
        game.tick();
        assertEquals(0, ran);
        assertEquals(0, callbacks);
        assertFalse(ClickEngine.isBusy());
        TestGame.freshPlayer();
    }
}
