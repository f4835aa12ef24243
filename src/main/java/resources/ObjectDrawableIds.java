package resources;

/**
 * Resource id constant.
 */
public final class ObjectDrawableIds {
    /**
     * Fixed drawable resource id; callers get this int value directly, not a lookup by name.
     */
    public static final int DRAWABLE_ID = 2130837541;
}
