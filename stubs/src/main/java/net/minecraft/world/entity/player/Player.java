// Stand-in for Minecraft's Player: a permission level, and messages shown to the person playing.
package net.minecraft.world.entity.player;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private int permissionLevel;
    private final Consumer<String> screenOutput;

    public Player(UUID uuid, String name, Level level, Consumer<String> screenOutput) {
        super(uuid, name, level);
        this.screenOutput = screenOutput;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean m_20310_(int required) {
        return permissionLevel >= required;
    }

    @Override
    public void m_213846_(Component message) {
        screenOutput.accept("[chat] " + message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        screenOutput.accept((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
