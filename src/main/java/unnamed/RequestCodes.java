package unnamed;

/**
 * Request and result codes: each call gives a new value in 1..0xFFFF, as the support library requires
 * of codes passed to startActivityForResult.
 */
public class RequestCodes {
    private static int last;

    public static synchronized int next() {
        last = last % 0xFFFF + 1;
        return last;
    }
}
