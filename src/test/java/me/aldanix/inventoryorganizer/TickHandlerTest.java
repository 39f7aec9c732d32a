/*
 * Checks what the client tick does with no screen open. A bound role key swaps the best item of
 * that role into the selected hotbar slot, and a second press swaps it back. A press in the same
 * tick that the selected slot changed is used up without any swap. With autoRefillHotbar on,
 * hotbar stacks are topped up from the main grid only every 40 ticks.
 */
package me.aldanix.inventoryorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import me.aldanix.inventoryorganizer.client.RoleKeybinds;
import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 8 and 9: what the client tick does with no screen open. */
class TickHandlerTest {
    @Test
    void aRoleKeySwapsTheBestItemIntoTheSelectedSlotAndBack() {
        TestGame.freshPlayer();
        Minecraft game = TestGame.game();
        // One tick runs before the first press. Without it the press could land in a tick where
        // the selection counts as changed, and that press would be dropped.
        RoleKeybinds.setBinding(HotbarRole.SWORD, InputConstants.getKey("key.keyboard.r"));
        TestGame.inventory().setSelectedSlot(2);
        TestGame.put(2, new ItemStack(Items.BREAD, 3));
        TestGame.put(9, new ItemStack(Items.IRON_SWORD));
        TestGame.put(10, new ItemStack(Items.DIAMOND_SWORD));
        game.tick();

        game.pressKey(GLFW.GLFW_KEY_R);
        TestGame.tickUntilIdle(20);
        // The diamond sword beats the iron one. The bread takes its old place at inventory slot
        // 10, which is menu slot 10.
        assertTrue(TestGame.inventory().getItem(2).is(Items.DIAMOND_SWORD));
        assertTrue(TestGame.menuItem(10).is(Items.BREAD));

        // A second press reverses the same swap.
        game.pressKey(GLFW.GLFW_KEY_R);
        TestGame.tickUntilIdle(20);
        assertTrue(TestGame.inventory().getItem(2).is(Items.BREAD));
        assertTrue(TestGame.menuItem(10).is(Items.DIAMOND_SWORD));

        // A press in the tick where the selected slot changed is consumed without equipping.
        TestGame.inventory().setSelectedSlot(4);
        game.pressKey(GLFW.GLFW_KEY_R);
        TestGame.tickUntilIdle(20);
        // The extra tick shows the press was consumed and does not fire later in slot 4.
        game.tick();
        assertTrue(TestGame.inventory().getItem(4).isEmpty());
        assertFalse(RoleKeybinds.get(HotbarRole.SWORD).consumeClick());
    }

    @Test
    void autoRefillTopsUpHotbarStacksEveryFortyTicks() {
        TestGame.freshPlayer();
        Minecraft game = TestGame.game();
        OrganizerConfig.get().autoRefillHotbar = true;
        TestGame.put(0, new ItemStack(Items.BREAD, 10));
        TestGame.put(20, new ItemStack(Items.BREAD, 30));
        for (int tick = 0; tick < 40; tick++) {
            game.tick();
        }
        // The first refill, at tick 40, moves all 30 bread onto the hotbar stack: 10 + 30 = 40.
        assertEquals(40, TestGame.inventory().getItem(0).getCount());

        TestGame.put(21, new ItemStack(Items.BREAD, 10));
        for (int tick = 0; tick < 39; tick++) {
            game.tick();
        }
        // After 39 more ticks nothing has moved. The 80th tick moves the 10 bread from slot 21,
        // giving 50 and leaving slot 21 empty.
        assertEquals(40, TestGame.inventory().getItem(0).getCount());
        game.tick();
        assertEquals(50, TestGame.inventory().getItem(0).getCount());
        assertTrue(TestGame.inventory().getItem(21).isEmpty());
    }
}
