/*
 * Bootstraps the mod when the loader constructs it. Items go onto the mod event bus, the network
 * packets and the common config are registered, and a tick handler is added to the game-wide event
 * bus.
 */
package com.yourname.entitytimetrial;

import com.yourname.entitytimetrial.handler.ServerTickHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(FineTimeTrialMod.MODID)
public class FineTimeTrialMod {
    public static final String MODID = "finetimtrial";

    public FineTimeTrialMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.register(modEventBus);
        ModMessages.register();
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC, "finetimtrial-common.toml");
        MinecraftForge.EVENT_BUS.register(new ServerTickHandler());

        // Key mappings exist only on the client, so the listener is added only there; on a
        // dedicated server the inner lambda does not run.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            modEventBus.addListener(ModKeybinds::register);
        });
    }
}
