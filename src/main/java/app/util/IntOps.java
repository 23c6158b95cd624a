package app.util;

/**
 * Arithmetic for the filler fields. Only the callers' scratch values go through here, so the
 * results only need to be deterministic; overflow wraps as Java int math does.
 */
public final class IntOps {

    /**
     * combine(2, 3, 4, 1) gives 9.
     */
    public static int combine(int a, int b, int c, int d) {
        return a * b + c - d;
    }

    /**
     * mix(5, 3, 2, 4) gives 6 + 8 = 14.
     */
    public static int mix(int a, int b, int c, int d) {
        return (a ^ b) + c * d;
    }

    public static double combine(double a, double b, double c, double d) {
        return a * b + c - d;
    }
}
