/*
 * Runs the Fabric build's /mistyradio commands, server payloads and status poller against the
 * local station in one shared game, checking chat lines, sound level, the saved properties file
 * and stream threads. Tests change the station's track, DJ and availability and read back what the
 * mod prints; Session.expect matches lines in order, so each expect only sees output after the
 * previous match.
 */
package io.qzz.kxvi.mistyradioMod;

import static io.qzz.kxvi.mistyradioMod.Session.peak;
import static io.qzz.kxvi.mistyradioMod.Session.station;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Fabric /mistyradio jobs, in one game started for them all. */
class FabricRadioTest {
    static Session s;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        s = new Session("fabric", gameDir, null);
    }

    /**
     * Stops the radio, brings the station back up with its first track and no DJ, and waits for
     * the stream thread to end, so every test starts from that state.
     */
    @AfterEach
    void stop() throws Exception {
        s.stop();
    }

    @Test
    void startPlaysAndStopEndsOnceEach() throws Exception {
        s.type("/mistyradio start");
        s.expect("Nu speelt: §eMisty §7- §fEerste nummer");
        s.expect("Radio gestart op §e");
        // Gives audio time to reach the sound device before peak reads the tail of its output;
        // 1000 is a low bar against the 32767 limit of a 16-bit sample.
        Thread.sleep(2500);
        assertTrue(peak() > 1000, "no sound reached the device");
        // A second start while playing must print no new start line within one second.
        s.type("/mistyradio start").expectNone("Radio gestart", 1000);
        s.type("/mistyradio stop").expect("Radio gestopt.");
        // With no argument the command toggles: here it starts the stopped radio, and below it
        // stops it.
        s.type("/mistyradio").expect("Radio gestart op §e");
        Thread.sleep(2500);
        // After 2.5 s the stopped stream's thread must be gone, leaving only the new one named
        // MistyRadio-Stream.
        assertEquals(1, Session.streams(), "the stopped stream and the new one after a quick restart");
        s.type("/mistyradio").expect("Radio gestopt.");
    }

    @Test
    void nowPlayingShowsTrackDjOrFailure() throws Exception {
        station.track("Artiest", "Titel");
        s.type("/mistyradio nowplaying").expect("Nu speelt: §eArtiest §7- §fTitel");
        station.live("DJ Mist");
        s.type("/mistyradio nowplaying").expect("Live DJ: §eDJ Mist §cis live!");
        s.expect("Huidig nummer: §fTitel");
        station.down();
        s.type("/mistyradio nowplaying").expect("Kon status niet ophalen.");
    }

    @Test
    void volumeSetsGainSavesAndKeepsRange() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        s.type("/mistyradio volume 100").expect("Volume ingesteld op §e100%");
        Thread.sleep(2500);
        int loud = peak();
        s.type("/mistyradio volume 25").expect("Volume ingesteld op §e25% §7(opgeslagen)");
        Thread.sleep(2500);
        // For example, a peak of 8000 at 100% must drop below 4000 at 25%.
        assertTrue(peak() < loud / 2, "gain not applied: " + loud + " then " + peak());
        s.type("/mistyradio volume 53").type("/mistyradio volume");
        s.expect("Gebruik: §e/mistyradio volume <0-100>");
        s.expect("Huidig volume: §e53%");
        assertTrue(s.config().contains("volume=53"), s.config());
        // 101 is out of range: some line must echo it, and no volume change may be confirmed.
        s.type("/mistyradio volume 101").expect("101");
        s.expectNone("Volume ingesteld", 300);
    }

    @Test
    void noticeTogglesAreSavedAndShownInHelp() throws Exception {
        s.type("/mistyradio notify").expect("Nummer-melding §euitgeschakeld ✖ §7(opgeslagen)");
        s.type("/mistyradio djnotify").expect("Live DJ-melding §euitgeschakeld ✖");
        assertTrue(s.config().contains("track_notify=false") && s.config().contains("dj_notify=false"), s.config());
        s.type("/mistyradio help").expect("[MistyRadio] Commands:");
        s.expect("Nummer-melding aan/uit (nu: §euit");
        s.expect("Live DJ-melding aan/uit (nu: §euit");
        s.type("/mistyradio notify").expect("Nummer-melding §eingeschakeld ✔");
        s.type("/mistyradio djnotify").expect("Live DJ-melding §eingeschakeld ✔");
    }

    /** Three polls, 15 s apart: each notice only when it changed and while it is on. */
    @Test
    void pollerAnnouncesChangesWhileTheirNoticeIsOn() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        station.live("DJ Mist");
        // A 20 s wait covers one 15 s poll; the track has not changed, so no track notice (🎵) may
        // follow.
        s.expect("Live DJ: §eDJ Mist §cis nu live!", 20);
        s.expectNone("🎵", 500);
        station.live("");
        station.track("Artiest", "Tweede");
        // The track notice is switched off before the next poll, so that poll announces the DJ
        // going offline but not the new track.
        s.type("/mistyradio notify");
        s.expect("Live DJ §eDJ Mist §7is offline gegaan.", 20);
        s.expectNone("Nieuw nummer", 500);
        station.live("DJ Nacht");
        station.track("Artiest", "Derde");
        // Track notice on and DJ notice off: the next poll names the DJ in its track line. The
        // check covers the whole output, not just lines after the last match, so no live
        // announcement for DJ Nacht may appear anywhere.
        s.type("/mistyradio notify").type("/mistyradio djnotify");
        s.expect("DJ Nacht §ddraait: §fDerde", 20);
        assertTrue(s.game.output().stream().noneMatch(line -> line.contains("DJ Nacht §cis nu live")));
        s.type("/mistyradio djnotify");
    }

    @Test
    void lostStreamReconnectsUntilStopped() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        station.down();
        s.expect("Verbinding verloren, opnieuw verbinden in 5 seconden...");
        station.up();
        // 12 s covers the 5 s retry delay plus the reconnect itself.
        s.expect("Verbinding hersteld!", 12);
        station.down();
        s.expect("Verbinding verloren");
        s.type("/mistyradio stop").expect("Radio gestopt.");
        station.up();
        // Waiting 6 s outlasts the 5 s retry, so a retry still pending after stop would show up
        // here.
        s.expectNone("Verbinding hersteld!", 6000);
        assertFalse(Session.streaming());
    }

    @Test
    void leavingTheWorldStopsTheRadio() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        s.type("leave");
        Session.streamEnds();
        s.type("join").type("/mistyradio").expect("Radio gestart op §e");
    }

    @Test
    void serverPayloadsReachTheRadio() throws Exception {
        // play_radio with false starts the radio; a volume payload of 150 is clamped to 100%.
        s.type("payload mistyradio-mod:play_radio false").expect("Radio gestart op §e");
        s.type("payload mistyradio-mod:volume_radio 150").expect("Volume ingesteld op §e100%");
        s.type("payload mistyradio-mod:volume_radio 40").expect("Volume ingesteld op §e40%");
        assertTrue(s.config().contains("volume=40"), s.config());
        s.type("payload mistyradio-mod:stop_radio").expect("Radio gestopt.");
        // Stops the radio and resets the station partway through, so the toggling payloads below
        // begin with the radio stopped.
        s.stop();
        s.type("payload mistyradio-mod:play_radio true").expect("Radio gestart op §e");
        // A second play_radio true while playing stops the radio.
        s.type("payload mistyradio-mod:play_radio true").expect("Radio gestopt.");
    }
}
