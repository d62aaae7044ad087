/*
 * Plays an MP3 internet radio stream on the client and reports the current track and any live DJ
 * in chat. Chat commands, server payloads and the config screen all lead to the same static start,
 * stop, volume and notify methods. These share volatile state with two background threads: a
 * stream thread that decodes and plays audio and reconnects after failures, and a poller that
 * queries a now-playing JSON endpoint every 15 seconds while playing. The volume and the two
 * notify flags are kept in a properties file, which is loaded at init and rewritten after each
 * change. Chat output goes through sendMessage, which defers it with execute.
 */
package io.qzz.kxvi.mistyradioMod.client;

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

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import io.qzz.kxvi.mistyradioMod.MistyradioMod;

@Environment(EnvType.CLIENT)
public class MistyradioModClient implements ClientModInitializer {

	/**
	 * The base comes from the mistyradio.url system property and is read once, when the class
	 * loads. The stream and the status endpoint share it, so setting the property moves both
	 * together.
	 */
	private static final String STREAM_URL = System.getProperty("mistyradio.url", "https://radio.example") + "/listen/station/minecraft.mp3";
	private static final String NOW_PLAYING_URL = System.getProperty("mistyradio.url", "https://radio.example") + "/api/nowplaying/station";
	/**
	 * The number of seconds to wait after a stream failure before the next connection attempt.
	 */
	private static final int RECONNECT_DELAY = 5;

	// Config bestand opslag
	private static final String CONFIG_FILE = "mistyradio-mod.properties";
	/**
	 * The volume is stored as an integer percent from 0 to 100, and the two flags are stored as
	 * true/false text.
	 */
	private static final String VOLUME_KEY = "volume";
	private static final String TRACK_NOTIFY_KEY = "track_notify";
	private static final String DJ_NOTIFY_KEY = "dj_notify";

	/**
	 * Written only from the caller's thread in startRadio and stopRadio; the stream loops compare
	 * it with their own thread, so a thread that a stop has replaced ends and leaves the shared
	 * state to the new session.
	 */
	private static volatile Thread radioThread = null;
	/**
	 * This flag is set to true before the stream thread is created. It is cleared by stopRadio or
	 * when the thread exits, and the stream loops and the poller tick all check it.
	 */
	private static volatile boolean playing = false;
	/**
	 * A linear gain from 0.0 to 1.0. It is converted to decibels only when it is applied to an
	 * open line.
	 */
	private static volatile float volume = 1.0f;
	/**
	 * This is the gain control of the line that is currently open, or null when no line is open.
	 * While it is null, applyVolume does nothing, so a new volume only takes effect on the next
	 * line that opens.
	 */
	private static volatile FloatControl volumeControl = null;

	private static volatile boolean trackNotify = true;
	private static volatile boolean djNotify = true;

	/**
	 * Holds the "artist - title" text from the last status seen. An empty value means there is no
	 * baseline yet, and that suppresses the next change notice.
	 */
	private static volatile String lastTrack = "";
	private static volatile boolean lastIsLive = false;
	private static volatile String lastDjName = "";

	/**
	 * These are set only while a poller is running and are null otherwise.
	 */
	private static ScheduledExecutorService scheduler = null;
	private static ScheduledFuture<?> pollTask = null;

	// ============================================================
	// Publieke getters voor ModMenu config scherm
	// ============================================================

	public static int getVolume() { return Math.round(volume * 100); }
	public static boolean isTrackNotify() { return trackNotify; }
	public static boolean isDjNotify() { return djNotify; }
	/**
	 * Unlike setVolume, this neither saves nor posts a message. The config screen persists the
	 * value through its own saving runnable.
	 */
	public static void setVolumeFromConfig(int v) { volume = v / 100f; applyVolume(); }
	public static void setTrackNotify(boolean v) { trackNotify = v; }
	public static void setDjNotify(boolean v) { djNotify = v; }

	// ============================================================
	// Initialisatie
	// ============================================================

	@Override
	public void onInitializeClient() {
		// Runs before anything is registered, so the help text and the first start already use the
		// stored settings.
		loadConfig();

		// Each executes callback returns 1 to signal success. A bare /mistyradio toggles playback.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
				dispatcher.register(
						ClientCommandManager.literal("mistyradio")
								.executes(ctx -> { toggle(); return 1; })
								.then(ClientCommandManager.literal("start")
										.executes(ctx -> { startRadio(); return 1; }))
								.then(ClientCommandManager.literal("stop")
										.executes(ctx -> { stopRadio(); return 1; }))
								.then(ClientCommandManager.literal("nowplaying")
										.executes(ctx -> { showNowPlaying(); return 1; }))
								.then(ClientCommandManager.literal("volume")
										.executes(ctx -> {
											sendMessage("§c[MistyRadio] Gebruik: §e/mistyradio volume <0-100>");
											sendMessage("§7Huidig volume: §e" + getVolume() + "%");
											return 1;
										})
										.then(ClientCommandManager.argument("level", IntegerArgumentType.integer(0, 100))
												.executes(ctx -> {
													// Brigadier rejects values outside 0-100 before this
													// runs.
													setVolume(IntegerArgumentType.getInteger(ctx, "level"));
													return 1;
												})))
								.then(ClientCommandManager.literal("notify")
										.executes(ctx -> { toggleTrackNotify(); return 1; }))
								.then(ClientCommandManager.literal("djnotify")
										.executes(ctx -> { toggleDjNotify(); return 1; }))
								.then(ClientCommandManager.literal("help")
										.executes(ctx -> {
											sendMessage("§6[MistyRadio] Commands:");
											sendMessage("§e/mistyradio §7- Toggle radio aan/uit");
											sendMessage("§e/mistyradio start §7- Start de radio");
											sendMessage("§e/mistyradio stop §7- Stop de radio");
											sendMessage("§e/mistyradio nowplaying §7- Zie huidig nummer / DJ");
											sendMessage("§e/mistyradio volume <0-100> §7- Pas volume aan");
											sendMessage("§e/mistyradio volume §7- Zie huidig volume");
											sendMessage("§e/mistyradio notify §7- Nummer-melding aan/uit (nu: §e" + (trackNotify ? "aan" : "uit") + "§7)");
											sendMessage("§e/mistyradio djnotify §7- Live DJ-melding aan/uit (nu: §e" + (djNotify ? "aan" : "uit") + "§7)");
											return 1;
										}))
				)
		);

		// Stops playback and the poller when the connection ends. If nothing is playing, stopRadio
		// returns without posting a message.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> stopRadio());

		// Server-to-client payloads registered by MistyradioMod; the volume level is clamped here.
		ClientPlayNetworking.registerGlobalReceiver(MistyradioMod.PlayRadioPayload.ID, (payload, context) -> {
			if (payload.toggle()) toggle(); else startRadio();
		});
		ClientPlayNetworking.registerGlobalReceiver(MistyradioMod.StopRadioPayload.ID, (payload, context) -> stopRadio());
		ClientPlayNetworking.registerGlobalReceiver(MistyradioMod.VolumeRadioPayload.ID, (payload, context) ->
				setVolume(Math.max(0, Math.min(100, payload.level()))));

	}

	// ============================================================
	// Config opslaan/laden
	// ============================================================

	private static Path getConfigPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
	}

	private static void loadConfig() {
		Path path = getConfigPath();
		// When the file is missing, the field defaults stay in place.
		if (!path.toFile().exists()) return;
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(path.toFile())) {
			props.load(fis);
			String vol = props.getProperty(VOLUME_KEY);
			// Out-of-range values are clamped: 150 becomes 1.0 and -5 becomes 0.0. A non-numeric
			// value throws, the exception is logged, and the two flag keys after it are then never
			// read.
			if (vol != null) volume = Math.max(0, Math.min(100, Integer.parseInt(vol.trim()))) / 100f;
			String notify = props.getProperty(TRACK_NOTIFY_KEY);
			// parseBoolean yields true only for "true" in any letter case. Any other text sets the
			// flag to false.
			if (notify != null) trackNotify = Boolean.parseBoolean(notify.trim());
			String djn = props.getProperty(DJ_NOTIFY_KEY);
			if (djn != null) djNotify = Boolean.parseBoolean(djn.trim());
		} catch (Exception e) {
			System.err.println("[MistyRadio] Kon config niet laden: " + e.getMessage());
		}
	}

	/**
	 * Overwrites the whole file on each call. Volume is written as the nearest integer percent, so
	 * 0.555 is saved as 56.
	 */
	public static void saveConfig() {
		Path path = getConfigPath();
		Properties props = new Properties();
		props.setProperty(VOLUME_KEY, String.valueOf(getVolume()));
		props.setProperty(TRACK_NOTIFY_KEY, String.valueOf(trackNotify));
		props.setProperty(DJ_NOTIFY_KEY, String.valueOf(djNotify));
		try (FileOutputStream fos = new FileOutputStream(path.toFile())) {
			props.store(fos, "MistyRadio Mod configuratie");
		} catch (Exception e) {
			System.err.println("[MistyRadio] Kon config niet opslaan: " + e.getMessage());
		}
	}

	// ============================================================
	// Track & DJ poller
	// ============================================================

	private static void startTrackPoller() {
		// Only one poller runs at a time. Calling this while one is active schedules nothing new.
		if (scheduler != null && !scheduler.isShutdown()) return;
		scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "MistyRadio-Poller");
			// Made a daemon thread so the poller does not keep the JVM running.
			t.setDaemon(true);
			return t;
		});
		pollTask = scheduler.scheduleAtFixedRate(() -> {
			// Skips the tick during the short window after a stop has begun but before the
			// scheduler has shut down.
			if (!playing) return;
			try {
				RadioStatus status = fetchStatus();
				// A failed fetch is skipped and leaves the last values unchanged, so the next
				// successful poll is compared with them.
				if (status == null) return;

				// DJ status veranderd?
				if (status.isLive != lastIsLive || !status.djName.equals(lastDjName)) {
					if (status.isLive) {
						if (djNotify)
							sendMessage("§c[MistyRadio] 🎧 Live DJ: §e" + status.djName + " §cis nu live!");
					} else if (lastIsLive && djNotify) {
						sendMessage("§7[MistyRadio] Live DJ §e" + lastDjName + " §7is offline gegaan.");
					}
					lastIsLive = status.isLive;
					lastDjName = status.djName;
				}

				// Nieuw nummer?
				String trackId = status.artist + " - " + status.title;
				// On the first poll after a reset, lastTrack is empty, so the track is recorded
				// silently. startRadio seeds lastTrack on the first start, which lets the first
				// poll announce a real change.
				if (!trackId.equals(lastTrack) && !lastTrack.isEmpty()) {
					if (trackNotify) {
						if (status.isLive) {
							sendMessage("§d[MistyRadio] 🎵 §e" + status.djName + " §ddraait: §f" + status.title);
						} else {
							sendMessage("§d[MistyRadio] 🎵 Nieuw nummer: §e" + status.artist + " §7- §f" + status.title);
						}
					}
				}
				lastTrack = trackId;

			} catch (Exception e) {
				System.err.println("[MistyRadio] Poller fout: " + e.getMessage());
			}
		}, 15, 15, TimeUnit.SECONDS);
	}

	private static void stopTrackPoller() {
		// cancel(false) lets a running tick finish, and shutdownNow then interrupts it.
		if (pollTask != null) { pollTask.cancel(false); pollTask = null; }
		if (scheduler != null) { scheduler.shutdownNow(); scheduler = null; }
		// Clearing the remembered state means the next session starts without a baseline.
		lastTrack = "";
		lastIsLive = false;
		lastDjName = "";
	}

	// ============================================================
	// Radio start/stop
	// ============================================================

	private static void toggle() {
		if (playing) stopRadio(); else startRadio();
	}

	private static void startRadio() {
		// Repeated start requests return here, so a second stream thread is never created while
		// one is playing.
		if (playing) return;
		playing = true;

		radioThread = new Thread(() -> {
			// Separates the first connection from a reconnect. The status announcement, the start
			// message and the poller launch all happen only on the first successful open.
			boolean firstStart = true;

			// The outer loop reconnects. It ends when a stop clears playing, when radioThread is
			// replaced, or when the thread is interrupted.
			while (playing && radioThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
				SourceDataLine line = null;
				InputStream raw = null;
				try {
					if (firstStart) {
						// Haal eerst de huidige status op
						RadioStatus status = fetchStatus();
						if (status != null) {
							lastTrack = status.artist + " - " + status.title;
							lastIsLive = status.isLive;
							lastDjName = status.djName;
							if (status.isLive) {
								sendMessage("§c[MistyRadio] 🎧 Live DJ: §e" + status.djName + " §cis nu live!");
							} else {
								sendMessage("§b[MistyRadio] Nu speelt: §e" + status.artist + " §7- §f" + status.title);
							}
						}
					}

					// The decoder classes are looked up by name. If they are absent, the exception
					// reaches the catch, and a reconnect is retried every RECONNECT_DELAY seconds.
					Class<?> mp3FileReader = Class.forName("javazoom.spi.mpeg.sampled.file.MpegAudioFileReader");
					Class<?> mp3Converter = Class.forName("javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider");

					AudioFileReader reader = (AudioFileReader) mp3FileReader.getDeclaredConstructor().newInstance();
					FormatConversionProvider converter = (FormatConversionProvider) mp3Converter.getDeclaredConstructor().newInstance();

					raw = URI.create(STREAM_URL).toURL().openStream();
					BufferedInputStream buffered = new BufferedInputStream(raw, 65536);
					AudioInputStream audioIn = reader.getAudioInputStream(buffered);
					AudioFormat baseFormat = audioIn.getFormat();
					// Decodes to 16-bit signed little-endian PCM with a frame size of channels × 2
					// bytes, so stereo uses 4 bytes per frame. The frame rate equals the sample
					// rate.
					AudioFormat decodedFormat = new AudioFormat(
							AudioFormat.Encoding.PCM_SIGNED,
							baseFormat.getSampleRate(), 16,
							baseFormat.getChannels(),
							baseFormat.getChannels() * 2,
							baseFormat.getSampleRate(), false
					);
					AudioInputStream decodedIn = converter.getAudioInputStream(decodedFormat, audioIn);

					DataLine.Info info = new DataLine.Info(SourceDataLine.class, decodedFormat);
					line = (SourceDataLine) AudioSystem.getLine(info);
					line.open(decodedFormat, 65536);

					// The control is stored and the volume applied before line.start(), so the
					// first audio already plays at the saved level. If a line has no master gain,
					// volume changes have no effect on it.
					if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
						volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
						applyVolume();
					}

					line.start();

					if (firstStart) {
						sendMessage("§a[MistyRadio] Radio gestart op §e" + getVolume() + "%§a! 🎵");
						sendMessage("§7Gebruik §e/mistyradio help §7voor alle commands.");
						startTrackPoller();
						firstStart = false;
					} else {
						sendMessage("§a[MistyRadio] Verbinding hersteld! 🎵");
					}

					// Each pass moves up to 4096 decoded bytes to the line. When the stream ends
					// normally, read returns -1 and the outer loop reconnects right away, with no
					// delay and with the "restored" message.
					byte[] buffer = new byte[4096];
					int bytesRead;
					while (playing && radioThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()
							&& (bytesRead = decodedIn.read(buffer, 0, buffer.length)) != -1) {
						line.write(buffer, 0, bytesRead);
					}

					// Waits for the audio still in the line buffer to finish playing before the
					// line is closed.
					line.drain();
					line.close();
					decodedIn.close();
					audioIn.close();

				} catch (Exception e) {
					// The line and the connection are released first, on every path.
					if (line != null) try { line.close(); } catch (Exception ignored) {}
					if (raw != null) try { raw.close(); } catch (Exception ignored) {}
					// An exception caused by stopping, or in a thread that a stop has replaced, ends
					// the loop quietly instead of scheduling a reconnect.
					if (!playing || radioThread != Thread.currentThread()) break;
					System.err.println("[MistyRadio] Stream fout: " + e.getMessage());
					sendMessage("§e[MistyRadio] Verbinding verloren, opnieuw verbinden in " + RECONNECT_DELAY + " seconden...");
					// The line is closed, so volume changes made during the wait must not reach
					// its control.
					volumeControl = null;
					try {
						// An interrupt from stopRadio during this sleep lands in the catch below
						// and ends the loop.
						Thread.sleep(RECONNECT_DELAY * 1000L);
					} catch (InterruptedException ie) {
						// Restores the interrupt flag that the sleep cleared before breaking out.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}

			// Runs on every exit path, including an interrupt during the reconnect sleep. A thread
			// that a new start has replaced leaves that session's state alone.
			if (radioThread == null || radioThread == Thread.currentThread()) {
				playing = false;
				volumeControl = null;
				stopTrackPoller();
			}

		}, "MistyRadio-Stream");
		radioThread.setDaemon(true);
		radioThread.start();
	}

	private static void stopRadio() {
		// Returns silently when nothing is running, so a disconnect without a radio posts no
		// message.
		if (!playing && radioThread == null) return;
		playing = false;
		volumeControl = null;
		stopTrackPoller();
		// Setting radioThread to null tells the old thread's loops that they have been replaced,
		// and the interrupt wakes it from the reconnect sleep. A read that is already in progress
		// returns before the thread checks again.
		if (radioThread != null) { radioThread.interrupt(); radioThread = null; }
		sendMessage("§c[MistyRadio] Radio gestopt.");
	}

	// ============================================================
	// Volume
	// ============================================================

	private static void setVolume(int level) {
		// No clamping is done here. The command argument and the payload receiver already limit
		// the value to 0-100.
		volume = level / 100f;
		applyVolume();
		saveConfig();
		sendMessage("§b[MistyRadio] Volume ingesteld op §e" + level + "% §7(opgeslagen)");
	}

	private static void applyVolume() {
		// A local copy, as the stream thread or a stop can clear the field at any time.
		FloatControl volumeControl = MistyradioModClient.volumeControl;
		if (volumeControl == null) return;
		// Converts linear gain to decibels as 20 × log10(volume). For example, 50% gives about
		// -6.02 dB and 10% gives -20 dB. Zero has no logarithm, so it maps to the control's
		// minimum.
		float dB = (volume == 0) ? volumeControl.getMinimum() : (float)(Math.log10(volume) * 20.0);
		// Clamps the value into the control's range. For example, 100% gives 0 dB, which is
		// lowered to the maximum if the control's maximum is below 0 dB.
		float clamped = Math.max(volumeControl.getMinimum(), Math.min(volumeControl.getMaximum(), dB));
		volumeControl.setValue(clamped);
	}

	// ============================================================
	// Toggles
	// ============================================================

	private static void toggleTrackNotify() {
		trackNotify = !trackNotify;
		saveConfig();
		sendMessage("§b[MistyRadio] Nummer-melding §e" + (trackNotify ? "ingeschakeld ✔" : "uitgeschakeld ✖") + " §7(opgeslagen)");
	}

	private static void toggleDjNotify() {
		djNotify = !djNotify;
		saveConfig();
		sendMessage("§b[MistyRadio] Live DJ-melding §e" + (djNotify ? "ingeschakeld ✔" : "uitgeschakeld ✖") + " §7(opgeslagen)");
	}

	// ============================================================
	// Now playing
	// ============================================================

	private static void showNowPlaying() {
		// Runs on a separate daemon thread so the blocking HTTP request stays off the command's
		// calling thread.
		Thread t = new Thread(() -> {
			try {
				RadioStatus status = fetchStatus();
				if (status == null) {
					sendMessage("§c[MistyRadio] Kon status niet ophalen.");
					return;
				}
				if (status.isLive) {
					sendMessage("§c[MistyRadio] 🎧 Live DJ: §e" + status.djName + " §cis live!");
					// While a DJ is live, the title line is shown only if the status contains a
					// non-empty title.
					if (!status.title.isEmpty())
						sendMessage("§7Huidig nummer: §f" + status.title);
				} else {
					sendMessage("§b[MistyRadio] Nu speelt: §e" + status.artist + " §7- §f" + status.title);
				}
			} catch (Exception e) {
				sendMessage("§c[MistyRadio] Fout bij ophalen: " + e.getMessage());
			}
		}, "MistyRadio-NowPlaying");
		t.setDaemon(true);
		t.start();
	}

	@Environment(EnvType.CLIENT)
	private static class RadioStatus {
		String artist = "Onbekend";
		String title = "";
		boolean isLive = false;
		String djName = "";
	}

	private static RadioStatus fetchStatus() {
		try {
			HttpClient client = HttpClient.newHttpClient();
			HttpRequest request = HttpRequest.newBuilder()
					.uri(URI.create(NOW_PLAYING_URL))
					.header("Accept", "application/json")
					.build();
			// The status code is not checked. Any body is parsed, and a body without the keys
			// yields the defaults.
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			String body = response.body();

			RadioStatus s = new RadioStatus();
			// Each value comes from the first text match of its key anywhere in the body. If
			// several objects contain "title", the first one wins.
			String title = extractJson(body, "title");
			String artist = extractJson(body, "artist");
			String isLiveVal = extractJsonBool(body, "is_live");
			String djName = extractJson(body, "streamer_name");

			if (title != null) s.title = title;
			if (artist != null) s.artist = artist;
			// Set to true only when the raw token is exactly true. A missing key gives false.
			s.isLive = "true".equals(isLiveVal);
			if (djName != null && !djName.isEmpty()) s.djName = djName;

			return s;
		} catch (Exception e) {
			System.err.println("[MistyRadio] API fout: " + e.getMessage());
			return null;
		}
	}

	private static String extractJson(String json, String key) {
		// Matches only the exact form "key":"value", with no space after the colon. The value ends
		// at the next quote, so escape sequences are returned raw and an escaped quote cuts the
		// value short.
		String search = "\"" + key + "\":\"";
		int start = json.indexOf(search);
		if (start == -1) return null;
		start += search.length();
		int end = json.indexOf("\"", start);
		if (end == -1) return null;
		return json.substring(start, end);
	}

	/**
	 * Returns the raw text after the colon up to the next comma or closing brace, trimmed. For
	 * example, "is_live": true, yields "true".
	 */
	private static String extractJsonBool(String json, String key) {
		String search = "\"" + key + "\":";
		int start = json.indexOf(search);
		if (start == -1) return null;
		start += search.length();
		int end = start;
		while (end < json.length() && json.charAt(end) != ',' && json.charAt(end) != '}') end++;
		return json.substring(start, end).trim();
	}

	private static void sendMessage(String msg) {
		class_310 mc = class_310.method_1551();
		// Posted through execute so background threads can call it. The message is dropped if
		// field_1724 is null when the task runs.
		mc.execute(() -> {
			if (mc.field_1724 != null) {
				mc.field_1724.method_7353(class_2561.method_43470(msg), false);
			}
		});
	}
}
