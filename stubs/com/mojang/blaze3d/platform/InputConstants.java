// Stand-in for Blaze3D's InputConstants: the keyboard keys by name ("key.keyboard.r") and GLFW code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, Key> BY_CODE = new HashMap<>();
    public static final Key UNKNOWN = new Key("key.keyboard.unknown", -1, "Not Bound");

    static {
        BY_NAME.put(UNKNOWN.getName(), UNKNOWN);
        for (char c = 'a'; c <= 'z'; c++) add(String.valueOf(c), 65 + c - 'a', null);
        for (int d = 0; d <= 9; d++) add(String.valueOf(d), 48 + d, null);
        for (int f = 1; f <= 25; f++) add("f" + f, 289 + f, null);
        for (int d = 0; d <= 9; d++) add("keypad." + d, 320 + d, null);
        // name=code or name=code=label
        String table = "space=32 apostrophe=39=' comma=44=, minus=45=- period=46=. slash=47=/ semicolon=59=; equal=61== "
                + "left.bracket=91=[ backslash=92=\\ right.bracket=93=] grave.accent=96=` escape=256 enter=257 tab=258 "
                + "backspace=259 insert=260 delete=261 right=262 left=263 down=264 up=265 page.up=266 page.down=267 "
                + "home=268 end=269 caps.lock=280 scroll.lock=281 num.lock=282 print.screen=283 pause=284 "
                + "keypad.decimal=330 keypad.divide=331 keypad.multiply=332 keypad.subtract=333 keypad.add=334 "
                + "keypad.enter=335 keypad.equal=336 left.shift=340 left.control=341 left.alt=342 left.win=343 "
                + "right.shift=344 right.control=345 right.alt=346 right.win=347 menu=348";
        for (String entry : table.split(" ")) {
            String[] p = entry.split("=", 3);
            add(p[0], Integer.parseInt(p[1]), p.length > 2 ? p[2] : null);
        }
    }

    private InputConstants() {
    }

    // Without a label: "r" -> "R", "f5" -> "F5", "left.shift" -> "Left Shift".
    private static void add(String name, int code, String label) {
        if (label == null) {
            StringBuilder sb = new StringBuilder();
            for (String part : name.split("\\.")) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
            label = sb.toString();
        }
        Key key = new Key("key.keyboard." + name, code, label);
        BY_NAME.put(key.getName(), key);
        BY_CODE.put(code, key);
    }

    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        // Unlisted names throw in this stub, whereas the game's InputConstants also accepts mouse
        // and scancode names by prefix.
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    public static Key getKey(KeyEvent event) {
        // Codes missing from the table give UNKNOWN here, while the game makes a key for any code.
        return BY_CODE.getOrDefault(event.key(), UNKNOWN);
    }

    public static final class Key {
        private final String name;
        private final int value;
        private final String label;

        private Key(String name, int value, String label) {
            this.name = name;
            this.value = value;
            this.label = label;
        }

        public String getName() { return name; }
        public int getValue() { return value; }
        /**
         * This stub returns a fixed label, whereas the game builds the name from translations or
         * the keyboard layout.
         */
        public Component getDisplayName() { return Component.literal(label); }

        @Override
        public String toString() {
            return name;
        }
    }
}
