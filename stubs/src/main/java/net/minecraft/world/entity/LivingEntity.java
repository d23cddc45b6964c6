// Stand-in for Minecraft's LivingEntity: movement inputs and the item in hand.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float f_20900_;
    public float f_20902_;
    private ItemStack mainHand;

    public LivingEntity(UUID uuid, String name, Level level) {
        super(uuid, name, level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        // Null until set; Minecraft gives ItemStack.EMPTY.
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHand = stack;
    }
}
