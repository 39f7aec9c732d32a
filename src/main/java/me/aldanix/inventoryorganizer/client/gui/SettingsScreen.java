/*
 * A tabbed settings screen for role keybinds, saved keybind presets, per-mode hotbar layouts and
 * quality-of-life toggles. Most clicks change a field here or in OrganizerConfig and then call
 * switchTab, which clears every widget and runs init again, so the layout is rebuilt from current
 * state. Picker, highlight and confirm fields outlive those rebuilds, and they drive two-click
 * selections and confirmations. Role and enchantment cells are blank buttons; their icons and
 * names are queued as IconCell entries and drawn over the widgets each frame.
 */
package me.aldanix.inventoryorganizer.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.aldanix.inventoryorganizer.client.RoleKeybinds;
import me.aldanix.inventoryorganizer.client.sort.EnchantCatalog;
import me.aldanix.inventoryorganizer.client.sort.HotbarRole;
import me.aldanix.inventoryorganizer.client.sort.ModeDefinition;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.lwjgl.glfw.GLFW;

public class SettingsScreen extends Screen {
    /**
     * The order of the tab buttons comes from init, not from the order of these constants.
     */
    private enum Tab {ROLES, PRESETS, MODES, QOL}

    private final Screen parent;
    /**
     * Kept across rebuilds; a new screen instance always opens on the Roles tab.
     */
    private Tab activeTab = Tab.ROLES;
    /**
     * Holds either a mode id or the HIERARCHY marker. If ModeDefinition.byId finds no mode for it,
     * only the selector row is built.
     */
    private String selectedModeId = "SWORD";
    /**
     * Non-null only while waiting for a key press after clicking a key button; init sets it back
     * to null, so any rebuild cancels a pending capture.
     */
    private HotbarRole pendingBindRole = null;
    private EditBox presetNameBox;
    private EditBox modeLabelBox;
    private Button pendingBindButton = null;
    /**
     * Zero-based hotbar slot whose role picker is open; null shows the normal nine slot rows.
     */
    private Integer pickingSlot = null;
    /**
     * Role whose required-enchantment picker is open; null when that picker is closed.
     */
    private HotbarRole pickingEnchantForRole = null;
    /**
     * Mode whose slot template Copy Template reads from. It is chosen the first time the editor is
     * built and whenever it equals the mode being edited.
     */
    private String copyFromModeId = null;
    /**
     * First click of the two-click role picker; a second click on the same role confirms it.
     */
    private HotbarRole highlightedRole = null;
    /**
     * First click of the two-click enchantment picker, stored as an enchantment id or
     * NONE_ENCHANT_SENTINEL.
     */
    private String highlightedEnchantId = null;
    /**
     * Marks the "Any" (null) enchantment option as highlighted, because null in
     * highlightedEnchantId already means nothing is highlighted.
     */
    private static final String NONE_ENCHANT_SENTINEL = "__NONE__";
    /**
     * Preset whose Delete button has been clicked once. It is matched by reference, so two presets
     * with the same name stay separate.
     */
    private OrganizerConfig.Preset armedDeletePreset = null;
    /**
     * True after the first click on Copy Template; the second click does the overwrite.
     */
    private boolean armedCopyTemplate = false;

    /**
     * Value of selectedModeId that shows the hierarchy editor instead of a mode editor.
     */
    private static final String HIERARCHY = "__HIERARCHY__";
    /**
     * ARGB colours for icon-cell text; the highlight colour marks the entry clicked once in a
     * picker.
     */
    private static final int COLOR_TEXT = 0xFFE6E6E6;
    private static final int COLOR_HIGHLIGHT = 0xFFFFD24C;

    /**
     * Cleared at the start of init and refilled by the tab builders, so it only ever holds the
     * cells of the current layout.
     */
    private final List<IconCell> iconCells = new ArrayList<>();
    /**
     * Built once when the class loads. A role with no entry, such as NONE, gets null here, and its
     * cell is drawn as text only.
     */
    private static final Map<HotbarRole, ItemStack> ROLE_ICONS = buildRoleIcons();

    /**
     * Maps each role to a representative item stack; the EnumMap keeps the keys in enum order.
     */
    private static Map<HotbarRole, ItemStack> buildRoleIcons() {
        Map<HotbarRole, ItemStack> map = new EnumMap<>(HotbarRole.class);
        map.put(HotbarRole.SWORD, new ItemStack(Items.DIAMOND_SWORD));
        map.put(HotbarRole.MACE, new ItemStack(Items.MACE));
        map.put(HotbarRole.SPEAR, new ItemStack(Items.DIAMOND_SPEAR));
        map.put(HotbarRole.TRIDENT, new ItemStack(Items.TRIDENT));
        map.put(HotbarRole.RANGED_WEAPON, new ItemStack(Items.BOW));
        map.put(HotbarRole.PICKAXE, new ItemStack(Items.DIAMOND_PICKAXE));
        map.put(HotbarRole.AXE, new ItemStack(Items.DIAMOND_AXE));
        map.put(HotbarRole.SHOVEL, new ItemStack(Items.DIAMOND_SHOVEL));
        map.put(HotbarRole.FOOD_HEALING, new ItemStack(Items.GOLDEN_APPLE));
        map.put(HotbarRole.FOOD_SATURATION, new ItemStack(Items.COOKED_BEEF));
        map.put(HotbarRole.WEB, new ItemStack(Items.COBWEB));
        map.put(HotbarRole.WATER_BUCKET, new ItemStack(Items.WATER_BUCKET));
        map.put(HotbarRole.CLUTCH_ITEM, new ItemStack(Items.POWDER_SNOW_BUCKET));
        map.put(HotbarRole.BLOCK, new ItemStack(Items.DIRT));
        map.put(HotbarRole.TOTEM, new ItemStack(Items.TOTEM_OF_UNDYING));
        map.put(HotbarRole.END_CRYSTAL, new ItemStack(Items.END_CRYSTAL));
        map.put(HotbarRole.OBSIDIAN, new ItemStack(Items.OBSIDIAN));
        map.put(HotbarRole.SPLASH_POTION, new ItemStack(Items.SPLASH_POTION));
        map.put(HotbarRole.ENDER_PEARL, new ItemStack(Items.ENDER_PEARL));
        map.put(HotbarRole.WIND_CHARGE, new ItemStack(Items.WIND_CHARGE));
        map.put(HotbarRole.SHIELD, new ItemStack(Items.SHIELD));
        map.put(HotbarRole.ELYTRA, new ItemStack(Items.ELYTRA));
        map.put(HotbarRole.FISHING_ROD, new ItemStack(Items.FISHING_ROD));
        map.put(HotbarRole.ARROW, new ItemStack(Items.ARROW));
        return map;
    }

    /**
     * parent is the screen shown again when Done is pressed or the screen is closed.
     */
    public SettingsScreen(Screen parent) {
        super(Component.translatable("screen.inventoryorganizer.settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // A rebuild replaces every button, so a pending capture would point at a discarded button;
        // clearing both fields cancels it.
        pendingBindRole = null;
        pendingBindButton = null;
        // Without this, cells from earlier layouts would pile up and be drawn on top of the new
        // widgets.
        iconCells.clear();
        int centerX = this.width / 2;

        // Four 60-px tab buttons on a 64-px pitch starting 172 px left of centre. Each one clears
        // picker and confirm state before switching, even when the tab is already active.
        addRenderableWidget(Button.builder(tabLabel("Roles", activeTab == Tab.ROLES), b -> { resetPickers(); switchTab(Tab.ROLES); })
            .bounds(centerX - 172, 20, 60, 18).build());
        addRenderableWidget(Button.builder(tabLabel("Presets", activeTab == Tab.PRESETS), b -> { resetPickers(); switchTab(Tab.PRESETS); })
            .bounds(centerX - 108, 20, 60, 18).build());
        addRenderableWidget(Button.builder(tabLabel("Modes", activeTab == Tab.MODES), b -> { resetPickers(); switchTab(Tab.MODES); })
            .bounds(centerX - 44, 20, 60, 18).build());
        addRenderableWidget(Button.builder(tabLabel("QoL", activeTab == Tab.QOL), b -> { resetPickers(); switchTab(Tab.QOL); })
            .bounds(centerX + 20, 20, 60, 18).build());

        // Only the active tab's widgets are built; the tab buttons and Done are added on every
        // rebuild.
        switch (activeTab) {
            case ROLES -> this.buildRolesTab(centerX);
            case PRESETS -> this.buildPresetsTab(centerX);
            case MODES -> this.buildModesTab(centerX);
            case QOL -> this.buildQolTab(centerX);
        }

        // Done sits 28 px above the bottom edge whatever the tab's content height.
        int doneY = this.height - 28;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> {
            if (this.minecraft != null) this.minecraft.gui.setScreen(this.parent);
        }).bounds(centerX - 50, doneY, 100, 20).build());
    }

    /**
     * The active tab gets a yellow underlined label; the others keep plain text.
     */
    private static Component tabLabel(String name, boolean active) {
        Component c = Component.literal(name);
        return active ? c.copy().withStyle(ChatFormatting.YELLOW, ChatFormatting.UNDERLINE) : c;
    }

    /**
     * Also serves as a plain refresh: calling it with the current tab rebuilds the same tab from
     * updated state.
     */
    private void switchTab(Tab tab) {
        activeTab = tab;
        clearWidgets();
        init();
    }

    /**
     * Leaves selectedModeId, copyFromModeId and any pending key capture alone; only pickers,
     * highlights and armed confirmations are cleared.
     */
    private void resetPickers() {
        pickingSlot = null;
        pickingEnchantForRole = null;
        highlightedRole = null;
        highlightedEnchantId = null;
        armedDeletePreset = null;
        armedCopyTemplate = false;
    }

    /**
     * Uses the normal text colour; pickers call the seven-argument form to show a highlight.
     */
    private void addIconCell(ItemStack icon, String text, int x, int y, int w, int h) {
        addIconCell(icon, text, x, y, w, h, COLOR_TEXT);
    }

    private void addIconCell(ItemStack icon, String text, int x, int y, int w, int h, int color) {
        iconCells.add(new IconCell(icon, text, x, y, w, h, color));
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it keeps the longest prefix that still
     * fits with ".." appended, or just ".." when not even one character fits.
     */
    private String truncateForWidth(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String ellipsis = "..";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Measures the prefix plus the next character plus the ellipsis, and stops at the
            // first character that would overflow.
            String candidate = sb.toString() + text.charAt(i) + ellipsis;
            if (font.width(candidate) > maxWidth) break;
            sb.append(text.charAt(i));
        }
        return sb.length() > 0 ? sb + ellipsis : ellipsis;
    }

    // ---- Tab 1: Role Keybinds --------------------------------------------------

    private void buildRolesTab(int centerX) {
        // NONE is left out, so only real roles get a key binding row here.
        HotbarRole[] roles = HotbarRole.values();
        List<HotbarRole> list = new ArrayList<>();
        for (HotbarRole r : roles) if (r != HotbarRole.NONE) list.add(r);

        // A disabled button used as a grey caption above the two columns.
        Button hintBtn = addRenderableWidget(Button.builder(
                Component.literal("Instant swap to your current slot").withStyle(ChatFormatting.GRAY), b -> {})
            .bounds(centerX - 90, 44, 180, 10).build());
        hintBtn.active = false;

        int col1X = centerX - 172;
        int col2X = centerX + 8;
        int top = 60;
        int rowHeight = 19;
        // column-major ordering - so the list reads top-to-bottom down the
        // left column and continues in the right column, instead of
        // alternating between the two every single row
        int rowsPerCol = (list.size() + 1) / 2;

        for (int i = 0; i < list.size(); i++) {
            HotbarRole role = list.get(i);
            // The column is always 0 or 1, because rowsPerCol is at least half the list. An empty
            // list never enters the loop, so a rowsPerCol of 0 is never divided by.
            int col = i / rowsPerCol;
            int row = i % rowsPerCol;
            int x = col == 0 ? col1X : col2X;
            int y = top + row * rowHeight;
            // The disabled blank button only draws the frame; the matching icon cell supplies the
            // item icon and the role name.
            Button nameLabel = Button.builder(Component.empty(), b -> {})
                .bounds(x, y, 88, 18).build();
            nameLabel.active = false;
            this.addRenderableWidget(nameLabel);
            addIconCell(ROLE_ICONS.get(role), role.displayName(), x, y, 88, 18);

            // Shows the role's current key, or "?" when RoleKeybinds.get returns null for that
            // role.
            Button keyButton = Button.builder(
                    RoleKeybinds.get(role) != null ? RoleKeybinds.get(role).getTranslatedKeyMessage() : Component.literal("?"),
                    b -> startBinding(role, b))
                .bounds(x + 90, y, 70, 18).build();
            this.addRenderableWidget(keyButton);
        }
    }

    /**
     * Only records what to bind and shows a prompt; the binding is written by keyPressed on the
     * next key press.
     */
    private void startBinding(HotbarRole role, Button button) {
        pendingBindRole = role;
        pendingBindButton = button;
        button.setMessage(Component.literal("> Press key <").withStyle(ChatFormatting.YELLOW));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While a capture is pending, every key is consumed. Escape unbinds the role (UNKNOWN)
        // instead of closing the screen.
        if (pendingBindRole != null) {
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                RoleKeybinds.setBinding(pendingBindRole, InputConstants.UNKNOWN);
            } else {
                RoleKeybinds.setBinding(pendingBindRole, InputConstants.getKey(event));
            }
            // Refreshes just this button's label in place, with no rebuild, then leaves capture
            // mode.
            if (pendingBindButton != null) pendingBindButton.setMessage(RoleKeybinds.get(pendingBindRole).getTranslatedKeyMessage());
            pendingBindRole = null;
            pendingBindButton = null;
            return true;
        }
        // With no capture pending, keys go to the default Screen handling.
        return super.keyPressed(event);
    }

    // ---- Tab 2: Presets --------------------------------------------------------

    private void buildPresetsTab(int centerX) {
        OrganizerConfig config = OrganizerConfig.get();
        // The box is recreated on every rebuild, so text typed before an unrelated click is lost.
        presetNameBox = new EditBox(this.font, centerX - 100, 50, 140, 20, Component.literal("Preset name"));
        presetNameBox.setMaxLength(24);
        this.addRenderableWidget(presetNameBox);

        this.addRenderableWidget(Button.builder(Component.literal("Save New"), b -> {
            // Blank names after trimming are ignored. Names are not checked against existing
            // presets, so duplicates are possible.
            String name = presetNameBox.getValue().trim();
            if (name.isEmpty()) return;
            OrganizerConfig cfg = OrganizerConfig.get();
            // The new preset is built from the keybinds currently stored in config.
            cfg.presets.add(new OrganizerConfig.Preset(name, cfg.roleKeybinds));
            cfg.save();
            presetNameBox.setValue("");
            switchTab(Tab.PRESETS);
        }).bounds(centerX + 44, 50, 76, 20).build());

        int top = 78;
        int rowHeight = 22;
        // At most 8 preset rows fit; later presets stay in config but get no row on this screen.
        int maxRows = Math.min(config.presets.size(), 8);
        for (int i = 0; i < maxRows; i++) {
            OrganizerConfig.Preset preset = config.presets.get(i);
            int y = top + i * rowHeight;

            Button nameLabel = Button.builder(Component.literal(preset.name), b -> {})
                .bounds(centerX - 150, y, 140, 20).build();
            nameLabel.active = false;
            this.addRenderableWidget(nameLabel);

            this.addRenderableWidget(Button.builder(Component.literal("Load"), b -> {
                // Applies the preset and moves to the Roles tab so the loaded keys are visible
                // right away.
                RoleKeybinds.applyPreset(preset.roleKeybinds);
                switchTab(Tab.ROLES);
            }).bounds(centerX - 4, y, 60, 20).build());

            // Only the armed preset shows "Confirm?"; arming a different preset replaces the
            // earlier one.
            boolean armed = preset == armedDeletePreset;
            Button deleteButton = Button.builder(
                    Component.literal(armed ? "Confirm?" : "Delete").withStyle(ChatFormatting.RED),
                    b -> {
                        // Second click: removes this exact object from the list, saves and
                        // disarms. First click only arms it, and both paths rebuild.
                        if (armed) {
                            OrganizerConfig cfg = OrganizerConfig.get();
                            cfg.presets.remove(preset);
                            cfg.save();
                            armedDeletePreset = null;
                        } else {
                            armedDeletePreset = preset;
                        }
                        switchTab(Tab.PRESETS);
                    }
                ).bounds(centerX + 60, y, 60, 20).build();
            deleteButton.setTooltip(Tooltip.create(Component.literal("Click twice to delete this preset - the first click just arms it")));
            this.addRenderableWidget(deleteButton);
        }
    }

    // ---- Tab 3: Modes ----------------------------------------------------------

    private void buildModesTab(int centerX) {
        OrganizerConfig config = OrganizerConfig.get();
        // The selector has one button per mode, in the order ModeDefinition.all returns, then the
        // hierarchy button.
        List<ModeDefinition> modes = ModeDefinition.all();

        // mode selector row - the hierarchy button goes after the mode buttons
        int selectorY = 46;
        int gap = 3;
        int totalW = 0;
        // One extra slot at the end holds the hierarchy button's width.
        int[] widths = new int[modes.size() + 1];
        for (int i = 0; i < modes.size(); i++) {
            // Width is the short label's pixel width plus 14, with a minimum of 26: a 10-px label
            // gets 26, a 20-px label gets 34.
            widths[i] = Math.max(26, font.width(config.shortLabelFor(modes.get(i))) + 14);
            // A gap follows each mode button, including the last, which separates it from the
            // hierarchy button.
            totalW += widths[i] + gap;
        }
        widths[modes.size()] = 40;
        totalW += widths[modes.size()];

        // Centres the whole row: the left edge is half of the total width left of centre.
        int selectorX = centerX - totalW / 2;
        for (int i = 0; i < modes.size(); i++) {
            ModeDefinition def = modes.get(i);
            boolean selected = def.id.equals(selectedModeId);
            final int w = widths[i];
            Button b = Button.builder(
                    Component.literal(config.shortLabelFor(def)).withStyle(selected ? ChatFormatting.YELLOW : ChatFormatting.WHITE),
                    btn -> { selectedModeId = def.id; resetPickers(); switchTab(Tab.MODES); })
                .bounds(selectorX, selectorY, w, 18).build();
            this.addRenderableWidget(b);
            selectorX += w + gap;
        }

        Button hierBtn = Button.builder(
                Component.literal("Hier.").withStyle(HIERARCHY.equals(selectedModeId) ? ChatFormatting.YELLOW : ChatFormatting.WHITE),
                btn -> { selectedModeId = HIERARCHY; resetPickers(); switchTab(Tab.MODES); })
            .bounds(selectorX, selectorY, widths[modes.size()], 18).build();
        this.addRenderableWidget(hierBtn);

        // The hierarchy marker swaps the mode editor for the reorder list below the same selector
        // row.
        if (HIERARCHY.equals(selectedModeId)) {
            buildHierarchySection(centerX);
        } else {
            buildModeEditorSection(centerX, config);
        }
    }

    private void buildModeEditorSection(int centerX, OrganizerConfig config) {
        ModeDefinition def = ModeDefinition.byId(selectedModeId);
        // An unknown id builds nothing past the selector row.
        if (def == null) return;

        // An open picker grid replaces the whole editor. The role picker is checked first, so it
        // wins if both picker fields are set.
        if (pickingSlot != null) {
            buildRolePickerGrid(centerX, def);
            return;
        }
        if (pickingEnchantForRole != null) {
            buildEnchantPickerGrid(centerX, def);
            return;
        }

        int top = 72;
        Button title = addRenderableWidget(Button.builder(Component.literal(def.displayName), b -> {})
            .bounds(centerX - 172, top, 100, 18).build());
        title.active = false;

        // short (up to 2 char) label shown on this mode's selector button
        modeLabelBox = new EditBox(this.font, centerX - 66, top, 32, 18, Component.literal("Label"));
        // Matches the up-to-2-character label shown on this mode's selector button.
        modeLabelBox.setMaxLength(2);
        modeLabelBox.setValue(config.shortLabelFor(def));
        this.addRenderableWidget(modeLabelBox);

        this.addRenderableWidget(Button.builder(Component.literal("Save"), b -> {
            OrganizerConfig cfg = OrganizerConfig.get();
            // Saves the trimmed text as the mode's short label, then rebuilds so the selector
            // button widths update.
            cfg.setShortLabel(def.id, modeLabelBox.getValue().trim());
            switchTab(Tab.MODES);
        }).bounds(centerX - 30, top, 44, 18).build());

        // per-mode chest item preference - elytra or chestplate
        boolean preferElytra = config.preferElytra(def.id);
        Button chestPrefButton = Button.builder(
                Component.literal("Chest: " + (preferElytra ? "Elytra" : "Armor")).withStyle(preferElytra ? ChatFormatting.AQUA : ChatFormatting.GRAY),
                b -> {
                OrganizerConfig cfg = OrganizerConfig.get();
                // Reads the current value from config at click time instead of the captured
                // preferElytra, then flips it.
                cfg.setPreferElytra(def.id, !cfg.preferElytra(def.id));
                switchTab(Tab.MODES);
            }).bounds(centerX + 18, top, 90, 18).build();
        chestPrefButton.setTooltip(Tooltip.create(Component.literal("Whether a full sort puts your best chestplate or your best elytra in this mode")));
        this.addRenderableWidget(chestPrefButton);

        // per-mode offhand preference - totem or shield
        int row2 = top + 22;
        String offhandPref = config.offhandPreference(def.id);
        // Any stored value other than "TOTEM", including null, is shown and treated as Shield.
        boolean preferTotem = "TOTEM".equals(offhandPref);
        Button offhandPrefButton = Button.builder(
                Component.literal("Offhand: " + (preferTotem ? "Totem" : "Shield")).withStyle(preferTotem ? ChatFormatting.AQUA : ChatFormatting.GRAY),
                b -> {
                OrganizerConfig cfg = OrganizerConfig.get();
                // The click always writes one of the two known values, so an unrecognised stored
                // value becomes TOTEM.
                String next = "TOTEM".equals(cfg.offhandPreference(def.id)) ? "SHIELD" : "TOTEM";
                cfg.setOffhandPreference(def.id, next);
                switchTab(Tab.MODES);
            }).bounds(centerX - 172, row2, 90, 18).build();
        offhandPrefButton.setTooltip(Tooltip.create(Component.literal("Whether a full sort puts a totem or a shield in your offhand for this mode, when you have both")));
        this.addRenderableWidget(offhandPrefButton);

        // If no source is chosen yet, or it equals the mode being edited, picks the first other
        // mode; with no other mode the field stays unchanged.
        if (copyFromModeId == null || copyFromModeId.equals(def.id)) {
            for (ModeDefinition other : ModeDefinition.all()) if (!other.id.equals(def.id)) { copyFromModeId = other.id; break; }
        }
        ModeDefinition copySource = ModeDefinition.byId(copyFromModeId);
        this.addRenderableWidget(Button.builder(Component.literal("From: " + (copySource != null ? copySource.displayName : "?")), b -> {
            List<ModeDefinition> all = ModeDefinition.all();
            int idx = 0;
            // Finds the current source's position, or uses 0 if it is not in the list.
            for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(copyFromModeId)) { idx = i; break; }
            // Steps forward with wrap-around, skipping the edited mode. With modes A, B, C,
            // editing B and source A: attempt 1 lands on B and is skipped, attempt 2 picks C.
            for (int attempt = 1; attempt <= all.size(); attempt++) {
                ModeDefinition candidate = all.get((idx + attempt) % all.size());
                if (!candidate.id.equals(def.id)) { copyFromModeId = candidate.id; break; }
            }
            // Changing the source disarms any pending copy, so a confirm always copies from the
            // source on screen.
            armedCopyTemplate = false;
            switchTab(Tab.MODES);
        }).bounds(centerX - 76, row2, 90, 18).build());

        Button copyTemplateButton = Button.builder(
                Component.literal(armedCopyTemplate ? "Confirm?" : "Copy Template").withStyle(armedCopyTemplate ? ChatFormatting.RED : ChatFormatting.WHITE),
                b -> {
                    // First click only arms the button and rebuilds to show "Confirm?".
                    if (!armedCopyTemplate) {
                        armedCopyTemplate = true;
                        switchTab(Tab.MODES);
                        return;
                    }
                    armedCopyTemplate = false;
                    OrganizerConfig cfg = OrganizerConfig.get();
                    // Reads nine role names from the source mode's template, one per slot.
                    String[] source = cfg.modeSlotRolesFor(copyFromModeId);
                    for (int i = 0; i < 9; i++) {
                        HotbarRole role;
                        // Names that are not valid HotbarRole constants become NONE instead of
                        // stopping the copy.
                        try { role = HotbarRole.valueOf(source[i]); } catch (IllegalArgumentException e) { role = HotbarRole.NONE; }
                        cfg.setModeSlotRole(def.id, i, role);
                    }
                    switchTab(Tab.MODES);
                }
            ).bounds(centerX + 18, row2, 90, 18).build();
        copyTemplateButton.setTooltip(Tooltip.create(Component.literal("Overwrites all 9 of this mode's slots with the other mode's template - click twice, the first click just arms it")));
        this.addRenderableWidget(copyTemplateButton);

        int rowTop = row2 + 26;
        int rowHeight = 19;

        for (int slot = 0; slot < 9; slot++) {
            final int s = slot;
            int y = rowTop + slot * rowHeight;
            // The slot's current role feeds the icon cell and the enchantment-requirement lookup
            // below.
            HotbarRole current = config.roleFor(def.id, slot);

            Button label = Button.builder(Component.literal("Slot " + (slot + 1)).withStyle(ChatFormatting.GRAY), b -> {})
                .bounds(centerX - 172, y, 50, 18).build();
            label.active = false;
            this.addRenderableWidget(label);

            // click to pick a different role from the full list - opens a
            // picker grid in place of the slot rows
            Button roleButton = Button.builder(Component.empty(), b -> {
                pickingSlot = s;
                highlightedRole = null;
                switchTab(Tab.MODES);
            }).bounds(centerX - 118, y, 148, 18).build();
            this.addRenderableWidget(roleButton);
            addIconCell(ROLE_ICONS.get(current), current.displayName(), centerX - 118, y, 148, 18);

            // click to open the required-enchantment picker for this role
            String requiredEnchant = config.requiredEnchantFor(def.id, current);
            boolean hasRequirement = requiredEnchant != null;
            Button needsButton = Button.builder(
                    Component.literal("Needs: " + EnchantCatalog.displayName(requiredEnchant))
                        .withStyle(hasRequirement ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY),
                    b -> {
                        // The picker is keyed by the role, not the slot, matching how requirements
                        // are stored.
                        pickingEnchantForRole = current;
                        highlightedEnchantId = null;
                        switchTab(Tab.MODES);
                    }).bounds(centerX + 34, y, 138, 18).build();
            needsButton.setTooltip(Tooltip.create(Component.literal("If set, this mode can't be selected at all - auto-detect or manual - unless this role has an item with this enchantment")));
            this.addRenderableWidget(needsButton);
        }
    }

    // Shown in place of the normal slot rows while picking a role for one slot -
    // click a role once to highlight it, click again to confirm
    private void buildRolePickerGrid(int centerX, ModeDefinition def) {
        int top = 72;
        // Once a role is highlighted, the header asks for a second click on that role to confirm.
        String headerText = highlightedRole != null
            ? "Click " + highlightedRole.displayName() + " again to confirm"
            : "Pick a role for Slot " + (pickingSlot + 1);
        Button header = addRenderableWidget(
            Button.builder(Component.literal(headerText), b -> {}).bounds(centerX - 172, top, 260, 18).build());
        header.active = false;

        // Cancel closes the picker and keeps the slot's existing role.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            pickingSlot = null;
            highlightedRole = null;
            switchTab(Tab.MODES);
        }).bounds(centerX + 96, top, 76, 18).build());

        // Unlike the Roles tab this includes NONE, so a slot can be set to hold no role.
        HotbarRole[] roles = HotbarRole.values();
        int cols = 4;
        int cellW = 86;
        int cellH = 18;
        int gridTop = top + 24;
        int gridLeft = centerX - 172;

        for (int i = 0; i < roles.length; i++) {
            HotbarRole role = roles[i];
            // Row-major grid, 4 columns on an 88 by 20 px pitch: index 5 lands at column 1, row 1,
            // that is gridLeft + 88, gridTop + 20.
            int col = i % cols;
            int row = i / cols;
            int x = gridLeft + col * (cellW + 2);
            int y = gridTop + row * (cellH + 2);

            addRenderableWidget(Button.builder(Component.empty(), b -> {
                // Clicking the highlighted role again writes it to the slot and closes the picker.
                // Clicking any other role only moves the highlight.
                if (highlightedRole == role) {
                    OrganizerConfig.get().setModeSlotRole(def.id, pickingSlot, role);
                    pickingSlot = null;
                    highlightedRole = null;
                } else {
                    highlightedRole = role;
                }
                switchTab(Tab.MODES);
            }).bounds(x, y, cellW, cellH).build());
            addIconCell(ROLE_ICONS.get(role), role.displayName(), x, y, cellW, cellH,
                role == highlightedRole ? COLOR_HIGHLIGHT : COLOR_TEXT);
        }
    }

    private void buildEnchantPickerGrid(int centerX, ModeDefinition def) {
        HotbarRole role = pickingEnchantForRole;
        int top = 72;
        // Label for the header: null when nothing is highlighted, "Any" for the marker, otherwise
        // the enchantment's display name.
        String highlightedLabel = highlightedEnchantId == null ? null
            : NONE_ENCHANT_SENTINEL.equals(highlightedEnchantId) ? "Any" : EnchantCatalog.displayName(highlightedEnchantId);
        String headerText = highlightedLabel != null
            ? "Click " + highlightedLabel + " again to confirm"
            : "Required enchantment for " + role.displayName();
        Button header = addRenderableWidget(
            Button.builder(Component.literal(headerText), b -> {}).bounds(centerX - 172, top, 260, 18).build());
        header.active = false;

        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            pickingEnchantForRole = null;
            highlightedEnchantId = null;
            switchTab(Tab.MODES);
        }).bounds(centerX + 96, top, 76, 18).build());

        List<ResourceKey<Enchantment>> options = new ArrayList<>();
        // The leading null entry is the "Any" option; confirming it stores a null id for this
        // role.
        options.add(null);
        options.addAll(EnchantCatalog.SELECTABLE);
        int cols = 4;
        int cellW = 86;
        int cellH = 18;
        int gridTop = top + 24;
        int gridLeft = centerX - 172;

        for (int i = 0; i < options.size(); i++) {
            ResourceKey<Enchantment> option = options.get(i);
            // null for the "Any" option - highlighted under a sentinel key so
            // it can be told apart from nothing being highlighted
            String id = option != null ? EnchantCatalog.id(option) : null;
            // Grid key for the highlight check: the enchantment id, or the marker when the option
            // is "Any".
            String cellKey = id != null ? id : NONE_ENCHANT_SENTINEL;
            int col = i % cols;
            int row = i / cols;
            int x = gridLeft + col * (cellW + 2);
            int y = gridTop + row * (cellH + 2);

            addRenderableWidget(Button.builder(Component.empty(), b -> {
                // Second click on the same cell stores the id, which is null for "Any", and closes
                // the picker; otherwise the highlight moves to this cell.
                if (cellKey.equals(highlightedEnchantId)) {
                    OrganizerConfig.get().setRequiredEnchant(def.id, role, id);
                    pickingEnchantForRole = null;
                    highlightedEnchantId = null;
                } else {
                    highlightedEnchantId = cellKey;
                }
                switchTab(Tab.MODES);
            }).bounds(x, y, cellW, cellH).build());
            // Enchantment cells carry no item icon, so their text starts 3 px from the left edge.
            addIconCell(null, EnchantCatalog.displayName(id), x, y, cellW, cellH,
                cellKey.equals(highlightedEnchantId) ? COLOR_HIGHLIGHT : COLOR_TEXT);
        }
    }

    private void buildHierarchySection(int centerX) {
        OrganizerConfig config = OrganizerConfig.get();
        // Rows follow the order list from config, numbered from 1.
        List<String> order = config.hierarchy();
        int top = 72;
        int rowHeight = 20;

        for (int i = 0; i < order.size(); i++) {
            String modeId = order.get(i);
            ModeDefinition def = ModeDefinition.byId(modeId);
            // Ids with no matching mode still get a row, labelled with the raw id.
            String name = def != null ? def.displayName : modeId;
            int y = top + i * rowHeight;

            Button label = Button.builder(Component.literal((i + 1) + ". " + name), b -> {})
                .bounds(centerX - 150, y, 160, 18).build();
            label.active = false;
            this.addRenderableWidget(label);

            this.addRenderableWidget(Button.builder(Component.literal("Up"), b -> {
                // Up passes true and Down passes false; after either move the tab is rebuilt to
                // renumber the rows.
                OrganizerConfig.get().moveInHierarchy(modeId, true);
                switchTab(Tab.MODES);
            }).bounds(centerX + 14, y, 40, 18).build());

            this.addRenderableWidget(Button.builder(Component.literal("Down"), b -> {
                OrganizerConfig.get().moveInHierarchy(modeId, false);
                switchTab(Tab.MODES);
            }).bounds(centerX + 58, y, 50, 18).build());
        }
    }

    // ---- Tab 4: QoL Toggles ----------------------------------------------------

    private void buildQolTab(int centerX) {
        // Each toggle's getter and setter capture this config object, while the press handler
        // calls save on the object OrganizerConfig.get returns when clicked.
        OrganizerConfig config = OrganizerConfig.get();
        int col1X = centerX - 172;
        int col2X = centerX + 8;
        int top = 50;
        int rowHeight = 24;

        // Toggles fill two columns, left at -172 and right at +8 from centre, on a 24-px row
        // pitch.
        addToggle(col1X, top, "Auto-sort on open",
            "Automatically run a full sort every time you open your inventory",
            () -> config.autoSortOnOpen, v -> config.autoSortOnOpen = v);
        addToggle(col2X, top, "Sound on complete",
            "Play a short click sound when a sort finishes",
            () -> config.playSoundOnComplete, v -> config.playSoundOnComplete = v);
        addToggle(col1X, top + rowHeight, "Block sort in combat",
            "Refuse to sort for a moment after you've been hit, so gear can't swap mid-fight",
            () -> config.blockSortDuringCombat, v -> config.blockSortDuringCombat = v);
        addToggle(col2X, top + rowHeight, "Auto-refill hotbar",
            "Every couple seconds, quietly top up hotbar stacks from matching items in your main inventory",
            () -> config.autoRefillHotbar, v -> config.autoRefillHotbar = v);
        addToggle(col1X, top + rowHeight * 2, "Vanishing = reject",
            "Treat Vanishing Curse like Curse of Binding - never auto-equip an item that has it",
            () -> config.hardRejectVanishingCurse, v -> config.hardRejectVanishingCurse = v);
        addToggle(col2X, top + rowHeight * 2, "Categorize hotbar too",
            "Let the categorize step reorganize your hotbar too, not just your main inventory",
            () -> config.includeHotbarInCategorize, v -> config.includeHotbarInCategorize = v);
        addToggle(col1X, top + rowHeight * 3, "Verbose chat summary",
            "Print the 'sort complete' message as a full chat line instead of a small overlay",
            () -> config.verboseChatSummary, v -> config.verboseChatSummary = v);
        addToggle(col2X, top + rowHeight * 3, "Debug scoring to chat",
            "Log every candidate item and its score to chat during a sort - useful for reporting scoring bugs",
            () -> config.debugScoring, v -> config.debugScoring = v);

        Button speedButton = Button.builder(
                Component.literal("Sort speed: " + config.sortSpeed),
                b -> {
                    OrganizerConfig cfg = OrganizerConfig.get();
                    // Advances the speed, saves, and relabels the button in place with no rebuild.
                    cfg.sortSpeed = nextSpeed(cfg.sortSpeed);
                    cfg.save();
                    b.setMessage(Component.literal("Sort speed: " + cfg.sortSpeed));
                })
            .bounds(col1X, top + rowHeight * 4, 160, 20).build();
        speedButton.setTooltip(Tooltip.create(Component.literal("How many inventory clicks a sort performs per game tick - higher finishes faster but looks flashier")));
        this.addRenderableWidget(speedButton);
    }

    /**
     * Cycles SLOW to NORMAL to FAST to SLOW. Null counts as NORMAL and moves to FAST; any
     * unrecognised value moves to SLOW.
     */
    private static String nextSpeed(String current) {
        return switch (current == null ? "NORMAL" : current) {
            case "SLOW" -> "NORMAL";
            case "NORMAL" -> "FAST";
            default -> "SLOW";
        };
    }

    /**
     * Builds a 160 by 20 button labelled from the getter. Each press flips the value through the
     * setter, saves config, and relabels in place.
     */
    private void addToggle(int x, int y, String label, String tooltip, Getter getter, Setter setter) {
        Button.OnPress press = b -> {
            OrganizerConfig cfg = OrganizerConfig.get();
            // Inverts the value read at click time, so the label always matches the stored field.
            boolean newValue = !getter.get();
            setter.set(newValue);
            cfg.save();
            b.setMessage(toggleLabel(label, newValue));
        };
        Button button = Button.builder(toggleLabel(label, getter.get()), press)
            .bounds(x, y, 160, 20).build();
        button.setTooltip(Tooltip.create(Component.literal(tooltip)));
        this.addRenderableWidget(button);
    }

    /**
     * Renders as "label: ON" in green or "label: OFF" in red.
     */
    private static Component toggleLabel(String label, boolean on) {
        Component state = on ? Component.literal("ON").withStyle(ChatFormatting.GREEN)
                              : Component.literal("OFF").withStyle(ChatFormatting.RED);
        return Component.literal(label + ": ").append(state);
    }

    // Read and write access to the config field behind a toggle
    private interface Getter { boolean get(); }
    private interface Setter { void set(boolean v); }

    // ---- Item icons ------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so the icons and names land on top of the blank button faces.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Any exception from drawing icon cells is caught and dropped, so the rest of the screen
        // still renders that frame.
        try {
            drawIconCells(graphics);
        } catch (Exception ignored) {
        }
    }

    private void drawIconCells(GuiGraphicsExtractor graphics) {
        int iconSize = 16;
        for (IconCell cell : iconCells) {
            int textX = cell.x + 3;
            // A present, non-empty icon is drawn 2 px in and centred vertically, and the text
            // moves past it. With h 18: iconY is y + 1 and textX is x + 21.
            if (cell.icon != null && !cell.icon.isEmpty()) {
                int iconY = cell.y + (cell.h - iconSize) / 2;
                graphics.item(cell.icon, cell.x + 2, iconY);
                textX = cell.x + 2 + iconSize + 3;
            }
            if (cell.text == null || cell.text.isEmpty()) continue;
            // Room left before a 3-px right margin. For an 88-px cell with an icon: 88 - 3 - 21 =
            // 64 px.
            int maxTextWidth = (cell.x + cell.w - 3) - textX;
            // Cells with 4 px or less of room get no text at all.
            if (maxTextWidth <= 4) continue;
            String shown = truncateForWidth(cell.text, maxTextWidth);
            // Centres the text vertically in the cell, nudged down 1 px.
            int textY = cell.y + (cell.h - this.font.lineHeight) / 2 + 1;
            graphics.text(this.font, Component.literal(shown), textX, textY, cell.color);
        }
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen, the same as the Done button.
        if (this.minecraft != null) this.minecraft.gui.setScreen(this.parent);
    }

    /**
     * Immutable position, size, icon, text and colour for one overlay cell, read by drawIconCells
     * each frame.
     */
    private static final class IconCell {
        final ItemStack icon;
        final String text;
        final int x;
        final int y;
        final int w;
        final int h;
        final int color;

        IconCell(ItemStack icon, String text, int x, int y, int w, int h, int color) {
            this.icon = icon;
            this.text = text;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.color = color;
        }
    }
}
