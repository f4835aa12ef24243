/*
 * Holds integer attribute ids grouped by the kind of widget they style, kept as public constants
 * for other code to pass in. Each array lists its ids in ascending order, which is the order
 * Android expects when styled attributes are obtained.
 */
package app.resources;

// Attribute id arrays used to read styled attributes.
public final class ResourceIdArrays {
    public static final int[] accentColorIds = new int[]{
            2130968790,
            2130969661
    };

    public static final int[] toolbarIds = new int[]{
            2130969567,
            2130969568,
            2130969569,
            2130969570
    };

    public static final int[] dividerIds = new int[]{
            2130969368
    };

    public static final int[] cardIds = new int[]{
            2130969154,
            2130969155,
            2130969156,
            2130969320,
            2130969372,
            2130969383,
            2130969431,
            2130969563,
            2130969564,
            2130969609
    };

    /**
     * Holds the same ids as cardIds except 2130969431, so from the seventh entry on, the same
     * index points to a different id in the two arrays.
     */
    public static final int[] listItemIds = new int[]{
            2130969154,
            2130969155,
            2130969156,
            2130969320,
            2130969372,
            2130969383,
            2130969563,
            2130969564,
            2130969609
    };

    public static final int[] chipIds = new int[]{
            2130969879,
            2130969880,
            2130969881,
            2130969882
    };
}
