/*
 * Plays each feature of the mod end to end through a Game on an empty temporary folder, then
 * checks the tagged lines the launcher prints, such as [chat], [screen], [button], [hud], [item]
 * and [particles]. Each command runs one game tick, so a packet sent with ModMessages or a key
 * press shows its effect in the output of a later command, often a look. Tests mix typed commands
 * with direct calls on TrackSavedData, and they move ClientTickHandler's countdownStartTime back
 * instead of waiting. The persistence tests open two Games on one folder in turn, quitting the
 * first so its world is saved.
 */
package com.yourname.entitytimetrial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.handler.ClientTickHandler;
import com.yourname.entitytimetrial.item.TrackBuilderItem;
import com.yourname.entitytimetrial.network.PacketControlTimer;
import com.yourname.entitytimetrial.network.PacketTrackAction;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the mod, played through the launcher. */
class JobsTest {
    /**
     * JUnit gives each test its own empty folder, so no config or save exists unless the test
     * writes one first.
     */
    @TempDir
    Path folder;

    @Test
    void loadingRegistersTheItemKeysChannelHandlersAndConfig() throws IOException {
        Game game = new Game(folder);
        assertEquals(1, ForgeRegistries.ITEMS.getValue(new ResourceLocation("finetimtrial", "track_builder")).getMaxStackSize());
        // No config file existed, so loading wrote one holding the default level 2.
        assertTrue(Files.readString(folder.resolve("config/finetimtrial-common.toml")).contains("trackEditPermissionLevel = 2"));
        // Key 297 opens the viewer and key 296 opens the manager; the look in between prints the
        // viewer's empty list and the name of the held builder.
        String shown = game.run("give finetimtrial:track_builder", "key 297", "look", "esc", "key 296", "type A", "click Create");
        // A freshly given builder starts in Checkpoint mode.
        assertTrue(shown.contains("[item] Track Builder (Checkpoint)"));
        assertTrue(shown.contains("[screen] No tracks yet"));
        assertTrue(shown.contains("[chat] Track A created and selected for editing"));
    }

    @Test
    void editPermissionComesFromTheConfigFile() throws IOException {
        // The file is written before the Game starts, so the mod loads level 3 instead of the
        // default.
        Files.createDirectories(folder.resolve("config"));
        Files.writeString(folder.resolve("config/finetimtrial-common.toml"), "[permissions]\ntrackEditPermissionLevel = 3\n");
        Game game = new Game(folder);
        // Dev joins at level 4; op 2 drops it below the configured 3, so the item refuses.
        String refused = game.run("op 2", "give finetimtrial:track_builder", "use");
        assertTrue(refused.contains("[chat] You do not have permission to use the track builder"));
        // This goes straight to the server and skips the item and the screen, so only the server's
        // own check can keep the track Sneaky from being made.
        ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(0, "Sneaky", 0, 0, 0, 0, 0));
        // The look's tick delivers the packet, and the reply names the configured level.
        assertTrue(game.run("look").contains("[chat] You need permission level 3 to edit tracks"));
        assertTrue(game.data().getTracks().isEmpty());
        // At level 3 the permission check passes, and the use fails later because no track is
        // selected.
        assertTrue(game.run("op 3", "use").contains("[chat] No track is selected for editing"));
    }

    @Test
    void trackManagerCreatesSelectsAndDeletesTracks() throws IOException {
        Game game = new Game(folder);
        // Main trims the line, so this types nothing at all; Create with an empty name prints
        // nothing, not even a refusal.
        assertEquals("", game.run("key 296", "type    ", "click Create"));
        assertTrue(game.run("type Loop", "click Create").contains("[chat] Track Loop created and selected for editing"));
        String listed = game.run("esc", "key 296", "look");
        assertTrue(listed.contains("[button] ✎ Loop") && listed.contains("[button] Delete"));
        assertTrue(game.run("click Loop").contains("[chat] Editing track Loop"));
        assertTrue(game.run("key 296", "click Delete").contains("[chat] Track Loop deleted"));
        // Delete leaves an edit box on screen, so Other can be typed at once; op 1 then makes the
        // reopened manager view only.
        String viewOnly = game.run("type Other", "click Create", "esc", "op 1", "key 296", "look");
        assertTrue(viewOnly.contains("[button] You may not edit tracks") && viewOnly.contains("[button] Other"));
        // A view-only manager lists the tracks without the ✎ mark, with no name box and no Delete
        // button.
        assertTrue(viewOnly.contains("[screen] View only") && !viewOnly.contains("[edit]") && !viewOnly.contains("Delete"));
    }

    @Test
    void trackBuilderCyclesModesAndPlacesPoints() throws IOException {
        Game game = new Game(folder);
        game.run("give finetimtrial:track_builder");
        // From a fresh builder's Checkpoint mode, sneak-use steps to Finish and then to Start.
        assertTrue(game.run("shift-use").contains("[actionbar] Builder mode: Finish"));
        assertTrue(game.run("shift-use").contains("[actionbar] Builder mode: Start"));
        assertTrue(game.run("look").contains("[item] Track Builder (Start)\n[item] Current mode: Start"));
        // Start is stored as mode 0 on the server side's held stack.
        assertEquals(0, TrackBuilderItem.getMode(game.level().m_6907_().get(0).m_21120_(InteractionHand.MAIN_HAND)));
        // Placing a point needs a selected track, and none exists yet.
        assertTrue(game.run("use").contains("[chat] No track is selected for editing"));
        // buildLoop gives a new builder, so it starts again from Checkpoint and sneak-uses twice
        // to reach Start.
        String built = game.buildLoop();
        assertTrue(built.contains("[chat] Start point added to track Loop"));
        assertTrue(built.contains("[chat] Checkpoint point added to track Loop"));
        assertTrue(built.contains("[chat] Finish point added to track Loop"));
        TrackSavedData.Track loop = game.data().getTracks().get("Loop");
        assertEquals(3, loop.points.size());
        // The start point gets radius 1, and the finish at index 2 gets radius 3.
        assertEquals(1.0, loop.points.get(0).radius);
        assertEquals(3.0, loop.points.get(2).radius);
        assertEquals(50.0, loop.points.get(2).x);
    }

    @Test
    void startPadOpensTheStartScreenOnce() throws IOException {
        Game game = new Game(folder);
        game.buildLoop();
        // Half a block off and 1.5 above still counts as on the pad; the player is not riding, so
        // the Start button is drawn inactive.
        String pad = game.run("tp 10.5 65.5 9.5", "look");
        assertTrue(pad.contains("[screen] Track: Loop") && pad.contains("[button] ▶ Start race (inactive)"));
        assertTrue(pad.contains("[screen] No times yet") && pad.contains("[particles] end_rod"));
        // Once closed, the screen does not reopen while the player stays on the pad.
        assertFalse(game.run("esc", "tp 10 64 10", "look").contains("[screen]"));
        // Moving within the pad, then 4 blocks off it, shows no screen either.
        assertFalse(game.run("tp 10.7 64 10", "tp 14 64 10", "look").contains("[screen]"));
        // This look drains the particles spawned while the player was still near the start, so the
        // next look shows only what one tick at 16 spawns: none.
        game.run("tp 16 64 10", "look");
        assertFalse(game.run("look").contains("[particles]"));
        String riding = game.run("ride", "tp 10 64 10", "look");
        // After going out to 16 and back while riding, the screen opens again; the newline proves
        // that the label has no (inactive) suffix.
        assertTrue(riding.contains("[button] ▶ Start race\n") && riding.contains("[screen] Ready: press Start"));
    }

    @Test
    void countdownThenRaceToTheFinish() throws IOException {
        Game game = new Game(folder);
        game.buildLoop();
        // Dismounting during the countdown is allowed; the riding check comes when the countdown
        // ends.
        game.run("ride", "tp 10 64 10", "click Start", "dismount");
        // Moving the countdown's start 4 s back makes the next tick see it as finished, so the
        // test need not wait.
        ClientTickHandler.countdownStartTime -= 4000;
        assertTrue(game.run("look", "look").contains("[chat] You must be riding to start a race"));
        assertNull(game.data().getActivePlayer());
        // tp 0 leaves the pad, so coming back opens the start screen again.
        game.run("tp 0 64 0", "ride", "tp 10 64 10", "click Start");
        // Set to 1 so that the next look can show the countdown tick putting f_20902_ back to 0.
        Minecraft.m_91087_().f_91074_.f_20902_ = 1;
        String countdown = game.run("look");
        assertTrue(countdown.contains("[hud] 3"));
        assertEquals(0, Minecraft.m_91087_().f_91074_.f_20902_);
        // 3000 ms in, the HUD shows GO!; 1000 ms later the race is running.
        ClientTickHandler.countdownStartTime -= 3000;
        assertTrue(game.run("look").contains("[hud] GO!"));
        ClientTickHandler.countdownStartTime -= 1000;
        String racing = game.run("look", "look", "look");
        assertTrue(racing.contains("[hud] ⏱ Time: ") && racing.contains("[hud] 🚩 Checkpoint: 1/2"));
        assertTrue(racing.contains("[particles] soul_fire_flame") || racing.contains("[particles] end_rod"));
        // 31 65 11 is about 1.7 from the checkpoint at 30 64 10, inside its radius 3, so the count
        // moves from 1/2 to 2/2.
        assertTrue(game.run("tp 31 65 11", "look").contains("[hud] 🚩 Checkpoint: 2/2"));
        // 52 64 10 is 2 from the finish, whose radius is 3, so the finish registers on this tp's
        // own tick.
        assertTrue(game.run("tp 52 64 10").contains("[chat] Finished! Your time: "));
        assertFalse(game.data().isTrackLocked("Loop"));
        // The launcher's player is named Dev.
        assertEquals("Dev", game.data().getTracks().get("Loop").leaderboard.get(0).playerName);
        assertFalse(game.run("look").contains("Time:"));
    }

    @Test
    void startStopKeyAbortsTheRace() throws IOException {
        Game game = new Game(folder);
        game.buildLoop();
        // After startRace, Loop is locked to Dev and the race is running.
        game.startRace();
        assertTrue(game.data().isTrackLocked("Loop"));
        ServerPlayer other = new ServerPlayer(UUID.randomUUID(), "Other", game.level(), text -> {}, new Connection());
        game.level().addPlayer(other);
        // A timer control packet handled with Other as the sender leaves Dev's race untouched.
        new PacketControlTimer(1, "").handle(() -> new NetworkEvent.Context(other));
        assertEquals(game.level().m_6907_().get(0).m_20148_(), game.data().getActivePlayer());
        // Key 298 aborts Dev's own race: no HUD timer, no lock, no active racer and no recorded
        // time.
        String aborted = game.run("key 298", "look");
        assertFalse(aborted.contains("Time:"));
        assertFalse(game.data().isTrackLocked("Loop"));
        assertNull(game.data().getActivePlayer());
        assertTrue(game.data().getTracks().get("Loop").leaderboard.isEmpty());
    }

    @Test
    void trackViewerListsTracksAndLeaderboards() throws IOException {
        Game game = new Game(folder);
        // With no track yet, the viewer shows an empty list.
        assertTrue(game.run("key 297", "look", "esc").contains("[screen] No tracks yet"));
        game.buildLoop();
        // Eleven times, slowest first, from P11 at 11050 ms down to P1 at 1050 ms, so the board
        // must sort them and drop one.
        for (int i = 11; i >= 1; i--) game.data().addLeaderboardEntry("Loop", "P" + i, i * 1000L + 50);
        // These entries are written straight into the saved data, so they are pushed to the
        // players before the viewer is opened.
        game.data().syncLeaderboardToAll(game.level());
        String shown = game.run("key 297", "click Loop", "look");
        assertTrue(shown.contains("[button] ▶ Loop") && shown.contains("[screen] Leaderboard: Loop"));
        // P1's 1050 ms prints as 1.05s on the line after the gold medal; fourth place shows as a
        // number.
        assertTrue(shown.contains("[screen] 🥇 P1\n[screen] 1.05s") && shown.contains("[screen] 4. P4"));
        // Only ten fit: P10 is shown, and P11, the slowest, is not.
        assertTrue(shown.contains("[screen] 10. P10") && !shown.contains("P11"));
    }

    @Test
    void trackActionThreeStartsARaceByName() throws IOException {
        Game game = new Game(folder);
        game.buildLoop();
        // Action 3 asks the server to start a race on Loop by name without the start pad; Dev is
        // not riding yet.
        ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(3, "Loop", 0, 0, 0, 0, 0));
        String walking = game.run("look");
        assertTrue(walking.contains("[chat] You must be riding to start a race\n[chat] Could not start a race on Loop"));
        game.data().getTracks().get("Loop").lockedBy = UUID.randomUUID();
        ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(3, "Loop", 0, 0, 0, 0, 0));
        // The ride command mounts Dev before its tick delivers the packet, so only the foreign
        // lock can refuse this start.
        assertTrue(game.run("ride").contains("[chat] Track Loop is taken by another racer"));
        game.data().getTracks().get("Loop").lockedBy = null;
        ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(3, "Loop", 0, 0, 0, 0, 0));
        // With the lock cleared, the race starts, and the timer shows on the next look with no
        // countdown.
        assertTrue(game.run("look").contains("[chat] Race started on Loop"));
        assertTrue(game.run("look").contains("Time:"));
    }

    @Test
    void tracksAndTimesComeBackOnTheNextStartButNotTheRace() throws IOException {
        Game first = new Game(folder);
        first.buildLoop();
        // The tps below run this race to the finish, so one time is saved; the next startRace
        // leaves a race running when the game quits.
        first.startRace();
        // Each tp ticks once: the first takes the checkpoint and the second the finish.
        first.run("tp 30 64 10", "tp 50 64 10");
        first.startRace();
        // quit posts the logout before saving, and the logout frees the lock; RulesTest shows that
        // a lock is otherwise saved.
        first.quit();
        Game second = new Game(folder);
        String shown = second.run("key 297", "click Loop", "look");
        // Only one medal shows, because the unfinished second race added no time.
        assertTrue(shown.contains("[screen] 🥇 Dev"));
        assertFalse(shown.contains("🥈"));
        assertFalse(shown.contains("Time:"));
        assertNull(second.data().getActivePlayer());
        assertFalse(second.data().isTrackLocked("Loop"));
        assertEquals(3, second.data().getTracks().get("Loop").points.size());
    }

    @Test
    void joiningGetsTheTracksAndLeavingFreesTheRace() throws IOException {
        Game first = new Game(folder);
        first.buildLoop();
        first.quit();
        Game second = new Game(folder);
        // The tracks saved by the first game reach the second game's client when Dev joins, so the
        // pad opens the start screen.
        assertTrue(second.run("tp 10 64 10", "look").contains("[screen] Track: Loop"));
        // Leaving the pad first lets startRace's tp onto it open the screen again.
        second.run("esc", "tp 0 64 0");
        second.startRace();
        second.quit();
        // Quitting with a race on frees both the lock and the active racer.
        assertFalse(second.data().isTrackLocked("Loop"));
        assertNull(second.data().getActivePlayer());
    }
}
