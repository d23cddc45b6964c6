/*
 * Lists every track name from ClientTickHandler as a button and, once one is clicked, draws that
 * track's top-ten leaderboard beside the list. The selection is kept in selectedTrack. A click
 * stores the name and reruns the widget setup, so the selected button is rebuilt with a marker.
 * Every button, including close, is recorded in trackButtons, so each rebuild removes the previous
 * set before adding the new one.
 */
package com.yourname.entitytimetrial.screen;

import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.handler.ClientTickHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TrackViewerScreen extends Screen {
    private final List<Button> trackButtons = new ArrayList<>();
    /**
     * Stays null until a track is clicked, and while it is null no leaderboard panel is drawn.
     */
    private String selectedTrack = null;

    public TrackViewerScreen() {
        super(Component.m_237113_("Просмотр трасс"));
    }

    @Override
    protected void m_7856_() {
        // Removing the old set first keeps repeated rebuilds from stacking duplicate buttons.
        for (Button btn : trackButtons) this.m_169411_(btn);
        trackButtons.clear();

        // Buttons are 200 wide starting at center-150, and rows step by 25 from y 40.
        int x = this.f_96543_ / 2 - 150;
        int y = 40;

        if (ClientTickHandler.trackNames != null && !ClientTickHandler.trackNames.isEmpty()) {
            for (String name : ClientTickHandler.trackNames) {
                // The marker is chosen when the button is built, so it moves only after the
                // rebuild triggered by the click.
                Button selectBtn = Button.m_253074_(Component.m_237113_(selectedTrack != null && selectedTrack.equals(name) ? "▶ " + name : name), b -> {
                    selectedTrack = name;
                    // Rebuilding from inside the click handler relabels all buttons, and the
                    // clicked button itself is removed and replaced during this call.
                    m_7856_(); // refresh
                }).m_252987_(x, y, 200, 20).m_253136_();
                this.m_142416_(selectBtn);
                trackButtons.add(selectBtn);
                y += 25;
            }
        }

        // Close button, kept in the list so a rebuild removes it too
        trackButtons.add(this.m_142416_(Button.m_253074_(Component.m_237113_("§cЗакрыть"), b -> this.f_96541_.m_91152_(null))
            .m_252987_(this.f_96543_ / 2 - 75, this.f_96544_ - 40, 150, 20).m_253136_()));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);

        int centerX = this.f_96543_ / 2;
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_header").getString(), centerX, 15, 0xFFFFFF);
        // The hint sits at the bottom-left, on the row just below the close button, which spans
        // from height-40 to height-20.
        guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_hint").getString(), 10, this.f_96544_ - 20, 0xAAAAAA);

        // Если трасс нет
        if (ClientTickHandler.trackNames == null || ClientTickHandler.trackNames.isEmpty()) {
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_no_tracks").getString(), centerX, 80, 0xAAAAAA);
            // Returning here also skips the leaderboard, even if a track was selected earlier.
            return;
        }

        // Лидерборд выбранной трассы
        if (selectedTrack != null) {
            // The name column starts at center+40, and the time column sits 140 pixels to its
            // right.
            int lbX = this.f_96543_ / 2 + 40;
            int lbY = 40;
            guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_leaderboard").getString() + ": " + selectedTrack, lbX, lbY, 0xFFFF55);
            lbY += 15;

            List<TrackSavedData.LeaderboardEntry> lb = ClientTickHandler.leaderboards != null ? ClientTickHandler.leaderboards.get(selectedTrack) : null;
            if (lb != null && !lb.isEmpty()) {
                // Up to ten entries are drawn; the first three use medal colors and the rest use
                // white.
                for (int i = 0; i < Math.min(lb.size(), 10); i++) {
                    TrackSavedData.LeaderboardEntry entry = lb.get(i);
                    String medal;
                    int color;
                    if (i == 0) { medal = "§6🥇"; color = 0xFFAA00; }
                    else if (i == 1) { medal = "§7🥈"; color = 0xCCCCCC; }
                    else if (i == 2) { medal = "§c🥉"; color = 0xFF5555; }
                    else { medal = "§f" + (i + 1) + "."; color = 0xFFFFFF; }

                    // The time is shown in seconds with two decimals, so 1500 ms shows as 1.50s.
                    String timeStr = String.format("%.2f", entry.timeMs / 1000.0);
                    String line = medal + " §f" + entry.playerName;
                    guiGraphics.m_280488_(this.f_96547_, line, lbX, lbY, color);
                    guiGraphics.m_280488_(this.f_96547_, timeStr + "s", lbX + 140, lbY, 0xAAAAAA);
                    lbY += 12;
                }
            } else {
                guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_no_results").getString(), lbX, lbY, 0x888888);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        // Answers false unconditionally; no state of this screen affects it.
        return false;
    }
}
