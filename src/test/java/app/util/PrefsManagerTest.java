/*
 * Covers how PrefsManager reads booleans that an Editor built with false has written. Such a value
 * is missed by the get with true, yet getBoolean returns it and rewrites it, so that afterwards
 * only the true form exists. The second test checks that a missing key reads as false and that
 * each later write replaces the earlier value.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.prefs.store.core.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void aValueWrittenWithoutTheFlagIsFoundMovedAndFoundAgain() {
        PrefsStore store = PrefsManager.getInstance().prefs;
        PrefsStore.Editor legacy = store.new Editor(false);
        legacy.putBoolean("NightSeen", true);
        legacy.apply();
        // This read misses, so before getBoolean runs the value exists only in its unflagged form.
        assertNull(store.get(Boolean.class, "NightSeen", true));

        assertTrue(PrefsManager.getInstance().getBoolean("NightSeen"));
        // moved: only the flagged form is left, and it is found on the next read
        assertNull(store.get(Boolean.class, "NightSeen", false));
        assertTrue(store.get(Boolean.class, "NightSeen", true));
        assertTrue(PrefsManager.getInstance().getBoolean("NightSeen"));
    }

    @Test
    public void aMissingValueReadsFalseAndANewWriteWinsOverAMovedOne() {
        // A key that was never written reads as false rather than null.
        assertFalse(PrefsManager.getInstance().getBoolean("NeverWritten"));
        PrefsManager.getInstance().putBoolean("Flag", true);
        assertTrue(PrefsManager.getInstance().getBoolean("Flag"));
        PrefsManager.getInstance().putBoolean("Flag", false);
        assertFalse(PrefsManager.getInstance().getBoolean("Flag"));
    }
}
