/*
 * Checks, under Robolectric against the local Backend, how Cache.getXmlFromUrl2 uses the DBCache
 * table. A stored answer younger than the given minutes is returned without a request, and an
 * older one is fetched again and replaced in place. When the request fails, any stored row is
 * returned whatever its age, or null if there is none. Both tests write rows directly through
 * DBCache and move the shadow system clock to cross the age limit.
 */
package com.ralredor.helper_s3;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void aRowYoungerThanTheMinutesIsServedWithoutAskingAndAnOlderOneIsFetchedAgain() {
        Context c = RuntimeEnvironment.getApplication();
        String url = Backend.BASE + "/settings.php", other = Backend.BASE + "/other.php";
        // s is a deep copy, so the changed agent can be swapped in while the original object is
        // kept to restore in finally; other tests read the same shared Backend.data.
        JsonObject settings = Backend.data.getAsJsonObject("settings"), s = settings.deepCopy();
        DBCache db = new DBCache(c).open();
        // A row for a different url lets the test show later that refreshing one url leaves other
        // rows untouched.
        db.insertRecords(other, "other", 0);
        db.close();
        try {
            assertTrue(new Cache().getXmlFromUrl2(url, c, 5).contains("naat-test-agent"));
            s.addProperty("agent", "changed-agent");
            Backend.data.add("settings", s);
            // 4 minutes is under the limit of 5, so the cached answer with the old agent still
            // comes back although the backend now serves the changed one.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
            assertTrue(new Cache().getXmlFromUrl2(url, c, 5).contains("naat-test-agent"));
            // Another 2 minutes makes the row 6 minutes old, past the limit of 5, so this call
            // reaches the backend and gets the changed agent.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
            assertTrue(new Cache().getXmlFromUrl2(url, c, 5).contains("changed-agent"));
            db.open();
            // The refresh replaces the url's row instead of adding a second one.
            assertEquals(1, db.getRecordsByUrl(url).getCount());
            assertEquals(1, db.getRecordsByUrl(other).getCount());
            db.close();
        } finally {
            Backend.data.add("settings", settings);
        }
    }

    @Test
    public void whenTheServerFailsTheLastRowIsServedWhateverItsAgeOrNullWithoutOne() {
        Context c = RuntimeEnvironment.getApplication();
        String missing = Backend.BASE + "/missing.php", unlisted = "http://unlisted.example/settings.php";
        // Before anything is stored, a failed request on a missing page and on an unreachable host
        // both give null.
        assertNull(new Cache().getXmlFromUrl2(missing, c, 5));
        assertNull(new Cache().getXmlFromUrl2(unlisted, c, 5));
        DBCache db = new DBCache(c).open();
        db.insertRecords(missing, "old answer", 0);
        db.insertRecords(unlisted, "old settings", 0);
        db.close();
        // A day ages both rows far past 5 minutes; they are still served because their requests
        // fail.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertEquals("old answer", new Cache().getXmlFromUrl2(missing, c, 5));
        assertEquals("old settings", new Cache().getXmlFromUrl2(unlisted, c, 5));
    }
}
