/*
 * Formats a millisecond duration as zero-padded minutes and seconds, with hours in front from one
 * hour up; e.g. 3725000 gives 01:02:05 and 65000 gives 01:05.
 */
package tv.danmaku.ijk.media.module;

import java.util.Locale;

public class StringUtils {

    /** A time in milliseconds as "mm:ss", or "hh:mm:ss" from an hour up. */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        // Leftover milliseconds are dropped by the integer division.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
