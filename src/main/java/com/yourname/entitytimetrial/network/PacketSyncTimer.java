/*
 * Carries race state for display: whether a race is on, the current time, checkpoint progress and
 * total, the next target's position and type, and the racer's UUID. The fields are written and
 * read in one fixed order. handle copies each of them into a static field of ClientTickHandler on
 * the work queue.
 */
package com.yourname.entitytimetrial.network;

import com.yourname.entitytimetrial.handler.ClientTickHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncTimer {
    private final boolean isActive;
    private final long currentTime;
    private final int currentCheckpoint; // Текущий прогресс (игроку)
    private final int totalCheckpoints;  // Всего чекпоинтов (для HUD)
    private final double targetX, targetY, targetZ;
    private final int targetType;
    private final UUID activePlayerUuid;

    /**
     * The parameters follow the same order that toBytes uses on the wire.
     */
    public PacketSyncTimer(boolean isActive, long currentTime, int currentCheckpoint, int totalCheckpoints, double targetX, double targetY, double targetZ, int targetType, UUID activePlayerUuid) {
        this.isActive = isActive;
        this.currentTime = currentTime;
        this.currentCheckpoint = currentCheckpoint;
        this.totalCheckpoints = totalCheckpoints;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.targetType = targetType;
        this.activePlayerUuid = activePlayerUuid;
    }

    /**
     * The reads mirror toBytes exactly: a boolean, a long, two ints, three doubles, an int, then a
     * UUID.
     */
    public PacketSyncTimer(FriendlyByteBuf buf) {
        this.isActive = buf.readBoolean();
        this.currentTime = buf.readLong();
        this.currentCheckpoint = buf.readInt();
        this.totalCheckpoints = buf.readInt();
        this.targetX = buf.readDouble();
        this.targetY = buf.readDouble();
        this.targetZ = buf.readDouble();
        this.targetType = buf.readInt();
        this.activePlayerUuid = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(isActive);
        buf.writeLong(currentTime);
        buf.writeInt(currentCheckpoint);
        buf.writeInt(totalCheckpoints);
        buf.writeDouble(targetX);
        buf.writeDouble(targetY);
        buf.writeDouble(targetZ);
        buf.writeInt(targetType);
        // A null UUID is written as new UUID(0,0), so the receiver never reads null here.
        buf.m_130077_(activePlayerUuid != null ? activePlayerUuid : new UUID(0,0));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Each packet overwrites all nine fields; nothing is carried over from earlier
            // packets.
            ClientTickHandler.isRacing = this.isActive;
            ClientTickHandler.currentTime = this.currentTime;
            ClientTickHandler.currentCheckpoint = this.currentCheckpoint;
            ClientTickHandler.totalCheckpoints = this.totalCheckpoints;
            ClientTickHandler.targetX = this.targetX;
            ClientTickHandler.targetY = this.targetY;
            ClientTickHandler.targetZ = this.targetZ;
            ClientTickHandler.targetType = this.targetType;
            ClientTickHandler.activePlayerUuid = this.activePlayerUuid;
        });
        ctx.get().setPacketHandled(true);
    }
}
