/*
 * Starts Fabric games on their own game directories to check that the properties file is read at
 * start, that bad values are clamped or rejected, and that changes made by command or on the
 * settings screen are written and read again after a restart.
 */
package io.qzz.kxvi.mistyradioMod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fabric settings: loaded at each game start, and changed on the ModMenu settings screen. */
class SettingsTest {
    @Test
    void settingsLoadAtStartAndSurviveARestart(@TempDir Path gameDir) throws Exception {
        // A volume of -5 in the file is clamped to 0%.
        new Session("fabric", gameDir, "volume=-5\n").type("/mistyradio volume").expect("Huidig volume: §e0%");

        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Only what goes to System.err while the constructor runs is captured, and the finally
        // block restores the stream even if startup fails.
        System.setErr(new PrintStream(errors, true));
        Session s;
        try {
            s = new Session("fabric", gameDir, "volume=abc\ntrack_notify=false\ndj_notify=false\n");
        } finally {
            System.setErr(stderr);
        }
        assertTrue(errors.toString().contains("[MistyRadio] Kon config niet laden"), errors.toString());
        // After the load error the whole file is ignored: volume falls back to 100%, and both
        // notices show as on even though the file sets them false.
        s.type("/mistyradio volume").expect("Huidig volume: §e100%");
        s.type("/mistyradio help").expect("(nu: §eaan");
        s.expect("(nu: §eaan");

        s.type("/mistyradio volume 53").type("/mistyradio notify");
        // A second game on the same directory, with no file written, must read back the volume and
        // notice saved by the first.
        Session restarted = new Session("fabric", gameDir, null);
        restarted.type("/mistyradio volume").expect("Huidig volume: §e53%");
        restarted.type("/mistyradio help").expect("Nummer-melding aan/uit (nu: §euit");
    }

    @Test
    void settingsScreenSaveAppliesAndWrites(@TempDir Path gameDir) throws Exception {
        Session s = new Session("fabric", gameDir, null);
        s.type("/mistyradio start").expect("Radio gestart op §e100%");
        s.type("modmenu").expect("MistyRadio Mod - Instellingen");
        s.expect("Volume: 100 (default 100)");
        s.expect("Nummer-melding: true (default true)");
        Thread.sleep(2000);
        int loud = Session.peak();
        s.type("set Volume 30").type("set Nummer-melding false").type("save");
        Thread.sleep(2500);
        assertTrue(Session.peak() < loud / 2, "gain not applied: " + loud + " then " + Session.peak());
        assertTrue(s.config().contains("volume=30") && s.config().contains("track_notify=false"), s.config());
        // Cancel discards the pending volume of 10, so the saved 30% and the notice setting stay.
        s.type("modmenu").type("set Volume 10").type("cancel");
        s.type("/mistyradio volume").expect("Huidig volume: §e30%");
        s.type("/mistyradio help").expect("Nummer-melding aan/uit (nu: §euit");
        // No @AfterEach runs in this class, so the test stops its own radio and resets the
        // station.
        s.stop();
    }
}
