// Stand-in for Minecraft's ServerPlayer: the server's side of a player, with its connection to the client.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final Connection connection;

    public ServerPlayer(UUID uuid, String name, ServerLevel level, Consumer<String> screenOutput, Connection connection) {
        super(uuid, name, level, screenOutput);
        this.connection = connection;
    }
}
