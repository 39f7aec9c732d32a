package me.aldanix.inventoryorganizer.client.sort;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted configuration for the organizer: the role keybinds and presets,
 * and per-mode slot roles, short labels, hierarchy order, elytra preference,
 * offhand preference and required enchantments.
 * Stored as JSON in the config directory. Access through {@link #get()} so
 * everything shares one instance in memory.
 */
public class OrganizerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Lazily set by get() and never cleared, so every caller shares one loaded instance for the
     * session.
     */
    private static OrganizerConfig instance;

    /** Key: HotbarRole name. Value: the saved key string for that role. */
    public Map<String, String> roleKeybinds = new LinkedHashMap<>();

    public List<Preset> presets = new ArrayList<>();

    /** Key: modeId. Value: 9 entries, one HotbarRole name per hotbar slot (index-aligned). */
    public Map<String, String[]> modeSlotRoles = new LinkedHashMap<>();
    /** Key: modeId. Value: a custom short label of at most two characters. */
    public Map<String, String> modeShortLabels = new LinkedHashMap<>();
    /** Mode ids in hierarchy order; defaults to the built-in modes, then CUSTOM. */
    public List<String> modeHierarchy = new ArrayList<>();
    /** Key: modeId. Value: whether the mode prefers an elytra. */
    public Map<String, Boolean> modePreferElytra = new LinkedHashMap<>();

    /** Key: modeId. Value: the preferred offhand item, e.g. "SHIELD" or "TOTEM". */
    public Map<String, String> modeOffhandPreference = new LinkedHashMap<>();

    /** Key: modeId to (key: HotbarRole name to the enchantment id an item must have). */
    public Map<String, Map<String, String>> modeRoleRequiredEnchant = new LinkedHashMap<>();

    public boolean autoSortOnOpen = false;
    /** SLOW, NORMAL, or FAST. */
    public String sortSpeed = "NORMAL";
    public boolean playSoundOnComplete = true;
    public boolean blockSortDuringCombat = true;
    public boolean autoRefillHotbar = false;
    public boolean hardRejectVanishingCurse = false;
    public boolean includeHotbarInCategorize = false;
    public boolean verboseChatSummary = false;
    public boolean debugScoring = false;

    /** A named, saved set of role keybinds. */
    public static class Preset {
        public String name;
        public Map<String, String> roleKeybinds = new LinkedHashMap<>();

        public Preset() {
        }

        public Preset(String name, Map<String, String> roleKeybinds) {
            this.name = name;
            this.roleKeybinds = new LinkedHashMap<>(roleKeybinds);
        }
    }

    public static OrganizerConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** The saved key string bound to role; null when unbound. */
    public String keybindFor(HotbarRole role) {
        return this.roleKeybinds.get(role.name());
    }

    public void setKeybind(HotbarRole role, String keyName) {
        if (keyName == null) {
            this.roleKeybinds.remove(role.name());
        } else {
            this.roleKeybinds.put(role.name(), keyName);
        }
        this.save();
    }

    /** The 9 slot roles for a mode; on first access all NONE except slot 0, which gets the mode's first required role. */
    public String[] modeSlotRolesFor(String modeId) {
        String[] roles = this.modeSlotRoles.get(modeId);
        // A stored array that is null or has any length other than 9 is rebuilt from defaults
        // rather than padded or trimmed.
        if (roles == null || roles.length != 9) {
            roles = new String[9];
            Arrays.fill(roles, HotbarRole.NONE.name());
            ModeDefinition mode = ModeDefinition.byId(modeId);
            if (mode != null && !mode.custom && !mode.requiredRoles.isEmpty()) {
                roles[0] = mode.requiredRoles.get(0).name();
            }
            this.modeSlotRoles.put(modeId, roles);
        }
        return roles;
    }

    public HotbarRole roleFor(String modeId, int slot) {
        String[] roles = this.modeSlotRolesFor(modeId);
        // An out-of-range slot yields NONE instead of throwing.
        if (slot < 0 || slot >= roles.length) {
            return HotbarRole.NONE;
        }
        try {
            // A name that no longer matches a constant, or a null entry, falls back to NONE
            // instead of failing the sort.
            return HotbarRole.valueOf(roles[slot]);
        } catch (IllegalArgumentException e) {
            return HotbarRole.NONE;
        }
    }

    public void setModeSlotRole(String modeId, int slot, HotbarRole role) {
        String[] roles = this.modeSlotRolesFor(modeId);
        // The roles array is fetched first, so even an ignored out-of-range call can create the
        // default entry in memory.
        if (slot < 0 || slot >= 9) {
            return;
        }
        roles[slot] = role.name();
        this.save();
    }

    public String shortLabelFor(ModeDefinition mode) {
        String custom = this.modeShortLabels.get(mode.id);
        return custom != null && !custom.isEmpty() ? custom : mode.defaultShortLabel;
    }

    public void setShortLabel(String modeId, String label) {
        if (label == null || label.isEmpty()) {
            this.modeShortLabels.remove(modeId);
        } else {
            // Keeps at most the first two chars, e.g. "ABC" becomes "AB"; an empty or null label
            // restores the mode's default.
            this.modeShortLabels.put(modeId, label.substring(0, Math.min(2, label.length())));
        }
        this.save();
    }

    /** The current hierarchy order, initialized with the built-in default when never set before. */
    public List<String> hierarchy() {
        // An empty list is treated as "never set", so clearing the hierarchy resets it to the
        // default order on next access.
        if (this.modeHierarchy.isEmpty()) {
            for (ModeDefinition mode : ModeDefinition.BUILT_IN) {
                this.modeHierarchy.add(mode.id);
            }
            this.modeHierarchy.add(ModeDefinition.CUSTOM.id);
        }
        return this.modeHierarchy;
    }

    public void moveInHierarchy(String modeId, boolean up) {
        List<String> hierarchy = this.hierarchy();
        // Ids missing from the list, such as a mode added later, cannot be moved and are ignored.
        int index = hierarchy.indexOf(modeId);
        if (index < 0) {
            return;
        }
        int target = up ? index - 1 : index + 1;
        // Moving the first entry up or the last entry down does nothing and saves nothing.
        if (target < 0 || target >= hierarchy.size()) {
            return;
        }
        String tmp = hierarchy.get(index);
        hierarchy.set(index, hierarchy.get(target));
        hierarchy.set(target, tmp);
        this.save();
    }

    public boolean preferElytra(String modeId) {
        Boolean stored = this.modePreferElytra.get(modeId);
        if (stored != null) {
            // An explicit saved false wins over a mode's requiresElytra default.
            return stored;
        }
        ModeDefinition mode = ModeDefinition.byId(modeId);
        return mode != null && mode.requiresElytra;
    }

    public void setPreferElytra(String modeId, boolean prefer) {
        this.modePreferElytra.put(modeId, prefer);
        this.save();
    }

    public String offhandPreference(String modeId) {
        String stored = this.modeOffhandPreference.get(modeId);
        if (stored != null) {
            return stored;
        }
        // Only the CRYSTAL mode defaults to TOTEM; every other mode, including unknown ids,
        // defaults to SHIELD.
        return "CRYSTAL".equals(modeId) ? "TOTEM" : "SHIELD";
    }

    public void setOffhandPreference(String modeId, String preference) {
        this.modeOffhandPreference.put(modeId, preference);
        this.save();
    }

    public String requiredEnchantFor(String modeId, HotbarRole role) {
        Map<String, String> roleMap = this.modeRoleRequiredEnchant.get(modeId);
        if (roleMap == null) {
            return null;
        }
        String id = roleMap.get(role.name());
        // An empty stored string reads as "no requirement", the same as an absent one.
        return id != null && !id.isEmpty() ? id : null;
    }

    public void setRequiredEnchant(String modeId, HotbarRole role, String enchantId) {
        // Clearing leaves an empty per-mode map in place rather than removing the mode key.
        if (enchantId == null || enchantId.isEmpty()) {
            Map<String, String> roleMap = this.modeRoleRequiredEnchant.get(modeId);
            if (roleMap != null) {
                roleMap.remove(role.name());
            }
        } else {
            this.modeRoleRequiredEnchant.computeIfAbsent(modeId, k -> new LinkedHashMap<>()).put(role.name(), enchantId);
        }
        this.save();
    }

    public int movesPerTick() {
        // Any unrecognised speed string falls through to the NORMAL rate of 24.
        String speed = this.sortSpeed == null ? "NORMAL" : this.sortSpeed;
        switch (speed) {
            case "SLOW":
                return 8;
            case "FAST":
                return 48;
            default:
                return 24;
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("inventoryorganizer.json");
    }

    private static OrganizerConfig load() {
        Path path = configPath();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson fills missing fields with null rather than the field initialisers, hence
                // the sanitize step before use.
                OrganizerConfig loaded = GSON.fromJson(reader, OrganizerConfig.class);
                if (loaded != null) {
                    loaded.sanitize();
                    return loaded;
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        OrganizerConfig fresh = new OrganizerConfig();
        fresh.save();
        return fresh;
    }

    /** Fills in any collection/value Gson left null when the config file lacks it. */
    private void sanitize() {
        if (this.roleKeybinds == null) this.roleKeybinds = new LinkedHashMap<>();
        if (this.presets == null) this.presets = new ArrayList<>();
        if (this.sortSpeed == null) this.sortSpeed = "NORMAL";
        if (this.modeSlotRoles == null) this.modeSlotRoles = new LinkedHashMap<>();
        if (this.modeShortLabels == null) this.modeShortLabels = new LinkedHashMap<>();
        if (this.modeHierarchy == null) this.modeHierarchy = new ArrayList<>();
        if (this.modePreferElytra == null) this.modePreferElytra = new LinkedHashMap<>();
        if (this.modeOffhandPreference == null) this.modeOffhandPreference = new LinkedHashMap<>();
        if (this.modeRoleRequiredEnchant == null) this.modeRoleRequiredEnchant = new LinkedHashMap<>();
    }

    public void save() {
        // Runs first so a field set to null at runtime is written as an empty collection, not as a
        // JSON null.
        this.sanitize();
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }
}
