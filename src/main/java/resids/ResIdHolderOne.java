/*
 * Exposes one constant int, resId, fixed once by a static initializer.
 */
package resids;

public final class ResIdHolderOne {

    public static final int resId;

    static {
        resId = 0x7f070057;
    }
}
