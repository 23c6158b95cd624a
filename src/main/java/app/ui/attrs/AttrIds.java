/*
 * Holds one public static array of thirteen integer IDs in a fixed order; the class has no other
 * members.
 */
package app.ui.attrs;

public final class AttrIds {
    public static final int[] styleableIds = {
            16843037,
            2130903970,
            2130903971,
            2130903972,
            2130903973,
            2130903974,
            2130903975,
            2130903976,
            2130903977,
            2130903978,
            2130903979,
            2130903980,
            2130903981,
    };

}
