package io.qzz.kxvi.mistyradioMod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import standin.GameClient;
import standin.RadioStation;

/** A game client started with the built mod jar, against the one stand-in station of this run. */
final class Session {
    /**
     * Must be set, or loading this class fails.
     */
    static final Path PCM = Path.of(System.getenv("MISTYRADIO_PCM"));
    /**
     * One station for the whole JVM run, shared by every Session and test class.
     */
    static RadioStation station;
    final Path gameDir;
    final GameClient game;
    /**
     * Output lines before this index are already matched, so expects must follow the order of the
     * output.
     */
    private int read;

    /** A game start in gameDir; config, when not null, is the properties file it finds there. */
    Session(String loader, Path gameDir, String config) throws Exception {
        if (station == null) {
            station = new RadioStation(0);
            // Set once, before the first GameClient starts.
            System.setProperty("mistyradio.url", "http://127.0.0.1:" + station.port());
        }
        this.gameDir = gameDir;
        if (config != null) Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("mistyradio-mod.properties"), config);
        game = new GameClient(loader, gameDir, Path.of(System.getProperty("mod.jar")));
    }

    Session type(String line) throws Exception {
        game.type(line);
        return this;
    }

    /** Waits for a line that contains text, after the lines matched before. */
    String expect(String text, int seconds) throws InterruptedException {
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; System.nanoTime() < end; Thread.sleep(50)) {
            List<String> output = game.output();
            for (int i = read; i < output.size(); i++)
                if (output.get(i).contains(text)) { read = i + 1; return output.get(i); }
        }
        return fail("No \"" + text + "\" in " + game.output().subList(read, game.output().size()));
    }

    String expect(String text) throws InterruptedException {
        return expect(text, 10);
    }

    /**
     * Checks only lines after the last match, and does not move that point.
     */
    void expectNone(String text, long millis) throws InterruptedException {
        Thread.sleep(millis);
        List<String> output = game.output();
        assertFalse(output.subList(read, output.size()).stream().anyMatch(line -> line.contains(text)), text + " in " + output);
    }

    String config() throws Exception {
        return Files.readString(gameDir.resolve("config/mistyradio-mod.properties"));
    }

    /** Stops the radio and waits for its stream to end; the station plays its first track again. */
    void stop() throws Exception {
        type("/mistyradio stop");
        // Brings the station back in case the test took it down.
        station.up();
        station.track("Misty", "Eerste nummer");
        station.live("");
        streamEnds();
    }

    static void streamEnds() throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && streaming(); i++) Thread.sleep(50);
        assertFalse(streaming(), "the stream still runs");
    }

    static boolean streaming() {
        return streams() > 0;
    }

    static long streams() {
        // The mod's stream thread runs in this JVM, so this counts live streams.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MistyRadio-Stream")).count();
    }

    /** The loudest sample of the last 0.2 s that the sound device played (16-bit little-endian). */
    static int peak() throws Exception {
        byte[] pcm = Files.readAllBytes(PCM);
        int peak = 0;
        // 8820 bytes hold 4410 samples; & ~1 keeps the start on a sample boundary.
        for (int i = Math.max(0, pcm.length - 8820) & ~1; i + 1 < pcm.length; i += 2)
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
        return peak;
    }
}
