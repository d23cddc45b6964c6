// Stand-in for Minecraft's Entity: a position in a level; a rider stands where its mount stands.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final String name;
    private final Level level;
    private double x, y, z;
    private Entity vehicle;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean shiftKeyDown;

    public Entity(UUID uuid, String name, Level level) {
        this.uuid = uuid;
        this.name = name;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }

    /**
     * Riders report their mount's coordinates (so do the next two getters); Minecraft returns the
     * entity's own.
     */
    public double m_20185_() { return vehicle != null ? vehicle.m_20185_() : x; }

    public double m_20186_() { return vehicle != null ? vehicle.m_20186_() : y; }

    public double m_20189_() { return vehicle != null ? vehicle.m_20189_() : z; }

    public Entity m_20202_() { return vehicle; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public Level m_9236_() { return level; }

    public Component m_7755_() { return Component.m_237113_(name); }

    public boolean m_20310_(int permissionLevel) { return false; }

    public void m_213846_(Component message) {
    }

    public boolean m_6144_() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    /** Moves this entity, or its mount when riding. */
    public void setPos(double x, double y, double z) {
        // Moves the mount instead, unlike Minecraft.
        if (vehicle != null) {
            vehicle.setPos(x, y, z);
            return;
        }
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void startRiding(Entity mount) {
        mount.setPos(m_20185_(), m_20186_(), m_20189_());
        vehicle = mount;
    }

    public void stopRiding() {
        Entity mount = vehicle;
        vehicle = null;
        // Throws when not riding; Minecraft then does nothing.
        setPos(mount.m_20185_(), mount.m_20186_(), mount.m_20189_());
    }
}
