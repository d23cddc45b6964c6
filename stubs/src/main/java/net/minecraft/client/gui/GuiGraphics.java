// Stand-in for Minecraft's GuiGraphics: records what one frame draws; the same text drawn twice at one spot shows once.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class GuiGraphics {
    private final String prefix;
    private final Map<String, String> drawn = new LinkedHashMap<>();
    private final PoseStack pose = new PoseStack();

    /** @param prefix what each drawn string's line starts with, such as "[hud] " */
    public GuiGraphics(String prefix) {
        this.prefix = prefix;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record(x, y, prefix + text);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, false);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public PoseStack m_280168_() { return pose; }

    public void record(int x, int y, String line) {
        drawn.put(x + "," + y + " " + line, line);
    }

    public Collection<String> lines() { return drawn.values(); }
}
