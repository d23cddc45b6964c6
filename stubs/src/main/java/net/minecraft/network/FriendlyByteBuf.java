// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written on one side and read on the other.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Minecraft's buffer reads and writes one Netty buffer. Here, a buffer made with no bytes can only
 * be written, and one made from received bytes can only be read. String and list lengths go out as
 * 4-byte ints, not VarInts, and m_130277_ applies no length limit.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in;

    public FriendlyByteBuf() {
        this.in = null;
    }

    public FriendlyByteBuf(byte[] received) {
        this.in = new DataInputStream(new ByteArrayInputStream(received));
    }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    public int readInt() { return read(in::readInt); }

    public long readLong() { return read(in::readLong); }

    public double readDouble() { return read(in::readDouble); }

    public boolean readBoolean() { return read(in::readBoolean); }

    public FriendlyByteBuf writeInt(int value) { return write(() -> out.writeInt(value)); }

    public FriendlyByteBuf writeLong(long value) { return write(() -> out.writeLong(value)); }

    public FriendlyByteBuf writeDouble(double value) { return write(() -> out.writeDouble(value)); }

    public FriendlyByteBuf writeBoolean(boolean value) { return write(() -> out.writeBoolean(value)); }

    public String m_130277_() {
        byte[] utf = read(() -> in.readNBytes(in.readInt()));
        return new String(utf, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130070_(String value) {
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        writeInt(utf.length);
        return write(() -> out.write(utf));
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130077_(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }

    public <T> List<T> m_236845_(Reader<T> reader) {
        List<T> list = new ArrayList<>();
        for (int i = readInt(); i > 0; i--) list.add(reader.apply(this));
        return list;
    }

    public <T> void m_236828_(Collection<T> values, Writer<T> writer) {
        writeInt(values.size());
        for (T value : values) writer.accept(this, value);
    }

    public interface Reader<T> extends Function<FriendlyByteBuf, T> {}

    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {}

    private interface IoRead<T> { T get() throws IOException; }

    private interface IoWrite { void run() throws IOException; }

    private static <T> T read(IoRead<T> read) {
        try {
            return read.get();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FriendlyByteBuf write(IoWrite write) {
        try {
            write.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
