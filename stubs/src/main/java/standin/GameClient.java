// Stand-in for the game and its loaders (Minecraft with Fabric Loader, Fabric API and ModMenu, or
// with NeoForge; none is served here): loads the mod jar, creates and calls its entry classes as
// the loader does, puts a player in a world and takes typed lines.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameClient {
    private final boolean fabric;
    private final URLClassLoader mods;
    private final List<String> output = new CopyOnWriteArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> fabricCommands = new CommandDispatcher<>();
    private final CommandDispatcher<CommandSourceStack> neoForgeCommands = new CommandDispatcher<>();
    private final List<Object> modMenuEntrypoints = new ArrayList<>();
    private class_310 client;
    private Minecraft minecraft;
    private ClothConfigScreen screen;

    /** A game start: the events and registries of an earlier one in this process are cleared. */
    public GameClient(String loader, Path gameDir, Path modJar) throws Exception {
        fabric = loader.equals("fabric");
        if (!fabric && !loader.equals("neoforge")) throw new IllegalArgumentException("loader: fabric or neoforge");
        mods = new URLClassLoader(new URL[] {modJar.toUri().toURL()}, GameClient.class.getClassLoader());
        if (fabric) startFabric(gameDir); else startNeoForge(gameDir, modJar);
        join();
    }

    private void startFabric(Path gameDir) throws Exception {
        ClientCommandRegistrationCallback.EVENT.listeners().clear();
        ClientPlayConnectionEvents.DISCONNECT.listeners().clear();
        PayloadTypeRegistry.playS2C().codecs().clear();
        ClientPlayNetworking.RECEIVERS.clear();
        new FabricLoader(gameDir);
        client = new class_310();
        String json = read("fabric.mod.json");
        for (Object main : entrypoints(json, "main")) ((ModInitializer) main).onInitialize();
        for (Object mod : entrypoints(json, "client")) ((ClientModInitializer) mod).onInitializeClient();
        modMenuEntrypoints.addAll(entrypoints(json, "modmenu"));
        // Listeners run once here, at start, with a null registry access, while Fabric API calls
        // them with a new dispatcher and the command registry access each time the client joins a
        // world.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners())
            callback.register(fabricCommands, null);
    }

    /** As FML: the class marked @Mod with the id in neoforge.mods.toml, created with a mod bus. */
    private void startNeoForge(Path gameDir, Path modJar) throws Exception {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        FMLPaths.setGameDir(gameDir);
        minecraft = new Minecraft();
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(read("META-INF/neoforge.mods.toml"));
        if (!modId.find()) throw new IllegalStateException("neoforge.mods.toml names no modId");
        try (ZipFile jar = new ZipFile(modJar.toFile())) {
            for (ZipEntry entry : Collections.list(jar.entries())) {
                if (!entry.getName().endsWith(".class") || !new String(jar.getInputStream(entry).readAllBytes(),
                        StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
                Class<?> type = mods.loadClass(entry.getName().replace(".class", "").replace('/', '.'));
                Mod mod = type.getAnnotation(Mod.class);
                // Only a public constructor taking just the mod bus is used here, while FML also
                // accepts constructors that take the mod container or the dist.
                if (mod != null && mod.value().equals(modId.group(1)))
                    type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
            }
        }
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(neoForgeCommands));
    }

    private String read(String resource) throws Exception {
        try (var in = mods.findResource(resource).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Creates the classes listed under key in fabric.mod.json's entrypoints. */
    private List<Object> entrypoints(String json, String key) throws Exception {
        List<Object> created = new ArrayList<>();
        // Only class names written as plain strings are read here, while Fabric Loader also
        // accepts entries given as objects with an adapter and a value, and field or method
        // references.
        Matcher list = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (list.find())
            for (Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1)); name.find(); )
                created.add(mods.loadClass(name.group(1)).getDeclaredConstructor().newInstance());
        return created;
    }

    /** What the client has shown: chat messages, refused commands, the settings screen. */
    public List<String> output() {
        return output;
    }

    private void show(String line) {
        System.out.println(line);
        output.add(line);
    }

    private void join() {
        if (fabric) client.field_1724 = new class_746(this::show);
        else { minecraft.player = new LocalPlayer(this::show); minecraft.gui = new Gui(); }
    }

    private void leave() {
        if (fabric) {
            // The handler argument is null here, while Fabric API passes the connection's network
            // handler.
            ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(null, client));
            client.field_1724 = null;
        } else {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            minecraft.player = null;
        }
    }

    /**
     * /command: a client command. leave, join: the world. Fabric only: modmenu opens the mod's
     * settings screen, set ENTRY VALUE changes an entry, save or cancel closes it; payload ID
     * [VALUE...] is a server-to-client payload with those fields.
     */
    public void type(String line) throws Exception {
        (fabric ? client : minecraft).runNow(() -> { handle(line); return null; });
    }

    private void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (line.startsWith("/")) {
            try {
                if (fabric) fabricCommands.execute(line.substring(1));
                else neoForgeCommands.execute(line.substring(1));
            } catch (CommandSyntaxException refused) {
                show(refused.getMessage());
            }
            return;
        }
        switch (words[0]) {
            case "leave" -> leave();
            case "join" -> join();
            case "modmenu" -> {
                ModMenuApi api = (ModMenuApi) modMenuEntrypoints.get(0);
                screen = (ClothConfigScreen) api.getModConfigScreenFactory().create(new class_437());
                screen.lines().forEach(this::show);
            }
            case "set" -> screen.set(line.trim().substring(4, line.trim().lastIndexOf(' ')), words[words.length - 1]);
            case "save" -> { screen.save(); screen = null; }
            case "cancel" -> screen = null;
            case "payload" -> receive(words);
            default -> show("Typed lines: /command, leave, join, modmenu, set ENTRY VALUE, save, cancel, payload ID [VALUE...]");
        }
    }

    /**
     * The server's part: writes the typed fields, makes the payload from them and encodes it with
     * the codec registered for its id; the client decodes it and hands it to its receiver.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void receive(String[] words) {
        String[] id = words[1].split(":", 2);
        class_2960 type = class_2960.method_60655(id[0], id[1]);
        class_9139 codec = PayloadTypeRegistry.playS2C().codecs().get(type);
        ClientPlayNetworking.PlayPayloadHandler receiver = ClientPlayNetworking.RECEIVERS.get(type);
        if (codec == null || receiver == null) { show("No payload type or receiver for " + type); return; }
        class_9129 fields = new class_9129();
        for (int i = 2; i < words.length; i++) {
            if (words[i].equals("true") || words[i].equals("false")) class_9135.field_48547.encode(fields, Boolean.parseBoolean(words[i]));
            else class_9135.field_48550.encode(fields, Integer.parseInt(words[i]));
        }
        fields.data.flip();
        class_9129 wire = new class_9129();
        codec.encode(wire, codec.decode(fields));
        wire.data.flip();
        class_8710 payload = (class_8710) codec.decode(wire);
        receiver.receive(payload, () -> client);
    }

    /** Arguments: fabric|neoforge, the mod jar, the game directory. */
    public static void main(String[] args) throws Exception {
        if (args.length != 3) { System.err.println("usage: fabric|neoforge MOD_JAR GAME_DIR"); System.exit(2); }
        GameClient game = new GameClient(args[0], Path.of(args[2]), Path.of(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) game.type(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        System.exit(0);
    }
}
