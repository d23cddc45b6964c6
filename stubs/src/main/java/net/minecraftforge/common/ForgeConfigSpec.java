// Stand-in for Forge's ForgeConfigSpec: dotted paths with defaults, ranges and comments, loaded from a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final List<IntValue> values;
    private final Map<String, String> sectionComments;

    private ForgeConfigSpec(List<IntValue> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads the file, writing any missing or out-of-range value back with its default and comment. */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
            config.load();
            sectionComments.forEach(config::setComment);
            for (IntValue value : values) {
                Object raw = config.get(value.path);
                // Any number passes here, 5.9 truncating to 5; Forge's range check wants an
                // Integer and resets others to the default.
                if (!(raw instanceof Number n) || n.longValue() < value.min || n.longValue() > value.max) {
                    config.set(value.path, value.defaultValue);
                }
                config.setComment(value.path, value.comment);
                value.loaded = config.<Number>get(value.path).intValue();
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();
        private final List<IntValue> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();

        public Builder comment(String line) {
            comment.add(line);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (!comment.isEmpty()) sectionComments.put(String.join(".", path), takeComment());
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            IntValue value = new IntValue(String.join(".", full), takeComment(), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }

        private String takeComment() {
            String text = " " + String.join("\n ", comment);
            comment.clear();
            return text;
        }
    }

    public static class IntValue {
        private final String path;
        private final String comment;
        private final int defaultValue, min, max;
        private Integer loaded;

        private IntValue(String path, String comment, int defaultValue, int min, int max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public Integer get() {
            if (loaded == null) throw new IllegalStateException("Config value " + path + " read before the config is loaded");
            return loaded;
        }
    }
}
