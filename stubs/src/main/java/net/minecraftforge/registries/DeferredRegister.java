// Stand-in for Forge's DeferredRegister: creates its entries when the registry event arrives on the mod bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(Supplier<? extends T> factory, RegistryObject<T> object) {}

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<String, Entry<T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /**
     * After the registry event, new names are never created; Forge throws instead.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> object = new RegistryObject<>();
        @SuppressWarnings("unchecked")
        RegistryObject<T> held = (RegistryObject<T>) object;
        // A repeated name replaces the earlier entry; Forge throws on duplicate registration.
        entries.put(name, new Entry<>(factory, held));
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistry() != registry) return;
        entries.forEach((name, entry) -> {
            T value = entry.factory().get();
            registry.register(new ResourceLocation(modid, name), value);
            entry.object().set(value);
        });
    }
}
