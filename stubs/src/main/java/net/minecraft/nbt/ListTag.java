// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) { return items.add(tag); }

    public int size() { return items.size(); }

    /**
     * Out of range throws here; the game returns an empty tag.
     */
    public CompoundTag m_128728_(int index) {
        return items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    byte elementType() { return items.isEmpty() ? 0 : NbtIo.typeOf(items.get(0)); }
}
