// Stand-in for Minecraft's integrated server: one level, saved in the world folder.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(Path worldFolder) {
        // Holds one level, unlike Minecraft's server, which has a level for each dimension.
        this.levels = List.of(new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data"))));
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }

    public void saveAll() throws IOException {
        for (ServerLevel level : levels) level.m_8895_().save();
    }
}
