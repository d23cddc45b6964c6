// Stand-in for the game's network connection: the bytes on their way between the client and its player on the integrated server.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

public class Connection {
    /** The local client's connection to the integrated server. */
    public static Connection client;

    public final Deque<byte[]> toServer = new ArrayDeque<>();
    public final Deque<byte[]> toClient = new ArrayDeque<>();
}
