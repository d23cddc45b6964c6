// Stand-in for Forge's RegistryObject: the entry a DeferredRegister created.
package net.minecraftforge.registries;

public class RegistryObject<T> {
    private T value;

    void set(T value) {
        this.value = value;
    }

    public T get() {
        // Unset throws IllegalStateException in this stub, unlike Forge, which throws
        // NullPointerException.
        if (value == null) throw new IllegalStateException("Registry object not present yet");
        return value;
    }
}
