// Stand-in for Minecraft's Tag: a value that NBT can hold as an element.
package net.minecraft.nbt;

/**
 * Empty here, unlike the game's Tag, which declares getId and copy.
 */
public interface Tag {
}
