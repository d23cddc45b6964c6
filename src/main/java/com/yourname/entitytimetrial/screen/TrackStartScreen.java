/*
 * Shows a start screen for one named track with three parts: a large start button, a close button,
 * and the track's top-five leaderboard from ClientTickHandler.leaderboards. The start button hands
 * the track name to ClientTickHandler's countdown and then closes the screen. Whether the player
 * is riding something is checked twice. The check at widget setup fixes whether the start button
 * is active, and the check on each frame picks the red mount-required line or the grey hint.
 */
package com.yourname.entitytimetrial.screen;

import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.handler.ClientTickHandler;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TrackStartScreen extends Screen {
    /**
     * The same name is the key for the countdown and for the leaderboard lookup.
     */
    private final String trackName;

    public TrackStartScreen(String trackName) {
        super(Component.m_237113_("Старт трассы"));
        this.trackName = trackName;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        
        // Проверяем, находится ли игрок на мобе
        boolean isRiding = this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20202_() != null;

        // Кнопка старта (большая)
        Button startButton = Button.m_253074_(Component.m_237113_("§a▶ ").m_7220_(Component.m_237115_("screen.finetimtrial.start_button")), (btn) -> {
            // The countdown starts before the screen closes; this screen sends no packet of its
            // own.
            ClientTickHandler.startCountdown(trackName);
            this.f_96541_.m_91152_(null);
        }).m_252987_(centerX - 100, this.f_96544_ / 2 - 20, 200, 40).m_253136_();
        
        // The active state is set only here, so if the player starts riding while the screen is
        // open, the button stays inactive until the widgets are rebuilt.
        if (!isRiding) {
            // Если не на мобе - кнопка неактивна
            startButton.f_93623_ = false;
        }
        this.m_142416_(startButton);

        // Кнопка закрыть
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.finetimtrial.start_close"), (btn) -> {
            this.f_96541_.m_91152_(null);
        }).m_252987_(centerX - 75, this.f_96544_ - 50, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        int centerX = this.f_96543_ / 2;
        
        // Название трассы
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.start_track_prefix").getString() + "§f" + trackName, 
            centerX, 30, 0xFFFFFF);
        
        // Информация о езде на мобе
        boolean isRiding = this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20202_() != null;
        if (!isRiding) {
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.start_mount_required").getString(), 
                centerX, 50, 0xFF5555);
        } else {
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.start_hint").getString(), 
                centerX, 50, 0xAAAAAA);
        }
        
        // Лидерборд под кнопкой
        int lbY = this.f_96544_ / 2 + 40;
        // The leaderboard starts 40 pixels below center, just under the start button, which spans
        // from center-20 to center+20.
        guiGraphics.m_280137_(this.f_96547_, "§e§l🏆 " + Component.m_237115_("screen.finetimtrial.viewer_leaderboard").getString(), 
            centerX, lbY, 0xFFFF55);
        lbY += 15;
        
        // A missing map and a missing entry for this track both fall through to the no-results
        // line.
        List<TrackSavedData.LeaderboardEntry> lb = ClientTickHandler.leaderboards != null ? ClientTickHandler.leaderboards.get(trackName) : null;
        if (lb != null && !lb.isEmpty()) {
            // At most five entries are shown, taken in list order; the ranking itself comes from
            // whatever filled the map.
            for (int i = 0; i < Math.min(lb.size(), 5); i++) {
                TrackSavedData.LeaderboardEntry entry = lb.get(i);
                // Ranks 1 to 3 get medal icons and later ranks a plain number, so index 3 shows as
                // "4.".
                String medal = i == 0 ? "§6🥇" : (i == 1 ? "§7🥈" : (i == 2 ? "§c🥉" : "§f" + (i + 1) + "."));
                // Milliseconds become seconds with two decimals, so 65432 shows as 65.43.
                String timeStr = String.format("%.2f", entry.timeMs / 1000.0);
                String line = medal + " §f" + entry.playerName + " §7- §f" + timeStr + "s";
                guiGraphics.m_280137_(this.f_96547_, line, centerX, lbY, 0xFFFFFF);
                lbY += 12;
            }
        } else {
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.viewer_no_results").getString(), 
                centerX, lbY, 0x888888);
        }
        
        // Widgets are drawn last here, so the buttons paint over any text beneath them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
