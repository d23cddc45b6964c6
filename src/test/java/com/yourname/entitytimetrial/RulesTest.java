/*
 * Checks TrackSavedData directly on a bare ServerLevel whose storage lies in a temporary folder;
 * only the config test runs a full Game. Before each test, one player, Racer, joins and rides a
 * Horse entity, and every chat line sent to it is added to a list so that tests can count
 * messages. The track helper creates a track, selects it for editing and adds one point for each
 * type given, where 0 is a start, 2 ends the race and 1 is a checkpoint.
 */
package com.yourname.entitytimetrial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.entitytimetrial.data.TrackSavedData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: leaderboards, checkpoints, race starts, locks, points, saving and permission. */
class RulesTest {
    @TempDir
    Path folder;
    /**
     * Every message sent to Racer, and to Other where a test makes one, in order.
     */
    private final List<String> chat = new ArrayList<>();
    private ServerLevel level;
    private ServerPlayer racer;
    private TrackSavedData data;

    @BeforeEach
    void setUp() {
        ModMessages.register();
        level = new ServerLevel(new DimensionDataStorage(folder));
        racer = new ServerPlayer(UUID.randomUUID(), "Racer", level, chat::add, new Connection());
        level.addPlayer(racer);
        racer.startRiding(new Entity(UUID.randomUUID(), "Horse", level));
        data = TrackSavedData.get(level);
    }

    private void track(String name, int... types) {
        data.createTrack(name);
        data.setActiveEditTrack(name);
        // Point i goes at x = 10·i, y 64, z 0; for example, track("T", 0, 1, 2) puts a start of
        // radius 1 at x 0, a checkpoint at x 10 and a finish at x 20, both of radius 3.
        for (int i = 0; i < types.length; i++) data.addPointToActiveTrack(types[i], i * 10, 64, 0, types[i] == 0 ? 1 : 3);
    }

    @Test
    void leaderboardKeepsTheTenFastestFastestFirst() {
        track("T", 0, 2);
        // Sorted, the times run 800, 1200, …, 8800, 9000, 9900, so the tenth one kept is 8800, and
        // 9000 and 9900 fall off.
        long[] times = {5000, 1200, 9900, 3000, 800, 7000, 4500, 6100, 2500, 8800, 1500, 9000};
        for (long time : times) data.addLeaderboardEntry("T", "P" + time, time);
        List<TrackSavedData.LeaderboardEntry> board = data.getTracks().get("T").leaderboard;
        assertEquals(10, board.size());
        assertEquals("P800", board.get(0).playerName);
        assertEquals(8800, board.get(9).timeMs);
        for (int i = 1; i < board.size(); i++) assertTrue(board.get(i - 1).timeMs <= board.get(i).timeMs);
    }

    @Test
    void checkpointsAreTakenInOrderAsSpheresAndOnlyAFinishEndsTheRace() {
        // A start at x 0, checkpoints at 10 and 20, and a finish at 30.
        track("T", 0, 1, 1, 2);
        assertTrue(data.startRace("T", racer.m_20148_(), level));
        // The second checkpoint does not count before the first.
        assertFalse(data.checkCheckpoint(20, 64, 0, level));
        // Off by 2, 2 and 2 from the first checkpoint, this point is 3.46 away, beyond radius 3,
        // even though each axis is within 3: the zone is a sphere.
        assertFalse(data.checkCheckpoint(12, 66, 2, level));
        // Off by 2 and 2, this point is 2.83 away, inside the zone.
        assertTrue(data.checkCheckpoint(12, 66, 0, level));
        assertTrue(data.checkCheckpoint(20, 64, 0, level));
        // 2 below the finish ends the race and records Racer's time.
        assertTrue(data.checkCheckpoint(30, 62, 0, level));
        assertNull(data.getActivePlayer());
        assertEquals("Racer", data.getTracks().get("T").leaderboard.get(0).playerName);
        // Only one chat line reached the racer over the whole race.
        assertEquals(1, chat.size());

        track("Open", 0, 1);
        // Open has a checkpoint but no finish.
        assertTrue(data.startRace("Open", racer.m_20148_(), level));
        assertTrue(data.checkCheckpoint(10, 64, 0, level));
        // Taking the only checkpoint again does nothing, and the race goes on with no time
        // recorded.
        assertFalse(data.checkCheckpoint(10, 64, 0, level));
        assertEquals(racer.m_20148_(), data.getActivePlayer());
        assertTrue(data.getTracks().get("Open").leaderboard.isEmpty());
    }

    @Test
    void raceStartIsRefusedForUnknownStartlessUnmountedAndHeldTracks() {
        assertFalse(data.startRace("Nowhere", racer.m_20148_(), level));
        track("NoStart", 1, 2);
        // A checkpoint and a finish, but no start point.
        assertFalse(data.startRace("NoStart", racer.m_20148_(), level));
        track("T", 0, 2);
        data.getTracks().get("T").lockedBy = UUID.randomUUID();
        assertFalse(data.startRace("T", racer.m_20148_(), level));
        data.getTracks().get("T").lockedBy = racer.m_20148_();
        // Racer now holds the lock itself, so only the dismount can refuse this start.
        racer.stopRiding();
        assertFalse(data.startRace("T", racer.m_20148_(), level));
        // Of the four refusals, only one put a line in the racer's chat.
        assertEquals(1, chat.size());
        assertNull(data.getActivePlayer());
        racer.startRiding(new Entity(UUID.randomUUID(), "Horse", level));
        // Mounted again, Racer may start on the track it already holds.
        assertTrue(data.startRace("T", racer.m_20148_(), level));
        ServerPlayer other = new ServerPlayer(UUID.randomUUID(), "Other", level, chat::add, new Connection());
        level.addPlayer(other);
        other.startRiding(new Entity(UUID.randomUUID(), "Horse", level));
        track("U", 0, 2);
        // Only one race runs at a time: Other is refused while Racer's race is on.
        assertFalse(data.startRace("U", other.m_20148_(), level));
        assertEquals(racer.m_20148_(), data.getActivePlayer());
    }

    @Test
    void theLockIsFreedOnStopAndOnLogout() {
        track("T", 0, 2);
        data.startRace("T", racer.m_20148_(), level);
        assertTrue(data.isTrackLocked("T"));
        data.stopRace(level);
        assertFalse(data.isTrackLocked("T"));
        track("U", 0, 2);
        data.startRace("U", racer.m_20148_(), level);
        // Starting T while racing on U moves Racer's lock from U to T.
        data.startRace("T", racer.m_20148_(), level);
        assertFalse(data.isTrackLocked("U"));
        // Releasing for an id that holds nothing leaves T locked.
        data.releaseTracksForPlayer(UUID.randomUUID());
        assertTrue(data.isTrackLocked("T"));
        data.releaseTracksForPlayer(racer.m_20148_());
        assertFalse(data.isTrackLocked("T"));
        assertNull(data.getActivePlayer());
    }

    @Test
    void aStartPointClearsTheTrack() {
        // Checkpoints at 0 and 10 and a finish at 20 come first, then a start at 30, which wipes
        // the three points before it.
        track("T", 1, 1, 2, 0);
        assertEquals(1, data.getTracks().get("T").points.size());
        assertEquals(0, data.getTracks().get("T").points.get(0).type);
    }

    @Test
    void saveThenLoadKeepsTracksPointsTimesAndLocks() throws IOException {
        track("T", 0, 1, 2);
        data.addLeaderboardEntry("T", "Ann", 4321);
        // The race locks T to Racer before the save.
        data.startRace("T", racer.m_20148_(), level);
        // Writes the level's stored data to the temporary folder, so a new level on the same
        // folder reads it back.
        level.m_8895_().save();
        TrackSavedData loaded = TrackSavedData.get(new ServerLevel(new DimensionDataStorage(folder)));
        TrackSavedData.Track track = loaded.getTracks().get("T");
        assertEquals(3, track.points.size());
        assertEquals(20.0, track.points.get(2).x);
        assertEquals(3.0, track.points.get(2).radius);
        assertEquals(2, track.points.get(2).type);
        assertEquals(4321, track.leaderboard.get(0).timeMs);
        // The lock and the track selected for editing survive the save, but the active racer does
        // not.
        assertEquals(racer.m_20148_(), track.lockedBy);
        assertEquals("T", loaded.getActiveEditTrack());
        assertNull(loaded.getActivePlayer());
        // An empty tag loads as no tracks.
        assertTrue(TrackSavedData.load(new CompoundTag()).getTracks().isEmpty());
    }

    @Test
    void permissionLevelIsReadFromTheConfigInRangeAndOutOfIt() throws IOException {
        // The game gets a subfolder, apart from the storage that setUp opened in folder.
        Path config = folder.resolve("game/config/finetimtrial-common.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[permissions]\ntrackEditPermissionLevel = 0\n");
        // Starting the Game loads the config; quitting right away saves its world.
        new Game(folder.resolve("game")).quit();
        // 0 is in range, so it is kept.
        assertEquals(0, ModConfig.TRACK_EDIT_PERMISSION_LEVEL.get());
        Files.writeString(config, "[permissions]\ntrackEditPermissionLevel = 9\n");
        new Game(folder.resolve("game")).quit();
        // 9 is out of range, so the default 2 is used and written back to the file.
        assertEquals(2, ModConfig.TRACK_EDIT_PERMISSION_LEVEL.get());
        assertTrue(Files.readString(config).contains("trackEditPermissionLevel = 2"));
    }
}
