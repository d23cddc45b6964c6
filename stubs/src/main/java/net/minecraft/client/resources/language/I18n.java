// Stand-in for Minecraft's I18n: translation through the loaded language; a key it lacks reads as the key.
package net.minecraft.client.resources.language;

import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class I18n {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    public static void load(Map<String, String> entries) {
        LANGUAGE.putAll(entries);
    }

    public static String m_118938_(String key, Object... args) {
        String template = LANGUAGE.getOrDefault(key, key);
        Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            return String.format(template, plain);
        } catch (IllegalFormatException e) {
            // This returns the bare template; the game prefixes "Format error: ".
            return template;
        }
    }
}
