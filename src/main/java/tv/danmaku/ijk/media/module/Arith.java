/*
 * Multiplies and divides doubles through BigDecimal.valueOf, which keeps each double's decimal
 * string form, and rounds quotients that never end half up at ten places before converting back.
 */
package tv.danmaku.ijk.media.module;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles, as the player's progress maths needs it.
 */
public class Arith {

    /** Digits kept after the point when a division does not end. */
    private static final int DIV_SCALE = 10;

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * A zero divisor makes BigDecimal throw ArithmeticException.
     */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
