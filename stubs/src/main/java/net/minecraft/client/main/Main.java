// Stand-in for the game itself: loads the mod as Forge does, then plays one player's part from typed commands.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class Main {
    private static final IEventBus GAME_BUS = MinecraftForge.EVENT_BUS;

    private final PrintStream out;
    private final EventBus modBus = new EventBus();
    private final List<KeyMapping> keyMappings;
    private final Connection connection = new Connection();
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final Minecraft minecraft;
    private boolean running = true;

    /**
     * The first argument is the game folder, run by default, and each line of standard input is a
     * command; the real Main parses named options such as --gameDir and opens a game window.
     */
    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && game.run(line); line = in.readLine()) {
            System.out.flush();
        }
        game.quit();
    }

    public Main(Path gameFolder, PrintStream out) throws IOException {
        this.out = out;
        Path modRoot = loadMod();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(keys);
        keyMappings = keys.getMappings();
        for (Map.Entry<String, ForgeConfigSpec> config : ModLoadingContext.get().configs().entrySet()) {
            config.getValue().load(gameFolder.resolve("config").resolve(config.getKey()));
        }
        loadLanguages(modRoot);

        Path world = gameFolder.resolve("saves").resolve("world");
        server = new MinecraftServer(world);
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
        Connection.client = connection;
        serverPlayer = join(new ServerPlayer(id, "Dev", server.overworld(), out::println, connection));
        ClientLevel clientLevel = new ClientLevel();
        minecraft = new Minecraft(clientLevel, join(new LocalPlayer(id, "Dev", clientLevel, out::println)));
        out.println("World " + world + " open; player Dev joined. Keys: "
                + keyMappings.stream().map(k -> k.getKey() + " " + k.getName()).toList());
    }

    /** Finds the mod by its mods.toml, constructs it with its mod bus and registers its client subscribers. */
    private Path loadMod() throws IOException {
        ((EventBus) GAME_BUS).clear();
        ModLoadingContext.get().configs().clear();
        URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IOException("No META-INF/mods.toml on the class path");
        String modId;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        Path root = classPathRoot(toml);
        new FMLJavaModLoadingContext(modBus);
        List<Class<?>> classes = classesUnder(root);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) construct(type);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(DistExecutor.GAME_SIDE)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : GAME_BUS).register(type);
            }
        }
        return root;
    }

    private static Path classPathRoot(URL toml) throws IOException {
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.toString().substring(0, toml.toString().indexOf("!/"));
                return FileSystems.newFileSystem(URI.create(jar + "!/"), Map.of()).getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> classesUnder(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
            }
        }
        return classes;
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
    }

    private static void loadLanguages(Path root) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path lang : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                try (Reader reader = Files.newBufferedReader(lang)) {
                    I18n.load(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
    }

    private <P extends Player> P join(P player) {
        // Every joining player gets permission level 4 and appears at 0 64 0, whatever the world
        // or the ops list says; a real server decides both from its settings.
        player.setPermissionLevel(4);
        player.setPos(0, 64, 0);
        player.m_9236_().addPlayer(player);
        GAME_BUS.post(new EntityJoinLevelEvent(player, player.m_9236_()));
        return player;
    }

    /** Runs one typed command, then one game tick; false once the game has quit. */
    public boolean run(String line) throws IOException {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "" -> { return true; }
                case "quit" -> { quit(); return false; }
                case "wait" -> { waitSeconds(Double.parseDouble(arg)); return true; }
                case "give" -> give(arg);
                case "use" -> use(false);
                case "shift-use" -> use(true);
                case "tp" -> tp(arg.split("\\s+"));
                case "ride" -> ride();
                case "dismount" -> dismount();
                case "key" -> key(Integer.parseInt(arg));
                case "type" -> type(arg);
                case "click" -> click(arg);
                case "esc" -> minecraft.m_91152_(null);
                case "op" -> op(Integer.parseInt(arg));
                case "look" -> look();
                default -> { out.println("Unknown command: " + words[0]); return true; }
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            out.println("Bad arguments for " + words[0] + ": " + arg);
            return true;
        }
        // Exactly one tick follows each command, so game time moves only as commands arrive, not
        // at the real 20 ticks a second; a command whose arguments fail to parse gets no tick.
        tick();
        return true;
    }

    public MinecraftServer server() {
        return server;
    }

    public void quit() throws IOException {
        if (!running) return;
        running = false;
        // Unlike leaving a real game, quitting here only posts the logout event and saves; no
        // server stopping events are posted.
        GAME_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        server.saveAll();
    }

    /** One game tick: the server takes what reached it and ticks, then the client does the same. */
    private void tick() {
        // Server and client run one after the other on this thread, server first, whereas the real
        // game runs its integrated server on a thread of its own.
        deliver(connection.toServer, serverPlayer);
        GAME_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        GAME_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        deliver(connection.toClient, null);
        GAME_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        GAME_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Hands the queued bytes to the server (sender given) or to the client (sender null). */
    private static void deliver(Deque<byte[]> queue, ServerPlayer sender) {
        for (byte[] bytes = queue.poll(); bytes != null; bytes = queue.poll()) NetworkRegistry.receive(bytes, sender);
    }

    /** The player on both sides: the client's, then the server's. */
    private List<Player> bothSides() {
        return List.of(minecraft.f_91074_, serverPlayer);
    }

    private void waitSeconds(double seconds) {
        if (seconds < 0) throw new IllegalArgumentException();
        for (long ticks = Math.round(seconds * 20); ticks > 0; ticks--) {
            tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void give(String id) {
        String[] parts = id.contains(":") ? id.split(":", 2) : new String[]{"minecraft", id};
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts[1]));
        if (item == null) throw new IllegalArgumentException();
        for (Player player : bothSides()) player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    private void use(boolean shift) {
        ItemStack held = minecraft.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
        if (held == null) {
            out.println("Nothing in hand");
            return;
        }
        for (Player player : bothSides()) {
            player.setShiftKeyDown(shift);
            player.m_21120_(InteractionHand.MAIN_HAND).getItem().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            player.setShiftKeyDown(false);
        }
    }

    private void tp(String[] xyz) {
        double x = Double.parseDouble(xyz[0]), y = Double.parseDouble(xyz[1]), z = Double.parseDouble(xyz[2]);
        for (Player player : bothSides()) player.setPos(x, y, z);
    }

    private void ride() {
        if (serverPlayer.m_20202_() != null) {
            out.println("Already riding");
            return;
        }
        UUID mountId = UUID.randomUUID();
        for (Player player : bothSides()) {
            player.startRiding(new Entity(mountId, "Horse", player.m_9236_()));
        }
    }

    private void dismount() {
        if (serverPlayer.m_20202_() == null) {
            out.println("Not riding");
            return;
        }
        for (Player player : bothSides()) player.stopRiding();
    }

    private void key(int code) {
        KeyMapping mapping = keyMappings.stream().filter(k -> k.getKey() == code).findFirst()
                .orElseThrow(IllegalArgumentException::new);
        if (minecraft.f_91080_ == null) mapping.click();
        GAME_BUS.post(new InputEvent.Key());
    }

    private void type(String text) {
        EditBox box = widgets(EditBox.class).stream().findFirst().orElse(null);
        if (box == null) out.println("No edit box on the screen");
        else box.insertText(text);
    }

    private void click(String text) {
        Button button = widgets(Button.class).stream().filter(b -> plain(b.getLabel()).contains(text)).findFirst().orElse(null);
        if (button == null) out.println("No button '" + text + "' on the screen");
        else if (!button.f_93623_) out.println("Button '" + plain(button.getLabel()) + "' is inactive");
        else button.click();
    }

    private <W extends AbstractWidget> List<W> widgets(Class<W> type) {
        if (minecraft.f_91080_ == null) return List.of();
        return minecraft.f_91080_.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private void op(int level) {
        if (level < 0 || level > 4) throw new IllegalArgumentException();
        for (Player player : bothSides()) player.setPermissionLevel(level);
    }

    /**
     * The real game draws frames by itself; here one frame is turned into text: the overlay event
     * as [hud], the open screen, the held item's name and tooltip, and the particles since the
     * last look, which takeParticles drains.
     */
    private void look() {
        GuiGraphics hud = new GuiGraphics("[hud] ");
        GAME_BUS.post(new RenderGuiOverlayEvent.Pre(hud));
        hud.lines().forEach(line -> out.println(plain(line)));
        if (minecraft.f_91080_ != null) {
            GuiGraphics screen = new GuiGraphics("[screen] ");
            minecraft.f_91080_.m_88315_(screen, 0, 0, 0);
            screen.lines().forEach(line -> out.println(plain(line)));
        }
        ItemStack held = minecraft.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
        if (held != null) {
            List<Component> tooltip = new ArrayList<>();
            held.getItem().m_7373_(held, minecraft.f_91073_, tooltip, TooltipFlag.NORMAL);
            out.println("[item] " + plain(held.getItem().m_7626_(held).getString()));
            tooltip.forEach(line -> out.println("[item] " + plain(line.getString())));
        }
        Map<String, List<ClientLevel.Particle>> particles = new LinkedHashMap<>();
        for (ClientLevel.Particle p : minecraft.f_91073_.takeParticles()) {
            particles.computeIfAbsent(p.type().name(), t -> new ArrayList<>()).add(p);
        }
        particles.forEach((type, list) -> out.printf("[particles] %s x%d, one at %.1f %.1f %.1f%n",
                type, list.size(), list.get(0).x(), list.get(0).y(), list.get(0).z()));
    }

    /** Text as it shows on screen: the colour codes are drawn, not printed. */
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
