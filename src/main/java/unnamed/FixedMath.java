package unnamed;

/**
 * A fixed-point number with 8 fraction bits, used for map positions, speeds and angles in
 * degrees (0 points right, 90 down). Every operation returns a new value; only set changes this
 * one, so shared constants such as base stay as they are.
 */
public final class FixedMath {
    private static final int SHIFT = 8;
    public static final FixedMath ZERO = new FixedMath(0L);
    /**
     * An eighth of a turn.
     */
    public static final FixedMath base = new FixedMath(45L);
    private long value;

    public FixedMath(long whole) {
        value = whole << SHIFT;
    }

    private static FixedMath raw(long raw) {
        FixedMath f = new FixedMath(0L);
        f.value = raw;
        return f;
    }

    public void set(FixedMath other) {
        value = other.value;
    }

    public FixedMath mul(long factor) {
        return raw(value * factor);
    }

    public FixedMath div(long divisor) {
        return raw(value / divisor);
    }

    public boolean isLessThan(FixedMath other) {
        return value < other.value;
    }

    public boolean isGreaterThan(FixedMath other) {
        return value > other.value;
    }

    public int toInt() {
        return (int) (value >> SHIFT);
    }

    /**
     * The angle of the delta in degrees, 0 to under 360, from an integer atan over the octant.
     */
    public static FixedMath angleOf(int dy, int dx) {
        long ax = abs(dx);
        long ay = abs(dy);
        if (ax == 0L && ay == 0L) {
            return ZERO;
        }
        // atan(t) for t in 0..1 is close to 45t + 15.6t(1 - t) degrees (within 0.3).
        long t = (maxOf(ax, ay) == ax ? ay << SHIFT : ax << SHIFT) / maxOf(ax, ay);
        long a = 45L * t + divide(4000L * t * ((1L << SHIFT) - t), 256L << SHIFT);
        if (ay > ax) {
            a = (90L << SHIFT) - a;
        }
        if (dx < 0) {
            a = (180L << SHIFT) - a;
        }
        if (dy < 0) {
            a = (360L << SHIFT) - a;
        }
        return raw(a % (360L << SHIFT));
    }

    public static long maxOf(long a, long b) {
        return a > b ? a : b;
    }

    public static long divide(long a, long b) {
        return a / b;
    }

    public static long abs(long a) {
        return a < 0L ? -a : a;
    }
}
