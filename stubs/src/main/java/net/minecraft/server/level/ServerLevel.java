// Stand-in for Minecraft's ServerLevel: the server's world, with its saved data.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public List<ServerPlayer> m_6907_() {
        // Returns a fixed copy, unlike Minecraft's live list of players.
        return players.stream().map(ServerPlayer.class::cast).toList();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
