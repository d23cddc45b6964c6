/*
 * Defines three client-side key mappings in one shared category and hands them to Forge when the
 * key-mapping registration event fires.
 */
package com.yourname.entitytimetrial;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class ModKeybinds {
    /**
     * Each mapping starts on a raw key code and uses a translation key for its on-screen label;
     * players can rebind any of them in the controls screen.
     */
    public static KeyMapping OPEN_MANAGER = new KeyMapping("key.finetimtrial.open_manager", InputConstants.Type.KEYSYM, 296, "category.finetimtrial");
    public static KeyMapping OPEN_VIEWER = new KeyMapping("key.finetimtrial.open_viewer", InputConstants.Type.KEYSYM, 297, "category.finetimtrial");
    public static KeyMapping START_STOP = new KeyMapping("key.finetimtrial.start_stop", InputConstants.Type.KEYSYM, 298, "category.finetimtrial");
    
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MANAGER);
        event.register(OPEN_VIEWER);
        event.register(START_STOP);
    }
}
