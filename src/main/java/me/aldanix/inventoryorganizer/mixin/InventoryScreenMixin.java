/*
 * Adds an icon button row and a pop-out row of sort-mode buttons to the player inventory screen by
 * injecting at the end of its init and render-state extraction. Init rebuilds every widget and
 * stores them in the unique fields, which drawing and hover ticking then read. Drawing paints mod
 * sprites over the three empty-label buttons. tickHoverExpand, exposed through the access
 * interface, must be called repeatedly to show or hide the mode row using a grace countdown. The
 * opened flag lives on the screen instance, so the optional auto-sort runs only on the first init.
 */
package me.aldanix.inventoryorganizer.mixin;

import java.util.ArrayList;
import java.util.List;

import me.aldanix.inventoryorganizer.client.InventoryOrganizerScreenAccess;
import me.aldanix.inventoryorganizer.client.gui.SettingsScreen;
import me.aldanix.inventoryorganizer.client.sort.ModeDefinition;
import me.aldanix.inventoryorganizer.client.sort.OrganizerConfig;
import me.aldanix.inventoryorganizer.client.sort.SortPlanner;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds three icon buttons in the top-right of the player inventory:
 * - A "settings" button that opens the config screen.
 * - A "sort inventory" button that runs the inventory sort now.
 * - A "sort PvP" button that runs the PvP organizer now.
 *
 * Hovering the PvP button expands a row of mode buttons to the right of the inventory.
 * Icons use the mod's own sprite identifiers.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends Screen implements InventoryOrganizerScreenAccess {

    /**
     * Holds the mode buttons in ModeDefinition.all() order; init clears it first so hover checks
     * only see the current build's buttons.
     */
    @Unique private final List<Button> inventoryorganizer$modeButtons = new ArrayList<>();
    @Unique private Button inventoryorganizer$configButton;
    @Unique private Button inventoryorganizer$invSortButton;
    @Unique private Button inventoryorganizer$pvpButton;
    @Unique private Button inventoryorganizer$modeBackdrop;
    /**
     * Ticks left before the mode row hides; any positive value keeps it shown.
     */
    @Unique private int inventoryorganizer$hoverGraceTicks = 0;
    /**
     * Not reset by init, so it stays true across resizes and returns from the settings screen.
     */
    @Unique private boolean inventoryorganizer$opened = false;

    protected InventoryScreenMixin(Component title) {
        super(title);
    }

    @Unique private static final Identifier CONFIG_SPRITE = Identifier.fromNamespaceAndPath(
            "inventoryorganizer",
            "icon_config"
    );
    @Unique private static final Identifier SORT_INVENTORY_SPRITE = Identifier.fromNamespaceAndPath(
            "inventoryorganizer",
            "icon_sort_inventory"
    );
    @Unique private static final Identifier SORT_PVP_SPRITE = Identifier.fromNamespaceAndPath(
            "inventoryorganizer",
            "icon_sort_pvp"
    );

    /**
     * Runs after the vanilla init, so the panel's width and height fields are already set.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void inventoryorganizer$addButtons(CallbackInfo ci) {
        inventoryorganizer$modeButtons.clear();
        // 176 by 166 is the inventory panel size, centered the same way as the screen; for a 427
        // by 240 GUI this gives leftPos 125 and topPos 37, so rowY is 37 + 78 - 11 = 104.
        int leftPos = (this.width - 176) / 2;
        int topPos = (this.height - 166) / 2;

        int buttonWidth = 11;
        int buttonHeight = 11;
        // Clamped at 0 so a very short window cannot push the row above the screen top.
        int rowY = Math.max(0, topPos + 78 - buttonHeight);

        // Right-align the button group.
        // Row order (right to left): pvp / sort / config
        int pvpX = leftPos + 176 - 6 - buttonWidth;
        // Each button sits 2 pixels left of the next; with leftPos 125, pvpX is 125 + 176 - 6 - 11
        // = 284, invX 271 and configX 258.
        int invX = pvpX - 2 - buttonWidth;
        int configX = invX - 2 - buttonWidth;

        // The label stays empty because drawIcons paints the sprite over the button instead.
        Button config = Button.builder(Component.empty(), b -> {
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                // Passes this screen to the settings screen.
                client.gui.setScreen(new SettingsScreen(this));
            }
        }).bounds(configX, rowY, buttonWidth, buttonHeight).build();
        config.setTooltip(Tooltip.create(Component.translatable("button.inventoryorganizer.config")));
        this.addRenderableWidget(config);
        this.inventoryorganizer$configButton = config;

        Button invSort = Button.builder(Component.empty(), b -> {
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                // The false flag is the only difference from the PvP button's action below.
                SortPlanner.runSort(client, false);
            }
        }).bounds(invX, rowY, buttonWidth, buttonHeight).build();
        invSort.setTooltip(Tooltip.create(Component.translatable("button.inventoryorganizer.sort_inventory")));
        this.addRenderableWidget(invSort);
        this.inventoryorganizer$invSortButton = invSort;

        Button pvp = Button.builder(Component.empty(), b -> {
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                SortPlanner.runSort(client, true);
            }
        }).bounds(pvpX, rowY, buttonWidth, buttonHeight).build();
        pvp.setTooltip(Tooltip.create(Component.translatable("button.inventoryorganizer.sort_pvp")));
        this.addRenderableWidget(pvp);
        this.inventoryorganizer$pvpButton = pvp;

        OrganizerConfig cfg = OrganizerConfig.get();
        int modeButtonWidth = 18;
        int modeButtonHeight = 16;
        // Center mode buttons vertically relative to the main button row.
        int modeY = rowY - (modeButtonHeight - buttonHeight) / 2;

        // Mode buttons start just right of the inventory panel, behind a hidden backdrop.
        int modeStartX = leftPos + 178;
        int modesCount = ModeDefinition.all().size();
        // Each mode takes 18 pixels plus a 1-pixel gap, plus 3 extra; with 4 modes the backdrop is
        // 79 wide from modeStartX - 2, leaving 2 pixels past the last button's right edge at
        // modeStartX + 75.
        int modeBackdropWidth = modesCount * (modeButtonWidth + 1) + 3;
        // Its action does nothing and it is never made active; it is added before the mode buttons
        // so it renders behind them, and hovering it, including the gaps between modes, counts as
        // hovering the row.
        Button modeBackdrop = Button.builder(Component.empty(), b -> {
        }).bounds(modeStartX - 2, modeY - 2, modeBackdropWidth, modeButtonHeight + 4).build();
        modeBackdrop.visible = false;
        modeBackdrop.active = false;
        this.addRenderableWidget(modeBackdrop);
        this.inventoryorganizer$modeBackdrop = modeBackdrop;

        int modeX = modeStartX;
        for (ModeDefinition def : ModeDefinition.all()) {
            // Each lambda captures its own def, so every button sorts with the mode it was built
            // for.
            Button modeButton = Button.builder(Component.literal(cfg.shortLabelFor(def)).withStyle(ChatFormatting.WHITE), b -> {
                Minecraft client = Minecraft.getInstance();
                if (client != null) {
                    SortPlanner.runSortWithMode(client, def.id);
                }
            }).bounds(modeX, modeY, modeButtonWidth, modeButtonHeight).build();
            // Starts hidden and unclickable; only tickHoverExpand turns it on.
            modeButton.visible = false;
            modeButton.active = false;
            modeButton.setTooltip(Tooltip.create(Component.literal(def.displayName)));
            this.addRenderableWidget(modeButton);
            inventoryorganizer$modeButtons.add(modeButton);
            modeX += modeButtonWidth + 1;
        }

        // Auto-sort on open only: a later init (resize, return from settings) does not sort again.
        if (cfg.autoSortOnOpen && !inventoryorganizer$opened) {
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                // Auto-sort uses the same true flag as the PvP button.
                SortPlanner.runSort(client, true);
            }
        }
        // Set after the check so the first init still sees false.
        inventoryorganizer$opened = true;
    }

	/**
	 * Injected at TAIL so the icons are drawn on top of the vanilla widgets.
	 */
	@Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("TAIL"))
    private void inventoryorganizer$drawIcons(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Any exception is swallowed so icon drawing failures leave the screen usable.
        try {
            inventoryorganizer$drawIcon(graphics, inventoryorganizer$configButton, CONFIG_SPRITE);
            inventoryorganizer$drawIcon(graphics, inventoryorganizer$invSortButton, SORT_INVENTORY_SPRITE);
            inventoryorganizer$drawIcon(graphics, inventoryorganizer$pvpButton, SORT_PVP_SPRITE);
        } catch (Exception ignored) {
            // Don't let UI rendering issues break inventory screens.
        }
    }

	@Unique
	private void inventoryorganizer$drawIcon(GuiGraphicsExtractor graphics, Button button, Identifier sprite) {
        // Fields are null until init runs; hidden buttons get no icon.
        if (button == null || !button.visible) {
            return;
        }

        int margin = 1; // inset from the button border
        // The square icon size comes from the width alone: 11 - 2 = 9 pixels, drawn 1 pixel in
        // from the top-left corner.
        int size = button.getWidth() - margin * 2;
        graphics.blitSprite(
            RenderPipelines.GUI_TEXTURED,
			sprite,
			button.getX() + margin,
			button.getY() + margin,
			size,
			size
		);
    }

    /**
     * Keeps the mode row open while the PvP button, the backdrop or any mode button is hovered,
     * then hides it once the countdown runs out.
     */
    @Override
    public void inventoryorganizer$tickHoverExpand() {
        if (inventoryorganizer$pvpButton == null) {
            return;
        }

        boolean hovering = inventoryorganizer$pvpButton.isHovered();
        if (!hovering && inventoryorganizer$modeBackdrop != null && inventoryorganizer$modeBackdrop.isHovered()) {
            hovering = true;
        }
        if (!hovering) {
            for (Button b : inventoryorganizer$modeButtons) {
                if (b.isHovered()) {
                    hovering = true;
                    break;
                }
            }
        }
        if (hovering) {
            // Refreshed on every hovering call, so after the pointer leaves, the counter falls 9,
            // 8, … 0 and the row hides on the tenth non-hovering call.
            inventoryorganizer$hoverGraceTicks = 10; // ~0.5s at 20 TPS
        } else if (inventoryorganizer$hoverGraceTicks > 0) {
            inventoryorganizer$hoverGraceTicks--;
        }

        boolean show = inventoryorganizer$hoverGraceTicks > 0;
        for (Button b : inventoryorganizer$modeButtons) {
            b.visible = show;
            b.active = show;
        }
        if (inventoryorganizer$modeBackdrop != null) {
            // The backdrop only changes visibility; it stays inactive so it never takes clicks.
            inventoryorganizer$modeBackdrop.visible = show;
        }
    }
}
