// Stand-in for Minecraft's EditBox: a text field whose text stops at its max length.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    /**
     * Font, size and message are ignored here; the real EditBox keeps them.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Typing: the text goes in after what is there. */
    public void insertText(String text) {
        // There is no cursor here; the real insertText writes at the cursor.
        m_94144_(value + text);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record(x, y, "[edit] " + value);
    }
}
