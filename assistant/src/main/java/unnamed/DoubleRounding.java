/*
 * Rounds finite doubles to integral values under a java.math.RoundingMode; roundToLong adds a
 * range check before the cast to long.
 */
package unnamed;

import java.math.RoundingMode;

public final class DoubleRounding {

    public static final double LN_2 = Math.log(2);
    public static final double[] SCALE_TABLE = {
        1.0, 2.0922789888E13,
        2.631308369336935E35, 1.2413915592536073E61, 1.2688693218588417E89, 7.156945704626381E118,
        9.916779348709496E149, 1.974506857221074E182, 3.856204823625804E215, 5.5502938327393044E249, 4.7147236359920616E284
    };

    /**
     * A finite value is integral when its lowest set significand bit is no further below the
     * binary point than the exponent allows: 3.0 gives 52 - 51 = 1 <= 1, while 2.5 gives 52 - 50 =
     * 2 > 1.
     */
    public static boolean isMathematicalInt(double x) {
        return DoubleBits.isFinite(x)
            && (x == 0.0 || 52 - Long.numberOfTrailingZeros(DoubleBits.getSignificand(x)) <= Math.getExponent(x));
    }

    public static double roundToDouble(double x, RoundingMode mode) {
        if (!DoubleBits.isFinite(x)) {
            throw new ArithmeticException("input is infinite or NaN");
        }
        switch (mode) {
            case UNNECESSARY:
                Checks.checkRoundingUnnecessary(isMathematicalInt(x));
                return x;
            case FLOOR:
                if (x >= 0.0 || isMathematicalInt(x)) {
                    return x;
                } else {
                    // The cast truncates toward zero, so -2.5 becomes -2, and subtracting 1 gives
                    // -3.
                    return (long) x - 1;
                }
            case CEILING:
                if (x <= 0.0 || isMathematicalInt(x)) {
                    return x;
                } else {
                    return (long) x + 1;
                }
            case DOWN:
                return x;
            case UP:
                if (isMathematicalInt(x)) {
                    return x;
                } else {
                    // Moves away from zero after truncation: -2.5 gives -2 - 1 = -3, and 2.5 gives
                    // 2 + 1 = 3.
                    return (long) x + (x > 0 ? 1 : -1);
                }
            case HALF_EVEN:
                return Math.rint(x);
            case HALF_UP: {
                double z = Math.rint(x);
                // A tie is detected when x lies exactly 0.5 from the rint result; 2.5 then becomes
                // 3.0, and -2.5 becomes -3.0.
                if (Math.abs(x - z) == 0.5) {
                    return x + Math.copySign(0.5, x);
                } else {
                    return z;
                }
            }
            case HALF_DOWN: {
                double z = Math.rint(x);
                if (Math.abs(x - z) == 0.5) {
                    return x;
                } else {
                    return z;
                }
            }
            default:
                throw new AssertionError();
        }
    }

    public static long roundToLong(double x, RoundingMode mode) {
        double z = roundToDouble(x, mode);
        // Accepts z only if it is above -2^63 - 1 and below 2^63, so the cast to long stays in
        // range; a failure reports the original x and mode.
        Checks.checkInRange(-9.223372036854776E18 - z < 1.0 & z < 9.223372036854776E18, x, mode);
        return (long) z;
    }
}
