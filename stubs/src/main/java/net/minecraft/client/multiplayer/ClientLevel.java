// Stand-in for Minecraft's ClientLevel: the client's world, which records the particles spawned in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record Particle(ParticleOptions type, double x, double y, double z) {}

    private final List<Particle> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Velocity is dropped here; the game passes it to the particle.
        particles.add(new Particle(type, x, y, z));
    }

    /** The particles spawned since the last call. */
    public List<Particle> takeParticles() {
        List<Particle> taken = new ArrayList<>(particles);
        particles.clear();
        return taken;
    }
}
