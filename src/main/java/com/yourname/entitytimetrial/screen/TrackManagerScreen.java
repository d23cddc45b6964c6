/*
 * Builds the client-side track management screen from the track names held in ClientTickHandler
 * and turns button clicks into PacketTrackAction messages sent to the server. The setup override
 * computes the permission flag first, and that flag decides both which widgets exist and what the
 * render override draws. Players who pass the permission check at the configured level get a name
 * field with a create button, plus an edit and a delete button for each track. Other players get a
 * notice button and one inert button per track. The track list is read only when widgets are
 * rebuilt, not on each frame.
 */
package com.yourname.entitytimetrial.screen;

import com.yourname.entitytimetrial.ModConfig;
import com.yourname.entitytimetrial.ModMessages;
import com.yourname.entitytimetrial.handler.ClientTickHandler;
import com.yourname.entitytimetrial.network.PacketTrackAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TrackManagerScreen extends Screen {
    private EditBox nameInput;
    /**
     * Holds only the per-track buttons so they can be removed on a rebuild; the name field and the
     * create and close buttons are not kept here.
     */
    private final List<Button> trackButtons = new ArrayList<>();
    /**
     * Recomputed at the start of each setup and read by the render override, so it reflects the
     * player's permission as of the last rebuild.
     */
    private boolean hasEditPermission = false;

    public TrackManagerScreen() {
        super(Component.m_237113_("Управление трассами"));
    }

    @Override
    protected void m_7856_() {
        // Очищаем старые кнопки
        for (Button btn : trackButtons) {
            this.m_169411_(btn);
        }
        this.trackButtons.clear();

        // Проверяем права игрока на редактирование
        this.hasEditPermission = this.f_96541_.f_91074_ != null && 
            this.f_96541_.f_91074_.m_20310_(ModConfig.TRACK_EDIT_PERMISSION_LEVEL.get());

        // Поле ввода названия (на экран добавляется только если есть права)
        this.nameInput = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 30, 200, 20, Component.m_237115_("screen.finetimtrial.manager_track_name"));
        this.nameInput.m_94199_(32);
        this.nameInput.m_94151_(s -> {}); // пустой обработчик изменений
        
        // The field is built even without edit rights, so nameInput is not null after setup; it is
        // registered as a widget only in this branch.
        if (hasEditPermission) {
            this.m_142416_(this.nameInput);

            // Кнопка создания (только если есть права)
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.finetimtrial.manager_create"), button -> {
                // Leading and trailing spaces are trimmed, so an empty or all-space name sends
                // nothing and leaves the field as typed.
                String name = this.nameInput.m_94155_().trim();
                if (!name.isEmpty()) {
                    // The create button sends action code 0 with the name, and the remaining
                    // numeric arguments go out as zeros from this screen.
                    ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(0, name, 0, 0.0,0.0,0.0,0.0));
                    // The field is cleared only after a send, so text that was rejected as empty
                    // stays in the field.
                    this.nameInput.m_94144_("");
                }
            }).m_252987_(this.f_96543_ / 2 - 100, 60, 200, 20).m_253136_());
        } else {
            // Показываем сообщение об отсутствии прав
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.finetimtrial.manager_no_permission"), button -> {})
                .m_252987_(this.f_96543_ / 2 - 100, 60, 200, 20).m_253136_());
        }

        // Track rows are added before the close button, so they come earlier in the widget order.
        updateTrackButtons();

        // Кнопка закрытия
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.finetimtrial.manager_close"), button -> {
            // Passing null closes this screen.
            this.f_96541_.m_91152_(null);
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 40, 200, 20).m_253136_());
    }

    private void updateTrackButtons() {
        // Удаляем старые кнопки трасс
        for (Button btn : trackButtons) {
            this.m_169411_(btn);
        }
        trackButtons.clear();

        // With no names, no rows are built, and the render override shows the no-tracks text at y
        // 100, where the first row would sit.
        if (ClientTickHandler.trackNames == null || ClientTickHandler.trackNames.isEmpty()) {
            return;
        }

        // Rows start at y 100 and step by 30, so the third track sits at y 160, below the create
        // or notice button at y 60.
        int y = 100;
        for (String trackName : ClientTickHandler.trackNames) {
            if (hasEditPermission) {
                // Версия для админов с полным функционалом
                Button selectBtn = Button.m_253074_(Component.m_237113_("✎ " + trackName), button -> {
                    // The edit button sends action code 2 for this track and closes the screen
                    // right after.
                    ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(2, trackName, 0, 0.0,0.0,0.0,0.0));
                    this.f_96541_.m_91152_(null);
                }).m_252987_(this.f_96543_ / 2 - 150, y, 140, 20).m_253136_();

                Button deleteBtn = Button.m_253074_(Component.m_237115_("screen.finetimtrial.manager_delete"), button -> {
                    // The delete button sends action code 1 and leaves the screen open; the rows
                    // are rebuilt only on the next setup.
                    ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(1, trackName, 0, 0.0,0.0,0.0,0.0));
                }).m_252987_(this.f_96543_ / 2 + 10, y, 140, 20).m_253136_();

                // The edit button spans from center-150 to center-10 and the delete button from
                // center+10 to center+150, leaving a 20-pixel gap between them.
                this.m_142416_(selectBtn);
                this.m_142416_(deleteBtn);
                
                trackButtons.add(selectBtn);
                trackButtons.add(deleteBtn);
            } else {
                // Версия для обычных игроков (только просмотр)
                Button viewBtn = Button.m_253074_(Component.m_237113_(trackName), button -> {
                }).m_252987_(this.f_96543_ / 2 - 100, y, 200, 20).m_253136_();
                
                this.m_142416_(viewBtn);
                trackButtons.add(viewBtn);
            }
            y += 30;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // The background is drawn first, then the registered widgets, then the text, so the labels
        // sit above the buttons.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
        
        // Рисуем поле ввода только если есть права
        if (hasEditPermission && this.nameInput != null) {
            this.nameInput.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
        }

        // Заголовок
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.manager_title").getString(), this.f_96543_ / 2, 10, 0xFFFFFF);

        // Если нет прав - показываем сообщение
        if (!hasEditPermission) {
            // This line is drawn at y 85, between the notice button at y 60 and the first track
            // row at y 100.
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.manager_view_only").getString(), this.f_96543_ / 2, 85, 0xAAAAAA);
        }
        
        if (ClientTickHandler.trackNames == null || ClientTickHandler.trackNames.isEmpty()) {
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("screen.finetimtrial.manager_no_tracks").getString(), this.f_96543_ / 2, 100, 0xAAAAAA);
        }
    }
}
