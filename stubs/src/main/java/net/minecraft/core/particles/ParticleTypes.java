// Stand-in for Minecraft's ParticleTypes: the particle types the mod spawns.
package net.minecraft.core.particles;

/**
 * Only six particle types exist here, far fewer than Minecraft's.
 */
public class ParticleTypes {
    public static final ParticleOptions f_175821_ = new ParticleOptions("snowflake");
    public static final ParticleOptions f_123810_ = new ParticleOptions("end_rod");
    public static final ParticleOptions f_123796_ = new ParticleOptions("cloud");
    public static final ParticleOptions f_123783_ = new ParticleOptions("ash");
    public static final ParticleOptions f_123745_ = new ParticleOptions("soul_fire_flame");
    public static final ParticleOptions f_123748_ = new ParticleOptions("happy_villager");
}
