/*
 * Asks the server to start or abort a race on a named track, sent as an int action followed by the
 * track name. The handler runs on the work queue and looks up TrackSavedData for the sender's
 * level. Action 0 calls startRace for the sender. Any non-zero action calls stopRace, but only
 * when the sender is the active player.
 */
package com.yourname.entitytimetrial.network;

import com.yourname.entitytimetrial.data.TrackSavedData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketControlTimer {
    private final int action; // 0 = start, иначе stop
    private final String trackName;

    public PacketControlTimer(int action, String trackName) {
        this.action = action;
        this.trackName = trackName;
    }

    public PacketControlTimer(FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.trackName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(action);
        // A null name is written as an empty string, so the reading constructor always gets a
        // string.
        buf.m_130070_(trackName != null ? trackName : "");
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // Кастуем в ServerLevel, чтобы передать в метод старта/стопа
                ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                TrackSavedData data = TrackSavedData.get(serverLevel);
                
                // This path has no permission check, and the boolean from startRace is not used,
                // so the sender gets no message either way.
                if (action == 0) {
                    // Start
                    data.startRace(trackName, player.m_20148_(), serverLevel);
                } else if (player.m_20148_().equals(data.getActivePlayer())) {
                    // Stop (Abort): only the racer may abort the race
                    data.stopRace(serverLevel);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
