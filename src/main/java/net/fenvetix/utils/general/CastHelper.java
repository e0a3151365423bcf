package net.fenvetix.utils.general;

/**
 * For easier managing of datatypes. Determine whether a Object can be cast to
 * the desired type of whether it is numerical.
 */
public class CastHelper {

    /**
     * @param o An object to be examined.
     * @return True if o is a numeric value (a {@code Number} or a String parseable as int or double).
     */
    public static boolean isNumerical(Object o) {
        // Any Number returns true at once, with no parsing.
        if (o instanceof Number) {
            return true;
        }
        // A null o throws a NullPointerException here.
        String s = o.toString();
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            //ok, try next
        }
        try {
            // The int parse above accepts only integers, while this one also accepts decimals and
            // exponent forms.
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException ex) {
            //ok, not double
        }
        return false;
    }

    /**
     * @param o An object to be examined.
     * @return True if o is an {@code Integer} or its String form is parseable as int.
     */
    public static boolean isInteger(Object o) {
        // Only Integer is accepted directly. A Long or Short passes only if its text parses as an
        // int.
        if (o instanceof Integer) {
            return true;
        }
        String s = o.toString();
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            //ok, not integer
        }
        return false;
    }
}
