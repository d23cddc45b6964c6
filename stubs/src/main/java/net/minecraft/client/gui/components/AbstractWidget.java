// Stand-in for Minecraft's AbstractWidget: something a screen holds and draws.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractWidget {
    public boolean f_93623_ = true;
    protected final int x, y;

    protected AbstractWidget(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public abstract void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
