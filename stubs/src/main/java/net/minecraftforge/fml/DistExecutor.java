// Stand-in for Forge's DistExecutor: runs code only on one side; the launcher always plays the client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public static final Dist GAME_SIDE = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == GAME_SIDE) toRun.get().run();
    }
}
