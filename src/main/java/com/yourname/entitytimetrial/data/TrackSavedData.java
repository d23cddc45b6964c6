/*
 * Holds every time-trial track in the world's saved data, along with the track selected for
 * editing and the state of the single race that may run. startRace locks a track and stamps the
 * start time. checkCheckpoint moves the racer through the points until a finish records a
 * leaderboard time and stopRace clears the race. Mutating methods call m_77762_, and some of them
 * send timer or data packets to players. Tracks, points, leaderboards and locks round-trip through
 * NBT; the racer, start time and checkpoint index do not.
 */
package com.yourname.entitytimetrial.data;

import com.yourname.entitytimetrial.ModMessages;
import com.yourname.entitytimetrial.item.TrackBuilderItem;
import com.yourname.entitytimetrial.network.PacketSyncData;
import com.yourname.entitytimetrial.network.PacketSyncTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

public class TrackSavedData extends SavedData {
    /**
     * A spherical zone: a racer is inside when the straight-line distance to (x, y, z) is at most
     * radius.
     */
    public static class TrackPoint {
        public int type; // 0=Start, 1=Checkpoint, 2=End
        public double x, y, z, radius;
        public TrackPoint(int type, double x, double y, double z, double radius) {
            this.type = type; this.x = x; this.y = y; this.z = z; this.radius = radius;
        }
    }

    /**
     * Points are raced in the order they were added. lockedBy holds the id of the player racing
     * the track, or null when the track is free.
     */
    public static class Track {
        public String name;
        public List<TrackPoint> points = new ArrayList<>();
        public List<LeaderboardEntry> leaderboard = new ArrayList<>();
        public UUID lockedBy = null;
        
        public Track(String name) { this.name = name; }
        /**
         * Returns the first point with the start type, or null if there is none.
         */
        public TrackPoint getStartPoint() {
            for (TrackPoint p : points) if (p.type == TrackBuilderItem.MODE_START) return p;
            return null;
        }
        public boolean isLocked() { return lockedBy != null; }
    }

    /**
     * Entries are ordered by time alone, so sorting puts the fastest first, and equal times keep
     * their insertion order.
     */
    public static class LeaderboardEntry implements Comparable<LeaderboardEntry> {
        public String playerName;
        public long timeMs;
        public LeaderboardEntry(String name, long time) { this.playerName = name; this.timeMs = time; }
        @Override public int compareTo(LeaderboardEntry o) { return Long.compare(this.timeMs, o.timeMs); }
    }

    private Map<String, Track> tracks = new HashMap<>();
    private String activeEditTrack = null;
    private String activeRaceTrack = null;
    
    /**
     * The race state for the single racer is reset as a group. currentCheckpoint is the index,
     * within the active track's points, of the next zone to reach.
     */
    private UUID activePlayer = null;
    private long startTime = 0;
    private int currentCheckpoint = 0;

    public TrackSavedData() {}

    public static TrackSavedData get(ServerLevel level) {
        // Looks the data up under finetimtrial_tracks, handing over load for a saved copy and the
        // constructor for a new one.
        return level.m_8895_().m_164861_(TrackSavedData::load, TrackSavedData::new, "finetimtrial_tracks");
    }

    public UUID getActivePlayer() { return activePlayer; }
    public String getActiveEditTrack() { return activeEditTrack; }
    public Map<String, Track> getTracks() { return tracks; }

    /**
     * A duplicate name is ignored, so the existing track keeps its points and leaderboard.
     */
    public void createTrack(String name) {
        if (!tracks.containsKey(name)) {
            tracks.put(name, new Track(name));
            m_77762_();
        }
    }

    /**
     * Also clears the edit selection and, when the deleted track was being raced, the whole race
     * state, so no field names a track that is gone. No timer packet is sent.
     */
    public void deleteTrack(String name) {
        tracks.remove(name);
        if (activeEditTrack != null && activeEditTrack.equals(name)) activeEditTrack = null;
        if (activeRaceTrack != null && activeRaceTrack.equals(name)) { activeRaceTrack = null; activePlayer = null; startTime = 0; currentCheckpoint = 0; }
        m_77762_();
    }

    public void setActiveEditTrack(String name) {
        this.activeEditTrack = tracks.containsKey(name) ? name : null;
        m_77762_();
    }

    public void addPointToActiveTrack(int type, double x, double y, double z, double radius) {
        if (activeEditTrack == null || !tracks.containsKey(activeEditTrack)) return;
        
        Track t = tracks.get(activeEditTrack);
        
        // A start point wipes the existing points first; for example, three points followed by a
        // new start leave a single point.
        if (type == TrackBuilderItem.MODE_START) {
            t.points.clear();
        }
        
        t.points.add(new TrackPoint(type, x, y, z, radius));
        m_77762_();
    }

    /**
     * Returns false and changes nothing when the track is missing or has no start point, when it
     * is locked by someone else, or when another player is racing. It also returns false when
     * m_46003_ finds no player in this level, or when the player has no m_20202_ value, in which
     * case the player gets the not_mounted message.
     */
    public boolean startRace(String trackName, UUID playerUuid, ServerLevel level) {
        if (!tracks.containsKey(trackName)) return false;
        
        Track t = tracks.get(trackName);
        
        if (t.points.isEmpty() || t.getStartPoint() == null) return false;
        
        // A track locked by the same player can be restarted; anyone else is refused, as is anyone
        // while another player races.
        if (t.isLocked() && !t.lockedBy.equals(playerUuid)) return false;
        if (activePlayer != null && !activePlayer.equals(playerUuid)) return false;
        
        ServerPlayer player = (ServerPlayer) level.m_46003_(playerUuid);
        if (player == null) return false;
        
        if (player.m_20202_() == null) {
            player.m_213846_(Component.m_237115_("message.finetimtrial.not_mounted"));
            return false;
        }
        
        // A racer who starts another track frees the one he was racing.
        if (playerUuid.equals(activePlayer) && tracks.containsKey(activeRaceTrack)) tracks.get(activeRaceTrack).lockedBy = null;
        // A currentCheckpoint of 1 makes points[1] the first zone to reach; points[0] is never
        // tested.
        t.lockedBy = playerUuid;
        activeRaceTrack = trackName;
        activePlayer = playerUuid;
        startTime = System.currentTimeMillis();
        currentCheckpoint = 1;
        
        m_77762_();
        syncTimerToAll(level);
        return true;
    }

    /**
     * When no race is running it just clears state and broadcasts an idle timer.
     */
    public void stopRace(ServerLevel level) {
        // The track is unlocked before the fields are cleared, because activeRaceTrack is needed
        // to find it.
        if (activeRaceTrack != null && tracks.containsKey(activeRaceTrack)) {
            Track t = tracks.get(activeRaceTrack);
            t.lockedBy = null;
        }
        
        activeRaceTrack = null;
        activePlayer = null;
        startTime = 0;
        currentCheckpoint = 0;
        
        m_77762_();
        syncTimerToAll(level);
    }

    /**
     * Drops every lock held by the player and, if the player was racing, the race state. m_77762_
     * runs only when something changed, and no packet is sent.
     */
    public void releaseTracksForPlayer(UUID playerUuid) {
        boolean changed = false;
        for (Track t : tracks.values()) {
            if (playerUuid.equals(t.lockedBy)) {
                t.lockedBy = null;
                changed = true;
            }
        }
        
        if (playerUuid.equals(activePlayer)) {
            activePlayer = null;
            activeRaceTrack = null;
            startTime = 0;
            currentCheckpoint = 0;
            changed = true;
        }
        
        if (changed) {
            m_77762_();
        }
    }

    public boolean isTrackLocked(String trackName) {
        if (!tracks.containsKey(trackName)) return false;
        return tracks.get(trackName).isLocked();
    }

    /**
     * The new entry is added, the list is sorted fastest first, and only the ten best are kept.
     * For example, an eleventh entry slower than all the others is added and then removed at once.
     * Repeated player names stay as separate entries.
     */
    public void addLeaderboardEntry(String trackName, String playerName, long timeMs) {
        if (!tracks.containsKey(trackName)) return;
        
        Track t = tracks.get(trackName);
        t.leaderboard.add(new LeaderboardEntry(playerName, timeMs));
        Collections.sort(t.leaderboard);
        while (t.leaderboard.size() > 10) {
            t.leaderboard.remove(t.leaderboard.size() - 1);
        }
        m_77762_();
    }

    /**
     * Tests the position only against the next target zone, so zones count only in order. Returns
     * true whenever that zone is reached.
     */
    public boolean checkCheckpoint(double px, double py, double pz, ServerLevel level) {
        if (activeRaceTrack == null || activePlayer == null) return false;
        if (!tracks.containsKey(activeRaceTrack)) return false;
        
        Track t = tracks.get(activeRaceTrack);
        if (currentCheckpoint >= t.points.size()) return false;

        TrackPoint cp = t.points.get(currentCheckpoint);
        // For example, a player at (3, 4, 0) is 5 away from a point at the origin and counts when
        // the radius is 5.
        double dist = Math.sqrt(Math.pow(px - cp.x, 2) + Math.pow(py - cp.y, 2) + Math.pow(pz - cp.z, 2));

        if (dist <= cp.radius) {
            currentCheckpoint++;
            
            // Passing the last index finishes the race only when the last point has the finish
            // type.
            if (currentCheckpoint >= t.points.size()) {
                if (t.points.get(t.points.size() - 1).type == TrackBuilderItem.MODE_FINISH) {
                    // Wall-clock milliseconds since startRace, shown in seconds with two decimals;
                    // for example, 83456 becomes 83.46.
                    long totalTime = System.currentTimeMillis() - startTime;
                    
                    ServerPlayer player = (ServerPlayer) level.m_46003_(activePlayer);
                    if (player != null) {
                        addLeaderboardEntry(activeRaceTrack, player.m_7755_().getString(), totalTime);
                        player.m_213846_(Component.m_237110_("message.finetimtrial.finish", 
                            String.format("%.2f", totalTime / 1000.0)));
                    }
                    
                    // stopRace already broadcasts the idle timer, so returning here skips the
                    // timer sync below; the full data snapshot then goes to every player in the
                    // level.
                    stopRace(level);
                    syncLeaderboardToAll(level);
                    return true;
                }
            }
            syncTimerToAll(level);
            return true;
        }
        return false;
    }

    public void syncLeaderboardToAll(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            syncDataToPlayer(player);
        }
    }

    /**
     * The snapshot holds the track names, each track's start zone as x, y, z and radius, and each
     * leaderboard. Tracks without a start point are left out of the start map.
     */
    public void syncDataToPlayer(ServerPlayer player) {
        List<String> trackNames = new ArrayList<>(tracks.keySet());
        
        Map<String, double[]> startPositions = new HashMap<>();
        for (Map.Entry<String, Track> e : tracks.entrySet()) {
            TrackPoint start = e.getValue().getStartPoint();
            if (start != null) {
                startPositions.put(e.getKey(), new double[]{start.x, start.y, start.z, start.radius});
            }
        }
        
        Map<String, List<LeaderboardEntry>> leaderboards = new HashMap<>();
        for (Map.Entry<String, Track> e : tracks.entrySet()) {
            leaderboards.put(e.getKey(), e.getValue().leaderboard);
        }
        
        PacketSyncData pkt = new PacketSyncData(trackNames, activeEditTrack, activeRaceTrack, startPositions, leaderboards);
        ModMessages.getINSTANCE().send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }

    public void syncTimerToAll(ServerLevel level) {
        // Elapsed time is computed at send time, and it is 0 when nobody is racing.
        long currentTime = activePlayer != null ? System.currentTimeMillis() - startTime : 0;
        
        int totalCP = 0, currentCP = 0;
        double tX = 0, tY = 0, tZ = 0;
        int tType = 0;
        
        if (activeRaceTrack != null && tracks.containsKey(activeRaceTrack)) {
            Track t = tracks.get(activeRaceTrack);
            // The count of checkpoint points plus one; for example, two checkpoints give 3.
            // currentCP is the raw point index, so it is 2 after the first zone has been reached.
            totalCP = (int) t.points.stream().filter(p -> p.type == TrackBuilderItem.MODE_CHECKPOINT).count() + 1;
            currentCP = currentCheckpoint;
            
            if (currentCP < t.points.size()) {
                TrackPoint target = t.points.get(currentCP);
                tX = target.x; tY = target.y; tZ = target.z; tType = target.type;
            }
        }

        PacketSyncTimer pkt = new PacketSyncTimer(activePlayer != null, currentTime, currentCP, totalCP, tX, tY, tZ, tType, activePlayer);
        for (ServerPlayer player : level.m_6907_()) {
            ModMessages.getINSTANCE().send(PacketDistributor.PLAYER.with(() -> player), pkt);
        }
    }

    /**
     * Each track is written under its name, with points, leaderboard, an optional LockedBy id and
     * a BestTime that holds the fastest time, or -1 when empty. Absent selections are written as
     * empty strings.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag tracksTag = new CompoundTag();
        for (Map.Entry<String, Track> entry : tracks.entrySet()) {
            CompoundTag tTag = new CompoundTag();
            tTag.m_128356_("BestTime", entry.getValue().leaderboard.isEmpty() ? -1 : entry.getValue().leaderboard.get(0).timeMs);
            
            ListTag pList = new ListTag();
            for (TrackPoint p : entry.getValue().points) {
                CompoundTag pTag = new CompoundTag();
                pTag.m_128405_("Type", p.type);
                pTag.m_128347_("X", p.x); pTag.m_128347_("Y", p.y); pTag.m_128347_("Z", p.z); pTag.m_128347_("Radius", p.radius);
                pList.add(pTag);
            }
            tTag.m_128365_("Points", pList);

            ListTag lbList = new ListTag();
            for (LeaderboardEntry e : entry.getValue().leaderboard) {
                CompoundTag eTag = new CompoundTag();
                eTag.m_128359_("Player", e.playerName);
                eTag.m_128356_("Time", e.timeMs);
                lbList.add(eTag);
            }
            tTag.m_128365_("Leaderboard", lbList);
            
            if (entry.getValue().lockedBy != null) {
                tTag.m_128362_("LockedBy", entry.getValue().lockedBy);
            }

            tracksTag.m_128365_(entry.getKey(), tTag);
        }
        tag.m_128365_("Tracks", tracksTag);
        tag.m_128359_("ActiveEdit", activeEditTrack != null ? activeEditTrack : "");
        tag.m_128359_("ActiveRace", activeRaceTrack != null ? activeRaceTrack : "");
        return tag;
    }

    /**
     * Points and leaderboards are rebuilt in saved order. The racer, start time and checkpoint
     * index start at their defaults.
     */
    public static TrackSavedData load(CompoundTag tag) {
        TrackSavedData data = new TrackSavedData();
        CompoundTag tracksTag = tag.m_128469_("Tracks");
        
        for (String key : tracksTag.m_128431_()) {
            CompoundTag tTag = tracksTag.m_128469_(key);
            Track t = new Track(key);
            
            ListTag pList = tTag.m_128437_("Points", 10);
            for (int i = 0; i < pList.size(); i++) {
                CompoundTag pTag = pList.m_128728_(i);
                t.points.add(new TrackPoint(pTag.m_128451_("Type"), pTag.m_128459_("X"), pTag.m_128459_("Y"), pTag.m_128459_("Z"), pTag.m_128459_("Radius")));
            }
            
            ListTag lbList = tTag.m_128437_("Leaderboard", 10);
            for (int i = 0; i < lbList.size(); i++) {
                CompoundTag eTag = lbList.m_128728_(i);
                t.leaderboard.add(new LeaderboardEntry(eTag.m_128461_("Player"), eTag.m_128454_("Time")));
            }
            
            // A lock is restored only when the LockedBy key is present; otherwise the track loads
            // unlocked.
            if (tTag.m_128403_("LockedBy")) {
                t.lockedBy = tTag.m_128342_("LockedBy");
            }
            
            data.tracks.put(key, t);
        }
        
        // Empty strings map back to null, mirroring how the save method writes absent selections.
        data.activeEditTrack = tag.m_128461_("ActiveEdit").isEmpty() ? null : tag.m_128461_("ActiveEdit");
        data.activeRaceTrack = tag.m_128461_("ActiveRace").isEmpty() ? null : tag.m_128461_("ActiveRace");
        return data;
    }
}
