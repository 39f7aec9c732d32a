/*
 * Plans client-side inventory organization as queued slot clicks on ClickEngine, then runs it. A
 * sort pass has these phases: it merges partial stacks (and, in PvP mode, tops up hotbar stacks
 * from main storage), then orders main storage by category. A PvP pass then goes on to pick a
 * loadout mode, equip the best armor and offhand item, and fill the hotbar from that mode's
 * template. Each later phase is planned inside the callback handed to ClickEngine.start, and
 * runSortRepeated chains three passes, with only the last one announcing. Phases that queue
 * several dependent moves keep an overlay map from slot to predicted stack, so each move is
 * planned against the contents expected after the ones before it. Two more entry points share the
 * same helpers: autoRefillTick tops up the hotbar, and quickEquipRole swaps a role's best item
 * into the selected slot, remembering it in the static toggleState map.
 */
package me.aldanix.inventoryorganizer.client.sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.equipment.Equippable;

/**
 * All members are static and the private constructor stops instances; toggleState is the only
 * mutable state.
 */
public final class SortPlanner {

    /**
     * Menu slot numbers in the player inventory menu layout, with each END exclusive: 9..35 is
     * main storage and 36..44 is the hotbar, so loops from MAIN_INV_START to HOTBAR_MENU_END cover
     * both (36 slots).
     */
    public static final int MAIN_INV_START = 9;
    public static final int MAIN_INV_END = 36;
    public static final int HOTBAR_MENU_START = 36;
    public static final int HOTBAR_MENU_END = 45;

    /**
     * The offhand sits just past the hotbar; planEquipOffhand swaps into it.
     */
    public static final int OFFHAND_MENU_SLOT = 45;
    /**
     * Menu slots from helmet to boots; entry i pairs with ARMOR_EQUIP_SLOTS[i], so both arrays
     * must keep the same order and length.
     */
    private static final int[] ARMOR_MENU_SLOTS = {5, 6, 7, 8};
    private static final EquipmentSlot[] ARMOR_EQUIP_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * Number of full sort passes per request; runSortRepeated chains them.
     */
    private static final int AUTO_REPEAT_PASSES = 3;
    /**
     * Same slot as the CHEST entry of ARMOR_MENU_SLOTS, used for elytra checks and swaps.
     */
    private static final int CHEST_MENU_SLOT = 6;

    private SortPlanner() {
    }

    /**
     * A null forced mode means a PvP sort picks its mode through detectQualifyingMode.
     */
    public static void runSort(Minecraft client, boolean pvpMode) {
        runSortRepeated(client, pvpMode, null, AUTO_REPEAT_PASSES);
    }

    /**
     * Always runs a PvP-style sort; the given id skips auto-detection but is still checked against
     * its enchant requirements.
     */
    public static void runSortWithMode(Minecraft client, String forcedModeId) {
        runSortRepeated(client, true, forcedModeId, AUTO_REPEAT_PASSES);
    }

    /**
     * Each pass gets the next, smaller call as its completion callback, so passes run one after
     * another: with 3 remaining, announce is false, false, then true. If a pass stops early
     * through a guard or an exception, the callback never runs and no further passes follow.
     */
    private static void runSortRepeated(Minecraft client, boolean pvpMode, String forcedModeId, int passesRemaining) {
        if (passesRemaining <= 0) {
            return;
        }
        boolean lastPass = passesRemaining == 1;
        runSortInternal(client, pvpMode, forcedModeId, lastPass,
                () -> runSortRepeated(client, pvpMode, forcedModeId, passesRemaining - 1));
    }

    /**
     * Guards come first: a missing player, a busy click engine, a stack on the cursor or, when
     * configured, recent damage all end the pass with nothing queued. After that, each phase is
     * planned in the callback passed to ClickEngine.start, so it reads the menu as it stands when
     * that callback runs, not when the pass began.
     */
    private static void runSortInternal(Minecraft client, boolean pvpMode, String forcedModeId, boolean announce, Runnable onPassComplete) {
        LocalPlayer p = client.player;
        if (p == null || ClickEngine.isBusy()) {
            return;
        }
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null) {
            return;
        }
        // Sorting needs an empty cursor; otherwise the player gets an overlay message and nothing
        // is queued.
        if (!menu.getCarried().isEmpty()) {
            p.sendOverlayMessage(Component.translatable("message.inventoryorganizer.cursor_full"));
            return;
        }
        OrganizerConfig config = OrganizerConfig.get();
        if (config.blockSortDuringCombat && isInCombat(p)) {
            p.sendOverlayMessage(Component.translatable("message.inventoryorganizer.combat_blocked"));
            return;
        }

        try {
            // pvpMode doubles as includeHotbarTopUp, so hotbar stacks are topped up only in PvP
            // sorts; a throw clears any half-built queue and ends the pass.
            planTopUpAndConsolidate(menu, pvpMode);
        } catch (Exception e) {
            ClickEngine.clear();
            return;
        }

        // The hotbar joins categorizing only in PvP sorts with the option on, so an inventory sort
        // never reorders the hotbar.
        boolean extendCategorizeToHotbar = pvpMode && config.includeHotbarInCategorize;
        ClickEngine.start(() -> runPhaseSafely(() -> planCategorize(menu, extendCategorizeToHotbar), () -> {
            // Inventory sorts stop after categorizing and go straight to finishing the pass.
            if (!pvpMode) {
                ClickEngine.start(() -> finishPass(client, false, announce, onPassComplete));
                return;
            }

            ModeDefinition mode;
            // If a forced mode fails its enchant requirements, the player is told which role lacks
            // it and no mode is used. An unknown forced id also gives null from byId, with no
            // message.
            if (forcedModeId != null) {
                ModeDefinition forced = ModeDefinition.byId(forcedModeId);
                if (forced != null && !meetsEnchantRequirements(menu, config, forced)) {
                    announceEnchantRequirementNotMet(client, config, forced);
                    mode = null;
                } else {
                    mode = forced;
                }
            } else {
                mode = detectQualifyingMode(menu, config);
            }
            debugLog(config, "mode selection: forcedModeId=" + forcedModeId + " resolved=" + (mode != null ? mode.id : "null"));

            // Armor and offhand are equipped even when mode is null; the mode only adds elytra and
            // offhand preferences and gates the hotbar fill.
            ClickEngine.start(() -> runPhaseSafely(() -> planEquipBestGear(menu, config, mode), () -> {
                if (mode != null) {
                    ClickEngine.start(() -> runPhaseSafely(() -> planModeHotbarFill(menu, mode, config), () -> {
                        ClickEngine.start(() -> finishPass(client, true, announce, onPassComplete));
                    }));
                } else {
                    ClickEngine.start(() -> finishPass(client, true, announce, onPassComplete));
                }
            }));
        }));
    }

    /**
     * The completion callback runs after the optional message; in runSortRepeated that callback
     * starts the next pass.
     */
    private static void finishPass(Minecraft client, boolean pvpMode, boolean announce, Runnable onPassComplete) {
        if (announce) {
            announceDone(client, pvpMode);
        }
        if (onPassComplete != null) {
            onPassComplete.run();
        }
    }

    /**
     * Reports only the first role, in list order, whose required enchant appears on no matching
     * item in slots 9 to 44, then stops, so at most one chat message is sent.
     */
    private static void announceEnchantRequirementNotMet(Minecraft client, OrganizerConfig config, ModeDefinition def) {
        LocalPlayer p = client.player;
        if (p == null) {
            return;
        }
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null) {
            return;
        }
        // Custom modes take their roles from the configured hotbar template; built-in ones use
        // their fixed requiredRoles.
        List<HotbarRole> roles = def.custom ? rolesUsedInTemplate(config, def.id) : def.requiredRoles;
        for (HotbarRole role : roles) {
            String requiredEnchant = config.requiredEnchantFor(def.id, role);
            if (requiredEnchant == null) {
                continue;
            }
            if (hasAnyMatch(menu, role, requiredEnchant)) {
                continue;
            }
            p.sendSystemMessage(Component.translatable(
                    "message.inventoryorganizer.enchant_requirement_not_met",
                    def.displayName,
                    role.displayName(),
                    EnchantCatalog.displayName(requiredEnchant)));
            return;
        }
    }

    /**
     * hurtTime is positive only briefly after the player takes damage, so this counts a recent hit
     * as combat.
     */
    private static boolean isInCombat(LocalPlayer p) {
        return p.hurtTime > 0;
    }

    /**
     * Sends a chat message when the verbose summary is on and an action bar overlay otherwise; the
     * optional click sound plays locally at volume 0.4 and pitch 1.4.
     */
    private static void announceDone(Minecraft client, boolean pvpMode) {
        LocalPlayer p = client.player;
        if (p == null) {
            return;
        }
        OrganizerConfig config = OrganizerConfig.get();
        String key = pvpMode ? "message.inventoryorganizer.done_pvp" : "message.inventoryorganizer.done_inventory";
        if (config.verboseChatSummary) {
            p.sendSystemMessage(Component.translatable(key));
        } else {
            p.sendOverlayMessage(Component.translatable(key));
        }
        if (config.playSoundOnComplete && client.level != null) {
            client.level.playLocalSound(p, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.4f, 1.4f);
        }
    }

    /**
     * If the phase throws, the queue is cleared and next is skipped, which ends the whole chain,
     * remaining passes included.
     */
    private static void runPhaseSafely(Runnable phase, Runnable next) {
        try {
            phase.run();
        } catch (Exception e) {
            ClickEngine.clear();
            return;
        }
        next.run();
    }

    /**
     * Acts only in the player's own inventory menu (container id 0), with an empty cursor and an
     * idle click engine. It queues hotbar top-ups and starts them with no follow-up callback; when
     * nothing matches, no click is queued.
     */
    public static void autoRefillTick(Minecraft client) {
        LocalPlayer p = client.player;
        if (p == null || ClickEngine.isBusy()) {
            return;
        }
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null || menu.containerId != 0) {
            return;
        }
        if (!menu.getCarried().isEmpty()) {
            return;
        }
        try {
            planTopUpHotbar(menu);
        } catch (Exception e) {
            ClickEngine.clear();
            return;
        }
        ClickEngine.start(null);
    }

    /**
     * The overlay starts as the menu's current stacks for slots 9 to 44 and is updated as each
     * merge is queued. Hotbar top-up runs first, so main-storage stacks feed the hotbar before
     * main storage is consolidated.
     */
    private static void planTopUpAndConsolidate(AbstractContainerMenu menu, boolean includeHotbarTopUp) {
        Map<Integer, ItemStack> overlay = new HashMap<>();
        for (int s = MAIN_INV_START; s < HOTBAR_MENU_END; s++) {
            overlay.put(s, menu.getSlot(s).getItem());
        }
        if (includeHotbarTopUp) {
            topUpHotbarInOverlay(overlay);
        }
        dedupRangeInOverlay(overlay, MAIN_INV_START, MAIN_INV_END);
    }

    /**
     * Takes the same snapshot as planTopUpAndConsolidate but only tops up the hotbar; main-storage
     * duplicates are left as they are.
     */
    private static void planTopUpHotbar(AbstractContainerMenu menu) {
        Map<Integer, ItemStack> overlay = new HashMap<>();
        for (int s = MAIN_INV_START; s < HOTBAR_MENU_END; s++) {
            overlay.put(s, menu.getSlot(s).getItem());
        }
        topUpHotbarInOverlay(overlay);
    }

    /**
     * For each non-empty stackable hotbar stack, same-item, same-component stacks from main
     * storage are merged in slot order until it is full. Example: 20 arrows in slot 36 (max 64)
     * and 50 in slot 12 merge 44, leaving 64 and 6, and the next iteration breaks. Empty or
     * unstackable hotbar slots are never filled here.
     */
    private static void topUpHotbarInOverlay(Map<Integer, ItemStack> overlay) {
        for (int h = 0; h < 9; h++) {
            int hotbarMenuSlot = HOTBAR_MENU_START + h;
            ItemStack hotbarStack = overlay.get(hotbarMenuSlot);
            if (hotbarStack.isEmpty() || !hotbarStack.isStackable()) {
                continue;
            }
            for (int m = MAIN_INV_START; m < MAIN_INV_END; m++) {
                // Re-read on every iteration because mergeInOverlay replaces the overlay entry
                // after each merge.
                ItemStack current = overlay.get(hotbarMenuSlot);
                if (current.getCount() >= current.getMaxStackSize()) {
                    break;
                }
                ItemStack candidate = overlay.get(m);
                if (!candidate.isEmpty() && ItemStack.isSameItemSameComponents(candidate, current)) {
                    mergeInOverlay(overlay, m, hotbarMenuSlot);
                }
            }
        }
        // After top-up, partial duplicates inside the hotbar are merged toward the leftmost slot.
        dedupRangeInOverlay(overlay, HOTBAR_MENU_START, HOTBAR_MENU_END);
    }

    /**
     * Merges within [start, end): each slot pulls matching stacks from later slots until full, so
     * items pack toward lower slot numbers. Example with max 64: slots 9, 10 and 11 holding 30, 40
     * and 10 become 64 and 6 after the first merge; slot 10 then takes all 10 from slot 11, giving
     * 64, 16 and empty. Empty slots are never targets.
     */
    private static void dedupRangeInOverlay(Map<Integer, ItemStack> overlay, int start, int end) {
        for (int i = start; i < end; i++) {
            ItemStack a = overlay.get(i);
            if (a.isEmpty() || !a.isStackable()) {
                continue;
            }
            for (int j = i + 1; j < end; j++) {
                // Re-read because a merge into slot i replaces its overlay entry.
                ItemStack current = overlay.get(i);
                if (current.getCount() >= current.getMaxStackSize()) {
                    break;
                }
                ItemStack b = overlay.get(j);
                if (!b.isEmpty() && ItemStack.isSameItemSameComponents(current, b)) {
                    mergeInOverlay(overlay, j, i);
                }
            }
        }
    }

    /**
     * Queues one move-or-swap and mirrors its expected result in the overlay. An empty target
     * takes the whole stack. A non-empty target needs the same item and components plus free
     * space, otherwise nothing is queued.
     */
    private static void mergeInOverlay(Map<Integer, ItemStack> overlay, int from, int to) {
        ItemStack fromStack = overlay.get(from);
        if (fromStack == null || fromStack.isEmpty()) {
            return;
        }
        ItemStack toStack = overlay.get(to);
        if (toStack == null || toStack.isEmpty()) {
            ClickEngine.enqueueMoveOrSwap(from, to);
            overlay.put(to, fromStack);
            overlay.put(from, ItemStack.EMPTY);
            return;
        }
        if (!ItemStack.isSameItemSameComponents(fromStack, toStack)) {
            return;
        }
        int space = toStack.getMaxStackSize() - toStack.getCount();
        if (space <= 0) {
            return;
        }
        // Example: a target holding 60 of 64 and a source of 10 give space 4 and moved 4, so the
        // overlay records 64 and 6.
        int moved = Math.min(space, fromStack.getCount());
        ClickEngine.enqueueMoveOrSwap(from, to);
        // Copies are grown and shrunk because the overlay first holds the menu's own ItemStack
        // objects, which planning must not change.
        ItemStack newTo = toStack.copy();
        newTo.grow(moved);
        ItemStack newFrom = fromStack.copy();
        newFrom.shrink(moved);
        overlay.put(to, newTo);
        overlay.put(from, newFrom.isEmpty() ? ItemStack.EMPTY : newFrom);
    }

    /**
     * Sorts slot numbers into the wanted order, then fills destinations left to right, queuing at
     * most one move-or-swap per destination. Sort keys are: non-empty before empty, then
     * ItemCategory ordinal, then registry id text, then original slot. The last key makes the
     * order total and keeps equal items in their original relative order.
     */
    private static void planCategorize(AbstractContainerMenu menu, boolean extendToHotbar) {
        final int rangeEnd = extendToHotbar ? HOTBAR_MENU_END : MAIN_INV_END;
        final int n = rangeEnd - MAIN_INV_START;

        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = MAIN_INV_START + i;
        }
        Comparator<Integer> cmp = Comparator
                .comparingInt((Integer s) -> menu.getSlot(s).getItem().isEmpty() ? 1 : 0)
                .thenComparingInt(s -> ItemCategory.classify(menu.getSlot(s).getItem()).ordinal())
                .thenComparing(s -> itemName(menu.getSlot(s).getItem()))
                .thenComparingInt(s -> s);
        Arrays.sort(order, cmp);

        // Track the permutation produced by the queued swaps so each target can be found at its current slot.
        int[] whereIsOriginalNow = new int[rangeEnd];
        // Both arrays are indexed by slot number and sized rangeEnd, so entries below
        // MAIN_INV_START go unused; after every step each is the inverse of the other.
        int[] whoIsCurrentlyAt = new int[rangeEnd];
        for (int s = MAIN_INV_START; s < rangeEnd; s++) {
            whereIsOriginalNow[s] = s;
            whoIsCurrentlyAt[s] = s;
        }

        // Example: if destination 9 wants original 12, slots 12 and 9 are swapped and original 9
        // is now recorded at 12. If destination 10 then wants original 9, its source is found at
        // 12, not 9.
        for (int p = 0; p < n; p++) {
            int dst = MAIN_INV_START + p;
            int wantedOriginal = order[p];
            int src = whereIsOriginalNow[wantedOriginal];
            if (src == dst) {
                continue;
            }
            ClickEngine.enqueueMoveOrSwap(src, dst);
            int occupantAtDst = whoIsCurrentlyAt[dst];
            whereIsOriginalNow[wantedOriginal] = dst;
            whereIsOriginalNow[occupantAtDst] = src;
            whoIsCurrentlyAt[dst] = wantedOriginal;
            whoIsCurrentlyAt[src] = occupantAtDst;
        }
    }

    /**
     * Returns registry id text such as minecraft:stone as an alphabetical sort key. An empty stack
     * gives an empty string, but empties are already ordered last by the first sort key.
     */
    private static String itemName(ItemStack stack) {
        if (stack.isEmpty()) {
            return "";
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * For each armor slot, the current piece's score is the bar to beat (negative infinity when
     * empty). Only candidates whose equippable component targets that slot compete. The strict
     * comparison keeps the current piece on a tie and lets the earliest candidate slot win among
     * equals.
     */
    private static void planEquipBestGear(AbstractContainerMenu menu, OrganizerConfig config, ModeDefinition mode) {
        for (int i = 0; i < ARMOR_MENU_SLOTS.length; i++) {
            EquipmentSlot eq = ARMOR_EQUIP_SLOTS[i];
            // With elytra preferred for this mode, the chest is left to planEquipElytra; a false
            // return means no elytra anywhere, so normal chest armor is chosen instead.
            if (eq == EquipmentSlot.CHEST && mode != null && config.preferElytra(mode.id) && planEquipElytra(menu)) {
                continue;
            }
            int menuSlot = ARMOR_MENU_SLOTS[i];
            ItemStack current = menu.getSlot(menuSlot).getItem();
            double bestScore = current.isEmpty() ? Double.NEGATIVE_INFINITY : GearScorer.armorScore(current, eq);
            int bestSlot = -1;
            debugLog(config, eq + " incumbent=" + itemName(current) + " score=" + round(bestScore));
            for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
                ItemStack candidate = menu.getSlot(m).getItem();
                if (candidate.isEmpty()) {
                    continue;
                }
                Equippable equippable = candidate.get(DataComponents.EQUIPPABLE);
                if (equippable == null || equippable.slot() != eq) {
                    continue;
                }
                double score = GearScorer.armorScore(candidate, eq);
                debugLog(config, "  candidate slot" + m + "=" + itemName(candidate) + " score=" + round(score));
                if (score > bestScore) {
                    bestScore = score;
                    bestSlot = m;
                }
            }
            if (bestSlot != -1) {
                debugLog(config, eq + " -> swapping in slot" + bestSlot + " (score " + round(bestScore) + ")");
                ClickEngine.enqueueMoveOrSwap(bestSlot, menuSlot);
            }
        }

        // The offhand is considered whether or not a mode was found.
        planEquipOffhand(menu, config, mode);
    }

    /**
     * Debug output goes to the player's chat with an [IO] prefix, only when debugScoring is on.
     */
    private static void debugLog(OrganizerConfig config, String message) {
        if (!config.debugScoring) {
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            p.sendSystemMessage(Component.literal("[IO] " + message));
        }
    }

    /**
     * Rounds to two decimals for log output, e.g. 3.14159 becomes 3.14.
     */
    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /**
     * Returns true when an elytra was queued for the chest or one is already worn, telling the
     * caller to skip normal chest armor. Elytras compete only on durability factor, and any
     * inventory elytra beats a non-elytra chest item, which starts at negative infinity.
     */
    private static boolean planEquipElytra(AbstractContainerMenu menu) {
        ItemStack current = menu.getSlot(CHEST_MENU_SLOT).getItem();
        boolean currentIsElytra = current.is(Items.ELYTRA);
        double bestScore = currentIsElytra ? GearScorer.durabilityFactor(current) : Double.NEGATIVE_INFINITY;
        int bestSlot = -1;
        for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
            ItemStack candidate = menu.getSlot(m).getItem();
            if (candidate.isEmpty() || !candidate.is(Items.ELYTRA)) {
                continue;
            }
            double score = GearScorer.durabilityFactor(candidate);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = m;
            }
        }
        if (bestSlot != -1) {
            ClickEngine.enqueueMoveOrSwap(bestSlot, CHEST_MENU_SLOT);
            return true;
        }
        return currentIsElytra;
    }

    /**
     * An offhand item that is neither shield nor totem is left in place. Otherwise the best shield
     * and best totem are found, counting the current offhand item, and the preference picks one.
     * Example: empty offhand, shield in 20, totem in 30, shield preferred: useTotem is false, so
     * slot 20 is swapped in. A chosen slot of -1 means the offhand already holds the best choice
     * or nothing qualifies.
     */
    private static void planEquipOffhand(AbstractContainerMenu menu, OrganizerConfig config, ModeDefinition mode) {
        ItemStack current = menu.getSlot(OFFHAND_MENU_SLOT).getItem();
        boolean currentIsShield = current.is(Items.SHIELD);
        boolean currentIsTotem = current.is(Items.TOTEM_OF_UNDYING);
        if (!current.isEmpty() && !currentIsShield && !currentIsTotem) {
            return;
        }

        double bestShieldScore = currentIsShield ? GearScorer.shieldScore(current) : Double.NEGATIVE_INFINITY;
        int bestShieldSlot = -1;
        double bestTotemScore = currentIsTotem ? GearScorer.countScore(current) : Double.NEGATIVE_INFINITY;
        int bestTotemSlot = -1;
        boolean anyShield = currentIsShield;
        boolean anyTotem = currentIsTotem;

        for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
            ItemStack candidate = menu.getSlot(m).getItem();
            if (candidate.isEmpty()) {
                continue;
            }
            if (candidate.is(Items.SHIELD)) {
                anyShield = true;
                double score = GearScorer.shieldScore(candidate);
                if (score > bestShieldScore) {
                    bestShieldScore = score;
                    bestShieldSlot = m;
                }
            } else if (candidate.is(Items.TOTEM_OF_UNDYING)) {
                anyTotem = true;
                double score = GearScorer.countScore(candidate);
                if (score > bestTotemScore) {
                    bestTotemScore = score;
                    bestTotemSlot = m;
                }
            }
        }

        // With no mode the preference is taken as SHIELD. When shields are preferred, a totem is
        // used only if no shield exists anywhere, offhand included.
        boolean preferTotem = "TOTEM".equals(mode != null ? config.offhandPreference(mode.id) : "SHIELD");
        boolean useTotem = preferTotem ? anyTotem : (!anyShield && anyTotem);
        int chosenSlot = useTotem ? bestTotemSlot : bestShieldSlot;
        debugLog(config, "offhand: prefer=" + (preferTotem ? "TOTEM" : "SHIELD") + " anyShield=" + anyShield + " anyTotem=" + anyTotem + " -> " + (chosenSlot != -1 ? ("swap from slot " + chosenSlot) : "no change"));

        if (chosenSlot != -1) {
            ClickEngine.enqueueMoveOrSwap(chosenSlot, OFFHAND_MENU_SLOT);
        }
    }

    /**
     * Walks the configured hierarchy in order and returns the first mode whose every role is met
     * by some item in slots 9 to 44 carrying that role's required enchant. A missing healing or
     * saturation food may be covered by the other food kind under the same enchant requirement.
     * Unknown ids and modes with no roles are skipped; elytra modes also need an elytra in the
     * inventory or chest slot. Returns null when no mode qualifies.
     */
    public static ModeDefinition detectQualifyingMode(AbstractContainerMenu menu, OrganizerConfig config) {
        for (String modeId : config.hierarchy()) {
            ModeDefinition def = ModeDefinition.byId(modeId);
            if (def == null) {
                continue;
            }
            List<HotbarRole> required = def.custom ? rolesUsedInTemplate(config, def.id) : def.requiredRoles;
            if (required.isEmpty()) {
                continue;
            }
            boolean qualifies = true;
            for (HotbarRole role : required) {
                String requiredEnchant = config.requiredEnchantFor(def.id, role);
                boolean satisfied = hasAnyMatch(menu, role, requiredEnchant);
                if (!satisfied) {
                    HotbarRole fallback = foodFallback(role);
                    if (fallback != null) {
                        satisfied = hasAnyMatch(menu, fallback, requiredEnchant);
                    }
                }
                if (!satisfied) {
                    qualifies = false;
                    break;
                }
            }
            if (qualifies && def.requiresElytra && !hasElytra(menu)) {
                qualifies = false;
            }
            if (qualifies) {
                return def;
            }
        }
        return null;
    }

    /**
     * Turns configured template names into a role list in first-seen order, dropping NONE,
     * duplicates and names that are not HotbarRole constants.
     */
    private static List<HotbarRole> rolesUsedInTemplate(OrganizerConfig config, String modeId) {
        List<HotbarRole> list = new ArrayList<>();
        for (String name : config.modeSlotRolesFor(modeId)) {
            try {
                HotbarRole role = HotbarRole.valueOf(name);
                if (role != HotbarRole.NONE && !list.contains(role)) {
                    list.add(role);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return list;
    }

    /**
     * Healing and saturation food stand in for each other; every other role has no fallback and
     * returns null.
     */
    private static HotbarRole foodFallback(HotbarRole role) {
        if (role == HotbarRole.FOOD_HEALING) {
            return HotbarRole.FOOD_SATURATION;
        }
        if (role == HotbarRole.FOOD_SATURATION) {
            return HotbarRole.FOOD_HEALING;
        }
        return null;
    }

    /**
     * Returns the slot holding the best role match for hotbarMenuSlot, or -1 when the current
     * occupant already scores best or nothing matches. anyMatchOut[0] tells those two cases apart
     * and is true whenever anything matched, the occupant included. Candidates span main storage
     * and the other hotbar slots, skipping claimed ones. The strict comparison keeps the occupant
     * on a tie and lets the earliest slot win among equals.
     */
    private static int findBestForSlot(Map<Integer, ItemStack> overlay, AbstractContainerMenu menu, HotbarRole role,
                                       Set<Integer> claimed, int hotbarMenuSlot, boolean[] anyMatchOut) {
        ItemStack incumbent = itemAt(overlay, menu, hotbarMenuSlot);
        boolean incumbentMatches = !incumbent.isEmpty() && matchesRole(incumbent, role);
        double bestScore = incumbentMatches ? scoreForRole(incumbent, role) : Double.NEGATIVE_INFINITY;
        int bestSlot = -1;
        boolean anyMatch = incumbentMatches;

        for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
            if (m == hotbarMenuSlot) {
                continue;
            }
            if (claimed != null && claimed.contains(m)) {
                continue;
            }
            ItemStack candidate = itemAt(overlay, menu, m);
            if (candidate.isEmpty() || !matchesRole(candidate, role)) {
                continue;
            }
            anyMatch = true;
            double score = scoreForRole(candidate, role);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = m;
            }
        }

        if (anyMatchOut != null) {
            anyMatchOut[0] = anyMatch;
        }
        return bestSlot;
    }

    /**
     * With a null overlay, or a slot missing from it, the live menu stack is used.
     */
    private static ItemStack itemAt(Map<Integer, ItemStack> overlay, AbstractContainerMenu menu, int slot) {
        if (overlay != null) {
            ItemStack fromOverlay = overlay.get(slot);
            if (fromOverlay != null) {
                return fromOverlay;
            }
        }
        return menu.getSlot(slot).getItem();
    }

    /**
     * Fills the nine hotbar positions from the mode's template, left to right. The overlay records
     * each planned swap so later roles see the predicted contents. Both ends of each swap are
     * claimed, so a later role can neither pull from nor displace an item already placed.
     */
    private static void planModeHotbarFill(AbstractContainerMenu menu, ModeDefinition mode, OrganizerConfig config) {
        String[] slotRoleNames = config.modeSlotRolesFor(mode.id);
        debugLog(config, "applying mode " + mode.id + " template=" + Arrays.toString(slotRoleNames));
        Set<Integer> claimed = new HashSet<>();
        Map<Integer, ItemStack> overlay = new HashMap<>();
        for (int s = MAIN_INV_START; s < HOTBAR_MENU_END; s++) {
            overlay.put(s, menu.getSlot(s).getItem());
        }

        for (int h = 0; h < 9; h++) {
            HotbarRole role;
            try {
                // Needs at least nine template entries; a shorter array throws, which
                // runPhaseSafely catches, ending the pass chain.
                role = HotbarRole.valueOf(slotRoleNames[h]);
            } catch (IllegalArgumentException e) {
                role = HotbarRole.NONE;
            }
            if (role == HotbarRole.NONE) {
                continue;
            }

            int hotbarMenuSlot = HOTBAR_MENU_START + h;

            boolean[] anyMatch = new boolean[] {false};
            int bestSlot = findBestForSlot(overlay, menu, role, claimed, hotbarMenuSlot, anyMatch);

            // The food fallback applies only when nothing matched at all; an occupant that already
            // matches and scores best keeps its place.
            if (!anyMatch[0]) {
                HotbarRole fallback = foodFallback(role);
                if (fallback != null) {
                    bestSlot = findBestForSlot(overlay, menu, fallback, claimed, hotbarMenuSlot, null);
                    debugLog(config, "slot" + (h + 1) + " role=" + role + " not found, fell back to " + fallback);
                }
            }

            if (bestSlot == -1) {
                debugLog(config, "slot" + (h + 1) + " role=" + role + " -> no matching item found, left untouched");
                continue;
            }

            debugLog(config, "slot" + (h + 1) + " role=" + role + " -> pulling from menu slot " + bestSlot + " (" + itemName(itemAt(overlay, menu, bestSlot)) + ")");

            ItemStack incoming = overlay.get(bestSlot);
            ItemStack outgoing = overlay.get(hotbarMenuSlot);
            overlay.put(hotbarMenuSlot, incoming);
            overlay.put(bestSlot, outgoing);
            claimed.add(bestSlot);
            claimed.add(hotbarMenuSlot);

            // The hotbar side of the swap is given as index h, not as a menu slot number.
            ClickEngine.enqueueSwapToHotbar(bestSlot, h);
        }
    }

    /**
     * Per-role record of the last quick equip, stored as {source menu slot, hotbar index}. It is
     * static, so it lasts between calls, and the entry is removed once the item is toggled back.
     */
    private static final Map<HotbarRole, int[]> toggleState = new EnumMap<>(HotbarRole.class);

    /**
     * Runs only in the player's own inventory menu, with an empty cursor and an idle click engine.
     * If the same role is pressed again while the same hotbar slot is selected, the item is
     * swapped back with its recorded source slot. Otherwise the role's best match in the live menu
     * is swapped into the selected slot and recorded.
     */
    public static void quickEquipRole(Minecraft client, HotbarRole role) {
        LocalPlayer p = client.player;
        if (p == null || ClickEngine.isBusy()) {
            return;
        }
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null || menu.containerId != 0) {
            return;
        }
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        int selected = p.getInventory().getSelectedSlot();
        int[] toggled = toggleState.get(role);
        if (toggled != null && toggled[1] == selected) {
            toggleState.remove(role);
            ClickEngine.enqueueSwapToHotbar(toggled[0], selected);
            ClickEngine.start(null);
            return;
        }

        int targetMenuSlot = HOTBAR_MENU_START + selected;
        boolean[] anyMatch = new boolean[] {false};
        int bestSlot = findBestForSlot(null, menu, role, null, targetMenuSlot, anyMatch);
        // The fallback applies only when nothing matched; if the selected slot already holds the
        // best match, nothing is queued or recorded.
        if (bestSlot == -1 && !anyMatch[0]) {
            HotbarRole fallback = foodFallback(role);
            if (fallback != null) {
                bestSlot = findBestForSlot(null, menu, fallback, null, targetMenuSlot, null);
            }
        }
        if (bestSlot != -1) {
            toggleState.put(role, new int[] {bestSlot, selected});
            ClickEngine.enqueueSwapToHotbar(bestSlot, selected);
            ClickEngine.start(null);
        }
    }

    /**
     * Decides which stacks can fill each role; roles without a case, such as NONE, match nothing.
     * Some sets overlap, e.g. a wind charge matches both CLUTCH_ITEM and WIND_CHARGE.
     */
    private static boolean matchesRole(ItemStack stack, HotbarRole role) {
        switch (role) {
            case SWORD:
                return stack.is(ItemTags.SWORDS);
            case MACE:
                return stack.is(Items.MACE);
            case SPEAR:
                return stack.is(ItemTags.SPEARS);
            case TRIDENT:
                return stack.is(Items.TRIDENT);
            case RANGED_WEAPON:
                return stack.is(Items.BOW) || stack.is(Items.CROSSBOW);
            case PICKAXE:
                return stack.is(ItemTags.PICKAXES);
            case AXE:
                return stack.is(ItemTags.AXES);
            case SHOVEL:
                return stack.is(ItemTags.SHOVELS);
            case FOOD_HEALING:
                return GearScorer.isHealingFood(stack);
            case FOOD_SATURATION:
                // Saturation food is any food not counted as healing, so the two food roles never
                // match the same stack.
                return stack.has(DataComponents.FOOD) && !GearScorer.isHealingFood(stack);
            case WEB:
                return stack.is(Items.COBWEB);
            case WATER_BUCKET:
                return stack.is(Items.WATER_BUCKET);
            case CLUTCH_ITEM:
                return stack.is(Items.POWDER_SNOW_BUCKET) || stack.is(Items.WIND_CHARGE);
            case BLOCK:
                // Cobweb and both obsidians are excluded, so they fill their own roles instead of
                // BLOCK.
                return stack.getItem() instanceof BlockItem
                        && !stack.is(Items.COBWEB)
                        && !stack.is(Items.OBSIDIAN)
                        && !stack.is(Items.CRYING_OBSIDIAN);
            case TOTEM:
                return stack.is(Items.TOTEM_OF_UNDYING);
            case END_CRYSTAL:
                return stack.is(Items.END_CRYSTAL);
            case OBSIDIAN:
                return stack.is(Items.OBSIDIAN) || stack.is(Items.CRYING_OBSIDIAN);
            case SPLASH_POTION:
                return stack.is(Items.SPLASH_POTION);
            case ENDER_PEARL:
                return stack.is(Items.ENDER_PEARL);
            case WIND_CHARGE:
                return stack.is(Items.WIND_CHARGE);
            case SHIELD:
                return stack.is(Items.SHIELD);
            case ELYTRA:
                return stack.is(Items.ELYTRA);
            case FISHING_ROD:
                return stack.is(Items.FISHING_ROD);
            case ARROW:
                return stack.is(ItemTags.ARROWS) || stack.is(Items.SPECTRAL_ARROW);
            default:
                return false;
        }
    }

    /**
     * Scores are compared only within one role, with higher winning. Unlisted roles get negative
     * infinity, so they never beat anything.
     */
    private static double scoreForRole(ItemStack stack, HotbarRole role) {
        switch (role) {
            case SWORD:
            case MACE:
            case SPEAR:
            case TRIDENT:
                return GearScorer.meleeWeaponScore(stack);
            case RANGED_WEAPON:
                return GearScorer.rangedWeaponScore(stack);
            case PICKAXE:
            case SHOVEL:
                return GearScorer.toolScore(stack);
            case AXE:
                return GearScorer.axeScore(stack);
            case FOOD_HEALING:
                return GearScorer.healingFoodScore(stack);
            case FOOD_SATURATION:
                return GearScorer.saturationFoodScore(stack);
            case WEB:
            case WATER_BUCKET:
            case BLOCK:
            case TOTEM:
            case END_CRYSTAL:
            case OBSIDIAN:
            case SPLASH_POTION:
            case ENDER_PEARL:
            case WIND_CHARGE:
            case ARROW:
                return GearScorer.countScore(stack);
            case CLUTCH_ITEM:
                return GearScorer.clutchItemScore(stack);
            case SHIELD:
                return GearScorer.shieldScore(stack);
            case ELYTRA:
            case FISHING_ROD:
                return GearScorer.durabilityFactor(stack);
            default:
                return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Overload with no enchant requirement.
     */
    public static boolean hasAnyMatch(AbstractContainerMenu menu, HotbarRole role) {
        return hasAnyMatch(menu, role, null);
    }

    /**
     * Returns true at the first non-empty stack in slots 9 to 44 that matches the role and, when
     * the id resolves to an enchantment key, carries that enchantment. Armor and offhand slots are
     * not searched.
     */
    public static boolean hasAnyMatch(AbstractContainerMenu menu, HotbarRole role, String requiredEnchantId) {
        ResourceKey<Enchantment> requiredKey = EnchantCatalog.byId(requiredEnchantId);
        for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
            ItemStack stack = menu.getSlot(m).getItem();
            if (stack.isEmpty()) {
                continue;
            }
            if (!matchesRole(stack, role)) {
                continue;
            }
            if (requiredKey != null && !hasEnchant(stack, requiredKey)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks only that the enchantment is present; its level is ignored.
     */
    private static boolean hasEnchant(ItemStack stack, ResourceKey<Enchantment> key) {
        for (Holder<Enchantment> holder : stack.getEnchantments().keySet()) {
            if (holder.is(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Roles without a required enchant are skipped, and unlike detectQualifyingMode there is no
     * food fallback; a mode with no roles passes.
     */
    private static boolean meetsEnchantRequirements(AbstractContainerMenu menu, OrganizerConfig config, ModeDefinition def) {
        List<HotbarRole> roles = def.custom ? rolesUsedInTemplate(config, def.id) : def.requiredRoles;
        for (HotbarRole role : roles) {
            String requiredEnchant = config.requiredEnchantFor(def.id, role);
            if (requiredEnchant == null) {
                continue;
            }
            if (!hasAnyMatch(menu, role, requiredEnchant)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches slots 9 to 44 and then the worn chest slot, so an elytra already equipped counts.
     */
    public static boolean hasElytra(AbstractContainerMenu menu) {
        for (int m = MAIN_INV_START; m < HOTBAR_MENU_END; m++) {
            ItemStack stack = menu.getSlot(m).getItem();
            if (stack.is(Items.ELYTRA)) {
                return true;
            }
        }
        ItemStack chest = menu.getSlot(CHEST_MENU_SLOT).getItem();
        return chest.is(Items.ELYTRA);
    }
}
