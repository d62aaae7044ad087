/*
 * Streams an internet radio station as audio on the client and reports the station's playing track
 * and live DJ in chat, driven by a client command tree. A command starts a daemon stream thread
 * that fetches the status once, decodes the MP3 stream to PCM and writes it to a sound line, then
 * starts a poller that checks the status every 15 seconds for changes. Playing state, the gain
 * control and the last seen track and DJ are shared static fields that a stop, the stream thread's
 * cleanup and the poller all read or reset. Volume and the two notify toggles are loaded once by
 * init and saved after every change.
 */
package io.qzz.kxvi.mistyradioMod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.AudioFileReader;
import javax.sound.sampled.spi.FormatConversionProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class MistyRadioCommon {

    public static final String MOD_ID = "mistyradio_mod";
    /**
     * Both URLs share a base taken from the system property mistyradio.url when set, otherwise
     * from the default, with a fixed path appended to each.
     */
    private static final String STREAM_URL = System.getProperty("mistyradio.url", "https://radio.example") + "/listen/station/radio.mp3";
    private static final String NOW_PLAYING_URL = System.getProperty("mistyradio.url", "https://radio.example") + "/api/nowplaying/station";
    private static final String CONFIG_FILE = "mistyradio-mod.properties";

    /**
     * The stream thread of the current session. A thread that a stop has replaced compares it with
     * itself and then leaves the shared state to the new session.
     */
    private static volatile Thread radioThread = null;
    /**
     * Set before the stream thread starts, so a second start returns at once; cleared by a stop or
     * by the current thread's cleanup.
     */
    private static volatile boolean playing = false;
    /**
     * Linear gain from 0.0 to 1.0, kept as a fraction of the percent the user sets.
     */
    private static volatile float volume = 1.0f;
    /**
     * Null whenever no line is playing or the line has no master gain, in which case a volume
     * change is only stored and used at the next start.
     */
    private static volatile FloatControl volumeControl = null;

    private static volatile boolean trackNotify = true;
    private static volatile boolean djNotify = true;
    /**
     * An empty value means no baseline yet, which stops the poller from announcing a track change.
     */
    private static volatile String lastTrack = "";
    private static volatile boolean lastIsLive = false;
    private static volatile String lastDjName = "";
    private static ScheduledExecutorService scheduler = null;
    private static ScheduledFuture<?> pollTask = null;

    /**
     * Null until init runs, in which case the config file is resolved against the working
     * directory.
     */
    private static Path configDir = null;

    /**
     * Must run before any command, so a started stream uses the stored volume and toggles.
     */
    public static void init(Path cfgDir) {
        configDir = cfgDir;
        loadConfig();
    }

    /**
     * Every branch returns 1, and the level argument is limited to 0 through 100 by the parser, so
     * setVolume only gets values in that range from here.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("mistyradio")
                .executes(ctx -> { toggle(); return 1; })
                .then(Commands.literal("start").executes(ctx -> { startRadio(); return 1; }))
                .then(Commands.literal("stop").executes(ctx -> { stopRadio(); return 1; }))
                .then(Commands.literal("nowplaying").executes(ctx -> { showNowPlaying(); return 1; }))
                .then(Commands.literal("volume")
                        .executes(ctx -> {
                            sendMessage("§7Volume: §e" + getVolume() + "%");
                            return 1;
                        })
                        .then(Commands.argument("level", IntegerArgumentType.integer(0, 100))
                                .executes(ctx -> {
                                    setVolume(IntegerArgumentType.getInteger(ctx, "level"));
                                    return 1;
                                })))
                .then(Commands.literal("notify").executes(ctx -> { toggleTrackNotify(); return 1; }))
                .then(Commands.literal("djnotify").executes(ctx -> { toggleDjNotify(); return 1; }))
                .then(Commands.literal("help").executes(ctx -> {
                    sendMessage("§6[MistyRadio] Commands:");
                    sendMessage("§e/mistyradio §7- Toggle aan/uit");
                    sendMessage("§e/mistyradio start/stop/nowplaying/volume/notify/djnotify");
                    return 1;
                }))
        );
    }

    public static void onClientLogout() {
        stopRadio();
    }

    /**
     * This rounds to the nearest percent, so a stored 0.53f, just under 53 when multiplied, shows as 53.
     */
    public static int getVolume() { return Math.round(volume * 100); }

    private static Path getConfigPath() {
        return configDir != null ? configDir.resolve(CONFIG_FILE) : Path.of(CONFIG_FILE);
    }

    private static void loadConfig() {
        Path path = getConfigPath();
        // With no file, the defaults above stay in force.
        if (!path.toFile().exists()) return;
        Properties props = new Properties();
        try (FileInputStream fis = new FileInputStream(path.toFile())) {
            props.load(fis);
            String vol = props.getProperty("volume");
            // Out-of-range values are clamped, so "150" becomes 1.0f and "-5" becomes 0.0f; a
            // non-number throws here, which also skips reading both notify keys.
            if (vol != null) volume = Math.max(0, Math.min(100, Integer.parseInt(vol.trim()))) / 100.0f;
            String notify = props.getProperty("track_notify");
            // Boolean.parseBoolean gives false for anything but "true" in any case.
            if (notify != null) trackNotify = Boolean.parseBoolean(notify.trim());
            String djn = props.getProperty("dj_notify");
            if (djn != null) djNotify = Boolean.parseBoolean(djn.trim());
        } catch (Exception e) {
            System.err.println("[MistyRadio] Config laden mislukt: " + e.getMessage());
        }
    }

    public static void saveConfig() {
        Properties props = new Properties();
        // Stored as a whole percent through getVolume, matching the integer parse in loadConfig.
        props.setProperty("volume", String.valueOf(getVolume()));
        props.setProperty("track_notify", String.valueOf(trackNotify));
        props.setProperty("dj_notify", String.valueOf(djNotify));
        try (FileOutputStream fos = new FileOutputStream(getConfigPath().toFile())) {
            props.store(fos, "MistyRadio config");
        } catch (Exception e) {
            System.err.println("[MistyRadio] Config opslaan mislukt: " + e.getMessage());
        }
    }

    private static void toggle() { if (playing) stopRadio(); else startRadio(); }

    /**
     * The stream thread takes one session from status fetch to cleanup; an exception at any step
     * ends it in the catch and finally blocks.
     */
    private static void startRadio() {
        if (playing) return;
        playing = true;
        radioThread = new Thread(() -> {
            SourceDataLine line = null; InputStream raw = null;
            try {
                RadioStatus status = fetchStatus();
                if (status != null) {
                    // Seeding the last track and DJ here lets the poller's first check announce
                    // only real changes; this first message ignores both notify toggles.
                    lastTrack = status.artist + " - " + status.title;
                    lastIsLive = status.isLive;
                    lastDjName = status.djName;
                    if (status.isLive) sendMessage("§c[MistyRadio] Live DJ: §e" + status.djName);
                    else sendMessage("§b[MistyRadio] Nu speelt: §e" + status.artist + " §7- §f" + status.title);
                }

                // MP3 decoder laden via reflectie
                Class<?> mp3FileReader = Class.forName("javazoom.spi.mpeg.sampled.file.MpegAudioFileReader");
                // The MP3 decoder is looked up by name at run time, so if its library is absent a
                // ClassNotFoundException ends the session with an error message.
                Class<?> mp3Converter  = Class.forName("javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider");

                AudioFileReader reader =
                        (AudioFileReader) mp3FileReader.getDeclaredConstructor().newInstance();
                FormatConversionProvider converter =
                        (FormatConversionProvider) mp3Converter.getDeclaredConstructor().newInstance();

                raw = URI.create(STREAM_URL).toURL().openStream();
                BufferedInputStream buffered = new BufferedInputStream(raw, 65536);
                AudioInputStream audioIn = reader.getAudioInputStream(buffered);

                AudioFormat baseFormat = audioIn.getFormat();
                // Decodes to signed 16-bit little-endian PCM at the source's rate and channel
                // count; stereo gives a 4-byte frame, so 44100 Hz plays 176400 bytes a second.
                AudioFormat decodedFormat = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        baseFormat.getSampleRate(), 16, baseFormat.getChannels(),
                        baseFormat.getChannels() * 2, baseFormat.getSampleRate(), false);

                AudioInputStream decodedIn = converter.getAudioInputStream(decodedFormat, audioIn);
                line = (SourceDataLine) AudioSystem.getLine(
                        new DataLine.Info(SourceDataLine.class, decodedFormat));
                // A 65536-byte buffer holds about 0.37 s of 44100 Hz stereo audio.
                line.open(decodedFormat, 65536);

                if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                    applyVolume();
                }

                line.start();
                sendMessage("§a[MistyRadio] Radio gestart op §e" + getVolume() + "%§a!");
                // Started only once the line plays, so a session that fails earlier never polls.
                startTrackPoller();

                byte[] buf = new byte[4096];
                int n;
                // The flag, thread and interrupt checks run only between reads. A read that is
                // blocked on the network can delay the stop until data arrives.
                while (playing && radioThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()
                        && (n = decodedIn.read(buf, 0, buf.length)) != -1) {
                    // The write blocks while the line's buffer is full, which paces the loop at
                    // playback speed.
                    line.write(buf, 0, n);
                }

                // Reached only when the loop ends normally; drain waits for the buffered audio to
                // finish first.
                line.drain(); line.close(); decodedIn.close(); audioIn.close();

            } catch (Exception e) {
                // After a stop, playing is false, so the exceptions that follow are not shown.
                if (playing) sendMessage("§c[MistyRadio] Fout: " + e.getMessage());
            } finally {
                // This always runs, even on failure. The line and the connection are released, the
                // poller then never outlives the stream, and a later start is allowed. A thread
                // that a new start has replaced leaves that session's state alone.
                if (line != null) line.close();
                if (raw != null) try { raw.close(); } catch (Exception ignored) {}
                // After a stop radioThread is null and this reset repeats the stop's own; after a
                // new start it names another thread and nothing is touched.
                if (radioThread == null || radioThread == Thread.currentThread()) { playing = false; volumeControl = null; stopTrackPoller(); }
            }
        }, "MistyRadio-Stream");
        // As a daemon the thread does not keep the JVM alive on exit.
        radioThread.setDaemon(true);
        radioThread.start();
    }

    private static void stopRadio() {
        // Returns without a message when nothing is running or pending.
        if (!playing && radioThread == null) return;
        playing = false; volumeControl = null; stopTrackPoller();
        // Clearing the field makes the loop's identity check fail at its next pass, even if the
        // interrupt does not wake a blocked read.
        if (radioThread != null) { radioThread.interrupt(); radioThread = null; }
        sendMessage("§c[MistyRadio] Radio gestopt.");
    }

    private static void setVolume(int level) {
        // The new level takes effect at once on a playing line with gain control, and is written
        // to the config each time.
        volume = level / 100.0f; applyVolume(); saveConfig();
        sendMessage("§b[MistyRadio] Volume: §e" + level + "%");
    }

    // Linear volume to decibels, clamped to the control's range
    private static void applyVolume() {
        // A local copy, as the stream thread or a stop can clear the field at any time.
        FloatControl volumeControl = MistyRadioCommon.volumeControl;
        if (volumeControl == null) return;
        // 0.5 gives 20 * log10(0.5), about -6.02 dB, and 1.0 gives 0 dB; zero maps to the
        // control's minimum because log10(0) is negative infinity.
        float dB = volume == 0f ? volumeControl.getMinimum() : (float)(20.0 * Math.log10(volume));
        volumeControl.setValue(Math.max(volumeControl.getMinimum(), Math.min(volumeControl.getMaximum(), dB)));
    }

    private static void toggleTrackNotify() {
        trackNotify = !trackNotify; saveConfig();
        sendMessage("§b[MistyRadio] Nummer-melding §e" + (trackNotify ? "aan" : "uit"));
    }

    private static void toggleDjNotify() {
        djNotify = !djNotify; saveConfig();
        sendMessage("§b[MistyRadio] DJ-melding §e" + (djNotify ? "aan" : "uit"));
    }

    /**
     * Runs on its own thread so the HTTP call does not hold up the command; it works with the
     * radio off, and any failure shows nothing.
     */
    private static void showNowPlaying() {
        new Thread(() -> {
            try {
                RadioStatus s = fetchStatus();
                if (s == null) return;
                if (s.isLive) sendMessage("§c[MistyRadio] Live DJ: §e" + s.djName);
                else sendMessage("§b[MistyRadio] Nu speelt: §e" + s.artist + " §7- §f" + s.title);
            } catch (Exception ignored) {}
        }, "MistyRadio-NowPlaying").start();
    }

    private static void startTrackPoller() {
        // Guards against a second scheduler while one is still running.
        if (scheduler != null && !scheduler.isShutdown()) return;
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "MistyRadio-Poller"); t.setDaemon(true); return t;
        });
        // The first check comes 15 seconds after start, then every 15 seconds on one daemon
        // thread.
        pollTask = scheduler.scheduleAtFixedRate(() -> {
            if (!playing) return;
            try {
                RadioStatus s = fetchStatus(); if (s == null) return;
                // Going live, or a new DJ name while live, is announced; going from live to not
                // live reports the DJ offline. The stored state updates even when DJ notices are
                // off.
                if (s.isLive != lastIsLive || !s.djName.equals(lastDjName)) {
                    if (s.isLive && djNotify) sendMessage("§c[MistyRadio] Live DJ: §e" + s.djName);
                    else if (lastIsLive && djNotify) sendMessage("§7[MistyRadio] DJ offline.");
                    lastIsLive = s.isLive; lastDjName = s.djName;
                }
                String tid = s.artist + " - " + s.title;
                // With lastTrack "A - X" and a fetch of "A - Y", the change is announced; a fetch
                // failure returns earlier and leaves the baseline unchanged.
                if (!tid.equals(lastTrack) && !lastTrack.isEmpty() && trackNotify)
                    sendMessage("§d[MistyRadio] Nieuw: §e" + s.artist + " §7- §f" + s.title);
                lastTrack = tid;
            } catch (Exception ignored) {}
        }, 15, 15, TimeUnit.SECONDS);
    }

    private static void stopTrackPoller() {
        // shutdownNow also interrupts a poll in progress, and the reset below clears the baseline
        // for the next session.
        if (pollTask != null) { pollTask.cancel(false); pollTask = null; }
        if (scheduler != null) { scheduler.shutdownNow(); scheduler = null; }
        lastTrack = ""; lastIsLive = false; lastDjName = "";
    }

    /**
     * Any failure gives null, which each caller treats as no update. Keys absent from the body
     * leave the defaults, so a body with none of them yields artist "Onbekend" and an empty title.
     */
    private static RadioStatus fetchStatus() {
        try {
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(NOW_PLAYING_URL)).header("Accept", "application/json").build();
            String body = client.send(req, HttpResponse.BodyHandlers.ofString()).body();
            RadioStatus s = new RadioStatus();
            String title = extractJson(body, "title");
            String artist = extractJson(body, "artist");
            String isLive = extractJsonBool(body, "is_live");
            String dj = extractJson(body, "streamer_name");
            if (title != null) s.title = title;
            if (artist != null) s.artist = artist;
            // Live only when the raw token is exactly "true".
            s.isLive = "true".equals(isLive);
            if (dj != null) s.djName = dj;
            return s;
        } catch (Exception e) { return null; }
    }

    // Returns the first string value for the key, without a JSON parser
    private static String extractJson(String json, String key) {
        // The pattern needs no space after the colon and starts with a quote, so key "title" does
        // not match "subtitle"; the first match anywhere in the body wins, and the value runs to
        // the next quote character.
        String s = "\"" + key + "\":\"";
        int i = json.indexOf(s); if (i == -1) return null;
        i += s.length(); int e = json.indexOf("\"", i); return e == -1 ? null : json.substring(i, e);
    }

    private static String extractJsonBool(String json, String key) {
        String s = "\"" + key + "\":";
        int i = json.indexOf(s); if (i == -1) return null;
        // For "is_live":true, the token runs up to the next comma or closing brace and is trimmed
        // to "true".
        i += s.length(); int e = i;
        while (e < json.length() && json.charAt(e) != ',' && json.charAt(e) != '}') e++;
        return json.substring(i, e).trim();
    }

    private static void sendMessage(String msg) {
        Minecraft mc = Minecraft.getInstance();
        // Messages come from background threads, so they are handed to the client thread, and
        // dropped there when there is no player, for example in menus.
        mc.execute(() -> {
            if (mc.player != null && mc.gui != null)
                mc.player.sendSystemMessage(Component.literal(msg));
        });
    }

    private static class RadioStatus {
        /**
         * Defaults used for any field the status body does not supply.
         */
        String artist = "Onbekend"; String title = ""; String djName = ""; boolean isLive = false;
    }
}
