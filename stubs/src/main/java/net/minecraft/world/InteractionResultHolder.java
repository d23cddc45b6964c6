// Stand-in for Minecraft's InteractionResultHolder: whether a use succeeded, and its result.
package net.minecraft.world;

/**
 * Keeps only a success flag, unlike Minecraft, which holds an InteractionResult.
 */
public record InteractionResultHolder<T>(boolean success, T object) {
    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(true, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(false, object);
    }
}
