/*
 * Lets a player who passes the configured permission check lay out a time-trial track with a wand.
 * Sneak-use moves to the next mode, stored in the stack's tag under MODE_KEY. The mode goes start,
 * checkpoint, finish and back to start, and both sides write the new value. The client also shows
 * which mode is now set. A plain use on the client sends a PacketTrackAction of type 4 carrying
 * the player's position and a radius that depends on the mode. The same mode also sets the colour
 * and label of the tooltip and of the item's display name, through getModeNameKey and
 * getModeColor.
 */
package com.yourname.entitytimetrial.item;

import com.yourname.entitytimetrial.ModConfig;
import com.yourname.entitytimetrial.ModMessages;
import com.yourname.entitytimetrial.network.PacketTrackAction;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class TrackBuilderItem extends Item {
    
    /**
     * getMode reads this key and setMode writes it, so renaming it sends every existing stack back
     * to the checkpoint default.
     */
    public static final String MODE_KEY = "BuilderMode";
    
    // Режимы
    public static final int MODE_START = 0;       // Старт (Зеленый)
    /**
     * These numbers travel as pointType in PacketTrackAction, and the server compares them with
     * MODE_START and MODE_FINISH, so renumbering them changes the labels it reports for points.
     */
    public static final int MODE_CHECKPOINT = 1;  // КПП (Желтый)
    public static final int MODE_FINISH = 2;      // Финиш (Красный)

    public TrackBuilderItem(Properties properties) {
        super(properties);
    }

    /**
     * The permission check runs first on both sides. A player without the level neither changes
     * mode nor sends a packet, and only the branch where f_46443_ is false sends the red refusal.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // Проверка прав
        int reqLevel = ModConfig.TRACK_EDIT_PERMISSION_LEVEL.get();
        if (!player.m_20310_(reqLevel)) {
            if (!level.f_46443_) {
                player.m_213846_(Component.m_237115_("message.finetimtrial.no_wand_permission").m_130940_(ChatFormatting.RED));
            }
            // Returned before any mode change or packet, with the stack untouched.
            return InteractionResultHolder.m_19100_(stack);
        }

        // The server keeps the same mode as the client, so it survives a resync of the stack.
        if (!level.f_46443_ && player.m_6144_()) setMode(stack, (getMode(stack) + 1) % 3);
        if (level.f_46443_) {
            if (player.m_6144_()) {
                // Сменить режим (Shift + ПКМ)
                int currentMode = getMode(stack);
                int newMode = (currentMode + 1) % 3; // Циклично: 0 -> 1 -> 2 -> 0
                setMode(stack, newMode);
                
                // This is the same mapping as getModeNameKey, written out inline.
                String modeKey = newMode == MODE_START ? "message.finetimtrial.mode_start" : 
                                 (newMode == MODE_FINISH ? "message.finetimtrial.mode_finish" : "message.finetimtrial.mode_checkpoint");
                
                ChatFormatting color = getModeColor(newMode);
                
                player.m_5661_(Component.m_237115_("message.finetimtrial.mode_changed")
                        .m_7220_(Component.m_237115_(modeKey).m_130940_(color)), true);
            } else {
                // Ставить точку
                int mode = getMode(stack);
                // Example: a start point gets radius 1.0, while a checkpoint or finish gets 3.0,
                // and the server passes the value on to addPointToActiveTrack.
                double radius = (mode == MODE_START) ? 1.0D : 3.0D; // Радиус
                
                // Action 4 is the add-point case in PacketTrackAction.handle. That case ignores
                // trackName and uses the server's active edit track, and the position is wherever
                // the player stands at the moment of use.
                ModMessages.getINSTANCE().sendToServer(new PacketTrackAction(
                        4, 
                        "", // Имя берется из выбранного на сервере
                        mode, 
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                        radius
                ));
            }
        }
        // After the permission check passes, both the sneak path and the place path report
        // success.
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * A stack with no tag, or no key, reads as MODE_CHECKPOINT. So a new wand starts in checkpoint
     * mode, and its first sneak-use moves it to finish (1 + 1 = 2).
     */
    public static int getMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(MODE_KEY)) return tag.m_128451_(MODE_KEY);
        return MODE_CHECKPOINT; // Дефолт (Желтый)
    }

    /**
     * Writes the int with no range check; the callers in this class pass values already reduced
     * modulo 3.
     */
    public static void setMode(ItemStack stack, int mode) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(MODE_KEY, mode);
        stack.m_41751_(tag);
    }
    
    /**
     * Any value other than start or finish, out-of-range ones included, maps to the checkpoint
     * key.
     */
    public static String getModeNameKey(int mode) {
        switch(mode) {
            case MODE_START: return "message.finetimtrial.mode_start";
            case MODE_FINISH: return "message.finetimtrial.mode_finish";
            case MODE_CHECKPOINT: default: return "message.finetimtrial.mode_checkpoint";
        }
    }

    /**
     * Unknown values get GRAY here, while getModeNameKey still gives them the checkpoint label.
     */
    public static ChatFormatting getModeColor(int mode) {
        switch(mode) {
            case MODE_START: return ChatFormatting.GREEN;
            case MODE_FINISH: return ChatFormatting.RED;
            case MODE_CHECKPOINT: return ChatFormatting.YELLOW;
            default: return ChatFormatting.GRAY;
        }
    }

    
    /**
     * Adds a line with the coloured current mode, then two fixed hint lines, all before anything
     * the superclass adds.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        int mode = getMode(stack);
        String modeKey = getModeNameKey(mode);
        ChatFormatting color = getModeColor(mode);

        // Используем translatable для подсказки
        tooltip.add(Component.m_237115_("\u00A77Current mode: ").m_7220_(Component.m_237115_(modeKey).m_130940_(color)));
        tooltip.add(Component.m_237113_("\u00A78Shift + Right Click: change mode"));
        tooltip.add(Component.m_237113_("\u00A78Right Click: place point"));
        super.m_7373_(stack, level, tooltip, flag);
    }
    
    /**
     * The name is built from each stack's tag every time. Example: a stack in mode 2 shows the
     * item name followed by the finish label in red, inside parentheses.
     */
    @Override
    public Component m_7626_(ItemStack pStack) {
        int mode = getMode(pStack);
        String modeKey = getModeNameKey(mode);
        ChatFormatting color = getModeColor(mode);
        // Название предмета с текущим режимом в скобках
        return Component.m_237115_("item.finetimtrial.track_builder").m_7220_(Component.m_237113_(" (")).m_7220_(Component.m_237115_(modeKey).m_130940_(color)).m_7220_(Component.m_237113_(")"));
    }
}
