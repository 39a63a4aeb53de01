/*
 * Holds two fixed arrays of attribute resource ids, one with a single id and one with a pair.
 */
package app.res.attrs;

public final class AttrIds {
    public static final int[] singleAttrs = {0x7f040457};
    public static final int[] pairAttrs = {0x7f040455, 0x7f040456};
}
