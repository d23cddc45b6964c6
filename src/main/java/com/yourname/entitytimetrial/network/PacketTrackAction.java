/*
 * Requests track management or a race start from the server, carrying an action number, a track
 * name, a point type, a position and a radius. The handler runs on the work queue. It first
 * refuses edit actions from players below the configured level. It then dispatches: 0 creates and
 * selects, 1 deletes, 2 selects for editing, 3 starts a race, 4 adds a point. Unless it returned
 * early, it ends by syncing track data to the sender.
 */
package com.yourname.entitytimetrial.network;

import com.yourname.entitytimetrial.ModConfig;
import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.item.TrackBuilderItem;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketTrackAction {
    public final int actionType;
    public final String trackName;
    /**
     * This holds a TrackBuilderItem mode value, and only action 4 uses it.
     */
    public final int pointType; 
    /**
     * Only action 4 reads the position and radius.
     */
    public final double x, y, z, radius;

    public PacketTrackAction(int actionType, String trackName, int pointType, double x, double y, double z, double radius) {
        this.actionType = actionType;
        this.trackName = trackName;
        this.pointType = pointType;
        this.x = x; this.y = y; this.z = z;
        this.radius = radius;
    }

    public PacketTrackAction(FriendlyByteBuf buf) {
        this.actionType = buf.readInt();
        this.trackName = buf.m_130277_();
        this.pointType = buf.readInt();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.radius = buf.readDouble();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(actionType);
        // A null name is written as an empty string; action 4 arrives with an empty name.
        buf.m_130070_(trackName != null ? trackName : "");
        buf.writeInt(pointType);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeDouble(radius);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                TrackSavedData data = TrackSavedData.get(serverLevel);
                
                // --- ПРОВЕРКА ПРАВ ---
                // Создание, удаление, выбор трассы и добавление точек требуют прав редактора
                boolean isEditAction = actionType == 0 || actionType == 1 || actionType == 2 || actionType == 4;
                int reqLevel = ModConfig.TRACK_EDIT_PERMISSION_LEVEL.get();
                
                if (isEditAction && !player.m_20310_(reqLevel)) {
                    player.m_213846_(Component.m_237110_("message.finetimtrial.no_permission", reqLevel).m_130940_(ChatFormatting.RED));
                    // Returning from the lambda skips the final sync, so a refused player gets
                    // only the error message.
                    return;
                }
                // ---------------------

                switch (actionType) {
                    case 0:
                        data.createTrack(trackName);
                        // A new track becomes the active edit track at once, so the wand's next
                        // point goes into it.
                        data.setActiveEditTrack(trackName);
                        player.m_213846_(Component.m_237110_("message.finetimtrial.track_created", trackName).m_130940_(ChatFormatting.GREEN));
                        break;
                    case 1:
                        data.deleteTrack(trackName);
                        player.m_213846_(Component.m_237110_("message.finetimtrial.track_deleted", trackName).m_130940_(ChatFormatting.RED));
                        break;
                    case 2:
                        data.setActiveEditTrack(trackName);
                        player.m_213846_(Component.m_237110_("message.finetimtrial.track_selected_edit", trackName).m_130940_(ChatFormatting.YELLOW));
                        break;
                    case 3:
                        boolean success = data.startRace(trackName, player.m_20148_(), serverLevel);
                        if (success) {
                            player.m_213846_(Component.m_237110_("message.finetimtrial.race_started", trackName).m_130940_(ChatFormatting.AQUA));
                        } else {
                            // startRace returns only a boolean, so this lock check decides which
                            // failure message the player sees.
                            if (data.isTrackLocked(trackName)) {
                                player.m_213846_(Component.m_237110_("message.finetimtrial.track_locked", trackName).m_130940_(ChatFormatting.RED));
                            } else {
                                player.m_213846_(Component.m_237110_("message.finetimtrial.race_start_failed", trackName).m_130940_(ChatFormatting.RED));
                            }
                        }
                        break;
                    case 4:
                        // With no track selected the point is dropped, and the return skips the
                        // sync.
                        if (data.getActiveEditTrack() == null) {
                            player.m_213846_(Component.m_237115_("message.finetimtrial.no_edit_track").m_130940_(ChatFormatting.RED));
                            return;
                        }
                        data.addPointToActiveTrack(pointType, x, y, z, radius);
                        // Any point type other than start or finish is labelled a checkpoint, as
                        // getModeNameKey also does.
                        String typeKey = (pointType == TrackBuilderItem.MODE_START) ? "message.finetimtrial.point_type_start" 
                                        : (pointType == TrackBuilderItem.MODE_FINISH) ? "message.finetimtrial.point_type_finish" 
                                        : "message.finetimtrial.point_type_checkpoint";
                        // The message names the server's active edit track, not trackName.
                        player.m_213846_(Component.m_237110_("message.finetimtrial.point_added", Component.m_237115_(typeKey), data.getActiveEditTrack()).m_130940_(ChatFormatting.GREEN));
                        break;
                }
                // This runs after every case that did not return, so the sender's copy reflects
                // the change just made.
                data.syncDataToPlayer(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
