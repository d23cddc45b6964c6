package com.yourname.entitytimetrial;

import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.handler.ClientTickHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;

/** The launcher run in-process on a game folder, with what it prints. */
class Game {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Main main;
    private int seen;

    Game(Path folder) throws IOException {
        // The mod's client state is static; a new game in the same JVM starts it afresh.
        ClientTickHandler.isCountdownActive = false;
        ClientTickHandler.countdownTrackName = null;
        ClientTickHandler.isRacing = false;
        main = new Main(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        // With no commands this only takes the start-up line, so a test's first run returns just
        // its own output.
        run();
    }

    /** Runs the commands and returns what they printed. */
    String run(String... commands) throws IOException {
        for (String command : commands) main.run(command);
        String all = printed.toString(StandardCharsets.UTF_8);
        String fresh = all.substring(seen);
        seen = all.length();
        return fresh;
    }

    ServerLevel level() {
        return main.server().overworld();
    }

    TrackSavedData data() {
        return TrackSavedData.get(level());
    }

    void quit() throws IOException {
        main.quit();
    }

    /** Track Loop: start at 10 64 10, a checkpoint at 30 64 10, the finish at 50 64 10; the player ends at 0 64 0. */
    String buildLoop() throws IOException {
        // From Checkpoint, shift-use cycles Finish, Start, Checkpoint: two presses make Start,
        // then one each gives Checkpoint and Finish.
        return run("give finetimtrial:track_builder", "key 296", "type Loop", "click Create", "esc",
                "shift-use", "shift-use", "tp 10 64 10", "use", "esc",
                "shift-use", "tp 30 64 10", "use", "shift-use", "tp 50 64 10", "use", "tp 0 64 0");
    }

    /** Rides onto Loop's start pad, clicks Start and lets the countdown run out; the race is on after this. */
    String startRace() throws IOException {
        String shown = run("ride", "tp 10 64 10", "click Start");
        // Moving the countdown's start 4000 ms back makes it count as run out without real
        // waiting; the two looks then supply the ticks.
        ClientTickHandler.countdownStartTime -= 4000;
        return shown + run("look", "look");
    }
}
