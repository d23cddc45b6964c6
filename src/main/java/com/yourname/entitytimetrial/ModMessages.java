/*
 * Opens one network channel and registers four packet types on it. Each type gets an encoder, a
 * decoding constructor and a handler that runs on the main thread, and other code sends through
 * the channel returned by the getter.
 */
package com.yourname.entitytimetrial;

import com.yourname.entitytimetrial.network.PacketControlTimer;
import com.yourname.entitytimetrial.network.PacketSyncData;
import com.yourname.entitytimetrial.network.PacketSyncTimer;
import com.yourname.entitytimetrial.network.PacketTrackAction;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    private static SimpleChannel INSTANCE;
    /**
     * Packet ids come from this counter, so they follow registration order: PacketControlTimer
     * gets 0, PacketSyncTimer 1, PacketSyncData 2 and PacketTrackAction 3. Reordering the calls
     * changes the ids that both sides must agree on.
     */
    private static int packetId = 0;
    private static int id() { return packetId++; }

    public static void register() {
        // The protocol version is the string 1.0, and both acceptance checks return true for any
        // version, so a version mismatch does not refuse a connection.
        INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation(FineTimeTrialMod.MODID, "main"), () -> "1.0", s -> true, s -> true);
        INSTANCE.messageBuilder(PacketControlTimer.class, id())
            .encoder(PacketControlTimer::toBytes).decoder(PacketControlTimer::new).consumerMainThread(PacketControlTimer::handle).add();
        INSTANCE.messageBuilder(PacketSyncTimer.class, id())
            .encoder(PacketSyncTimer::toBytes).decoder(PacketSyncTimer::new).consumerMainThread(PacketSyncTimer::handle).add();
        INSTANCE.messageBuilder(PacketSyncData.class, id())
            .encoder(PacketSyncData::toBytes).decoder(PacketSyncData::new).consumerMainThread(PacketSyncData::handle).add();
        INSTANCE.messageBuilder(PacketTrackAction.class, id())
            .encoder(PacketTrackAction::toBytes).decoder(PacketTrackAction::new).consumerMainThread(PacketTrackAction::handle).add();
    }
    /**
     * Returns null until register has run.
     */
    public static SimpleChannel getINSTANCE() { return INSTANCE; }
}
