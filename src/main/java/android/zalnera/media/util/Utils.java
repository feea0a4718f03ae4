/*
 * Static helpers that sleep for a given time, convert between time units, and hand varargs back as
 * a String array.
 */
package android.zalnera.media.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class Utils {
    static final String TAG = "zalnera/Utils";

    public static void sleep ( long timeout, TimeUnit unit ) {
        try {
            unit.sleep(timeout);
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException", e);
            // An interruption ends the sleep early without throwing. Re-setting the interrupt flag
            // lets callers further up still see it.
            Thread.currentThread().interrupt();
        }
    }
    
    public static long convertTime (long sourceDuration, TimeUnit sourceUnit, TimeUnit targetUnit) {
        return targetUnit.convert(sourceDuration, sourceUnit);
    }
    
    public static String[] toStringArray ( String... vararg ) {
        return vararg;
    }

}
