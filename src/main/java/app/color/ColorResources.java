/*
 * Holds four integer color identifiers as constants, each assigned once in a static initializer
 * when the class first loads.
 */
package app.color;

public final class ColorResources {
    public static final int colorAccent;

    public static final int colorBackground;
    public static final int colorDivider;
    public static final int colorPrimary;
    static {
        colorPrimary = 2131099718;
        colorAccent = 2131099719;
        colorDivider = 2131099720;
        colorBackground = 2131099721;
    }
}
