// Stand-in for Minecraft's Options: the key mappings, saved as key_<name>:<key> lines to the options file.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Path file;

    public Options(Path file) {
        this.file = file;
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping m : keyMappings) lines.add("key_" + m.getName() + ":" + m.saveString());
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
