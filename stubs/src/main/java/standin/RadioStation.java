// Stand-in for the radio station (not reachable here): an HTTP server on loopback that loops a
// short MP3 on both stream paths, paced at its bitrate like a live station, and serves the
// now-playing JSON. What it reports, and whether it is up, changes while it runs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Now-playing names go into the JSON unescaped, so a quote or backslash in one gives invalid JSON,
 * unlike a real JSON API, which escapes them.
 */
public class RadioStation {
    /** station.mp3 is 32 kbit/s, made with sox and lame. */
    private static final int BYTES_PER_SECOND = 32000 / 8;
    private static final int CHUNK = BYTES_PER_SECOND / 4;
    private final byte[] mp3;
    private int port;
    private HttpServer server;
    private volatile String artist = "Misty";
    private volatile String title = "Eerste nummer";
    private volatile String dj = "";

    /** Port 0 takes a free one. */
    public RadioStation(int port) throws IOException {
        try (InputStream in = RadioStation.class.getResourceAsStream("/station.mp3")) {
            mp3 = in.readAllBytes();
        }
        this.port = port;
        up();
    }

    public int port() {
        return port;
    }

    public void track(String artist, String title) {
        this.artist = artist;
        this.title = title;
    }

    /** An empty name: no DJ is live. */
    public void live(String dj) {
        this.dj = dj;
    }

    public synchronized void up() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/listen/station/minecraft.mp3", this::stream);
        server.createContext("/listen/station/radio.mp3", this::stream);
        server.createContext("/api/nowplaying/station", this::nowPlaying);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Closes every connection and refuses new ones until up. */
    public synchronized void down() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void stream(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        // A length that never runs out: a cut connection ends the stream, as a live station's close does.
        exchange.sendResponseHeaders(200, Long.MAX_VALUE);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; ; ) {
                int length = Math.min(CHUNK, mp3.length - at);
                out.write(mp3, at, length);
                out.flush();
                at = (at + length) % mp3.length;
                Thread.sleep(length * 1000L / BYTES_PER_SECOND);
            }
        } catch (IOException | InterruptedException listenerGone) {
            exchange.close();
        }
    }

    private void nowPlaying(HttpExchange exchange) throws IOException {
        byte[] json = String.format("{\"now_playing\":{\"song\":{\"artist\":\"%s\",\"title\":\"%s\"}},"
                + "\"live\":{\"is_live\":%b,\"streamer_name\":\"%s\"}}", artist, title, !dj.isEmpty(), dj)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    /** Typed lines: track ARTIST - TITLE, live DJ, offline, down, up. */
    public static void main(String[] args) throws IOException {
        RadioStation station = new RadioStation(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Station on http://127.0.0.1:" + station.port());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            switch (words[0]) {
                case "track" -> station.track(words[1].split(" - ", 2)[0], words[1].split(" - ", 2)[1]);
                case "live" -> station.live(words[1]);
                case "offline" -> station.live("");
                case "down" -> station.down();
                case "up" -> station.up();
                default -> System.out.println("track ARTIST - TITLE | live DJ | offline | down | up");
            }
        }
    }
}
