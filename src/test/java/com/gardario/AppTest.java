/*
 * Robolectric tests of InfaApplication's start-up defaults, crash counter, and hex and log
 * helpers, plus MaxHeightLayout's measured height. Robolectric creates the application and runs
 * its onCreate before each test, so one start has already happened when a test begins. restart()
 * resets the two static fields and calls onCreate again to act as the next process start.
 */
package com.gardario;

import static org.junit.Assert.*;

import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.gardario.smarterstvbox.MaxHeightLayout;
import com.tsf.tsfbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final InfaApplication app = (InfaApplication) RuntimeEnvironment.getApplication();

    private String all(String prefs) {
        // Copying into a TreeMap sorts the keys, so the expected strings don't depend on hash
        // order. Mode 0 is MODE_PRIVATE.
        return new TreeMap<>(app.getSharedPreferences(prefs, 0).getAll()).toString();
    }

    /** As a new process would start. */
    private void restart() {
        // Static fields outlive an onCreate call within one JVM, so without this reset the second
        // start would see the first start's values.
        InfaApplication.infaCrashes = 0;
        InfaApplication.INFA_APP_TYPE = "Unknown";
        app.onCreate();
    }

    @Test
    public void firstStartWritesDefaultsAndLaterStartsKeepUserValues() {
        assertEquals("{auto_play_channel_in_live=true, full_epg=true}", all("auto_start"));
        assertEquals("{automation_channels=checked}", all("automation_channels"));
        assertEquals("{automation_epg=checked}", all("automation_epg"));
        assertEquals("{epgchannelupdate=all}", all("epgchannelupdate"));
        assertEquals("{series=0, vod=0}", all("showhidemoviename"));
        assertEquals("{SeriesSort=1, VODSort=1}", all("IPTVSort"));
        // commit() writes synchronously, so the changed values are stored before restart reads
        // them.
        app.getSharedPreferences("auto_start", 0).edit().putBoolean("full_epg", false).commit();
        app.getSharedPreferences("IPTVSort", 0).edit().putString("VODSort", "3").commit();
        // Defaults are written only for missing keys. The changed full_epg and VODSort survive,
        // and the other keys keep their defaults.
        restart();
        assertEquals("{auto_play_channel_in_live=true, full_epg=false}", all("auto_start"));
        assertEquals("{SeriesSort=1, VODSort=3}", all("IPTVSort"));
        // After a start with no logged crash the type becomes "live"; the crash test below expects
        // "Unknown" instead.
        assertEquals("live", InfaApplication.INFA_APP_TYPE);
    }

    @Test
    public void loggedCrashIsReadAtNextStartAndAppTypeStaysUnknown() {
        InfaApplication.infaLogCrash(app);
        assertEquals("{crash_count=1}", all("logs"));
        restart();
        assertEquals(1, InfaApplication.infaCrashes);
        assertEquals("Unknown", InfaApplication.INFA_APP_TYPE);
    }

    @Test
    public void bytesToUpperCaseHexAndBack() {
        // 10 is 0x0A and -1 is 0xFF as an unsigned byte, which gives "0AFF" in uppercase; h2b
        // reverses it.
        assertEquals("0AFF", InfaApplication.b2h(new byte[]{10, -1}));
        assertArrayEquals(new byte[]{10, -1}, InfaApplication.h2b("0AFF"));
    }

    @Test
    public void infaLogUsesItsTagAndNoDataForMissingText() {
        InfaApplication.infaLog("hello");
        // Null and empty text both log "NO DATA" under the same tag.
        InfaApplication.infaLog(null);
        InfaApplication.infaLog("");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InfaLog-default");
        assertEquals("hello NO DATA NO DATA", logs.get(0).msg + " " + logs.get(1).msg + " " + logs.get(2).msg);
    }

    private int measure(String maxHeight, String ratio, int height) {
        // With no maxHeight the layout gets no attributes at all, so it falls back to its
        // defaults, which the first case below shows as 0.6 of the screen height.
        AttributeSet attrs = maxHeight == null ? null : Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeight, maxHeight).addAttribute(R.attr.heightRatio, ratio).build();
        MaxHeightLayout layout = new MaxHeightLayout(app, attrs);
        // A huge minimum height makes the layout want more than any cap, so the measured height
        // shows the cap itself.
        layout.setMinimumHeight(10000);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    @Test
    public void maxHeightLayoutIsCappedAtXmlMaximumOrRatioOfScreen() {
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        // On an 800-pixel-high screen this expects 480.
        assertEquals((int) (0.6f * screen), measure(null, null, 10000));
        assertEquals(100, measure("100px", "0.6", 10000));
        // An exact height below the cap is kept as given.
        assertEquals(50, measure("100px", "0.6", 50));
        assertEquals(100, measure("100px", "0.6", 0)); // in a scrolling parent
        // 10000px exceeds half of any test screen, so the ratio cap wins: the smaller of the two
        // caps applies.
        assertEquals((int) (0.5f * screen), measure("10000px", "0.5", 10000));
    }
}
