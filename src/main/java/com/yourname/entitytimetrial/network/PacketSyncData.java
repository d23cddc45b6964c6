/*
 * Carries a snapshot of track state: track names, the names selected for editing and racing, start
 * positions, and leaderboards. toBytes and the buffer constructor must keep the same field order.
 * Each map goes out as a count followed by its entries. On receipt, handle stores each field in a
 * static field of ClientTickHandler on the work queue, turning empty names back into null.
 */
package com.yourname.entitytimetrial.network;

import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.handler.ClientTickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncData {
    public final List<String> trackNames;
    public final String activeEdit;
    public final String activeRace;
    public final Map<String, double[]> startPositions;
    public final Map<String, List<TrackSavedData.LeaderboardEntry>> leaderboards;

    public PacketSyncData(List<String> trackNames, String activeEdit, String activeRace, Map<String, double[]> startPositions, Map<String, List<TrackSavedData.LeaderboardEntry>> leaderboards) {
        this.trackNames = trackNames;
        this.activeEdit = activeEdit;
        this.activeRace = activeRace;
        this.startPositions = startPositions;
        this.leaderboards = leaderboards;
    }

    public PacketSyncData(FriendlyByteBuf buf) {
        this.trackNames = buf.m_236845_(FriendlyByteBuf::m_130277_);
        this.activeEdit = buf.m_130277_();
        this.activeRace = buf.m_130277_();
        
        int spCount = buf.readInt();
        this.startPositions = new HashMap<>();
        for(int i=0; i<spCount; i++) {
            String name = buf.m_130277_();
            // Each start position is read as exactly four doubles. An array of any other length in
            // toBytes would shift every read after it.
            double[] pos = new double[4];
            for(int j=0; j<4; j++) pos[j] = buf.readDouble();
            this.startPositions.put(name, pos);
        }
        
        int lbCount = buf.readInt();
        this.leaderboards = new HashMap<>();
        for(int i=0; i<lbCount; i++) {
            String name = buf.m_130277_();
            // Each leaderboard arrives as a record count followed by name and time pairs, in the
            // order toBytes wrote them.
            int recordsCount = buf.readInt();
            List<TrackSavedData.LeaderboardEntry> entries = new ArrayList<>();
            for(int j=0; j<recordsCount; j++) {
                String playerName = buf.m_130277_();
                long time = buf.readLong();
                entries.add(new TrackSavedData.LeaderboardEntry(playerName, time));
            }
            this.leaderboards.put(name, entries);
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_236828_(trackNames, FriendlyByteBuf::m_130070_);
        // Null goes out as an empty string, and handle maps empty back to null.
        buf.m_130070_(activeEdit != null ? activeEdit : "");
        buf.m_130070_(activeRace != null ? activeRace : "");
        
        buf.writeInt(startPositions.size());
        for(Map.Entry<String, double[]> e : startPositions.entrySet()) {
            buf.m_130070_(e.getKey());
            // Every element of the array is written, but the reader takes exactly four.
            for(double d : e.getValue()) buf.writeDouble(d);
        }
        
        buf.writeInt(leaderboards.size());
        for(Map.Entry<String, List<TrackSavedData.LeaderboardEntry>> e : leaderboards.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeInt(e.getValue().size());
            for(TrackSavedData.LeaderboardEntry entry : e.getValue()) {
                buf.m_130070_(entry.playerName);
                buf.writeLong(entry.timeMs);
            }
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The collections are assigned whole, not merged, so each packet replaces everything
            // the previous one set.
            ClientTickHandler.trackNames = this.trackNames;
            ClientTickHandler.activeEditTrack = activeEdit.isEmpty() ? null : activeEdit;
            ClientTickHandler.activeRaceTrack = activeRace.isEmpty() ? null : activeRace;
            ClientTickHandler.startPositions = this.startPositions;
            ClientTickHandler.leaderboards = this.leaderboards;
        });
        ctx.get().setPacketHandled(true);
    }
}
