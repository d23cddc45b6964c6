/*
 * Declares the mod's item register with one entry, the track builder, and attaches the register to
 * the mod event bus so the item is created during registration.
 */
package com.yourname.entitytimetrial;

import com.yourname.entitytimetrial.item.TrackBuilderItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, FineTimeTrialMod.MODID);

    /**
     * The supplier runs at registration time, so the TrackBuilderItem is constructed then and not
     * when this class loads.
     */
    public static final RegistryObject<Item> TRACK_BUILDER = ITEMS.register("track_builder", 
        () -> new TrackBuilderItem(new Item.Properties().m_41487_(1))
    );

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
