/*
 * Runs the NeoForge build's commands and poller against the same local station, in one game for
 * the class. It uses the same Session checks as the Fabric tests but expects that build's shorter
 * messages.
 */
package io.qzz.kxvi.mistyradioMod;

import static io.qzz.kxvi.mistyradioMod.Session.station;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The NeoForge version: MistyRadioNeoForge created by the host's NeoForge mode. */
class NeoForgeTest {
    static Session s;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        // The game starts with a properties file that sets volume to 20, so the first query and
        // the start message both show 20%.
        s = new Session("neoforge", gameDir, "volume=20\n");
    }

    @AfterEach
    void stop() throws Exception {
        s.stop();
    }

    @Test
    void commandsStartStopToggleAndSetVolume() throws Exception {
        s.type("/mistyradio volume").expect("§7Volume: §e20%");
        s.type("/mistyradio start").expect("Nu speelt: §eMisty §7- §fEerste nummer");
        s.expect("Radio gestart op §e20%§a!");
        s.type("/mistyradio start").expectNone("Radio gestart", 1000);
        s.type("/mistyradio stop").expect("Radio gestopt.");
        s.type("/mistyradio").expect("Radio gestart op §e");
        Thread.sleep(2500);
        // Only the new stream thread may remain 2.5 s after stopping and quickly restarting.
        assertEquals(1, Session.streams(), "the stopped stream and the new one after a quick restart");
        s.type("/mistyradio").expect("Radio gestopt.");
        s.type("/mistyradio volume 53").expect("[MistyRadio] Volume: §e53%");
        s.type("/mistyradio volume").expect("§7Volume: §e53%");
        assertTrue(s.config().contains("volume=53"), s.config());
        s.type("/mistyradio volume 101").expect("101");
        // 101 is rejected: it is echoed, but no line may show it as the new volume.
        s.expectNone("Volume: §e101", 300);
    }

    @Test
    void nowPlayingNoticeTogglesAndHelp() throws Exception {
        station.track("Artiest", "Titel");
        s.type("/mistyradio nowplaying").expect("Nu speelt: §eArtiest §7- §fTitel");
        station.live("DJ Mist");
        s.type("/mistyradio nowplaying").expect("Live DJ: §eDJ Mist");
        s.type("/mistyradio notify").expect("Nummer-melding §euit");
        s.type("/mistyradio djnotify").expect("DJ-melding §euit");
        assertTrue(s.config().contains("track_notify=false") && s.config().contains("dj_notify=false"), s.config());
        // Turns both notices back on, because the shared game keeps them for later tests.
        s.type("/mistyradio notify").type("/mistyradio djnotify");
        s.type("/mistyradio help").expect("Commands:");
        s.expect("/mistyradio start/stop/nowplaying/volume/notify/djnotify");
    }

    @Test
    void pollerAnnouncesDjAndNewTrack() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        station.live("DJ Mist");
        s.expect("Live DJ: §eDJ Mist", 20);
        // The track is unchanged at this first poll, so only the DJ is announced.
        s.expectNone("Nieuw:", 500);
        station.live("");
        station.track("Artiest", "Tweede");
        // With both notices on, a single poll reports the DJ going offline and the new track.
        s.expect("DJ offline.", 20);
        s.expect("Nieuw: §eArtiest §7- §fTweede");
    }

    @Test
    void loggingOutStopsTheRadio() throws Exception {
        s.type("/mistyradio start").expect("Radio gestart op §e");
        s.type("leave");
        Session.streamEnds();
        s.type("join").type("/mistyradio").expect("Radio gestart op §e");
    }
}
