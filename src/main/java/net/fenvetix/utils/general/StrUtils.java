package net.fenvetix.utils.general;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class with static helper methods for Strings.
 *
 * @see java.lang.String
 */
public class StrUtils {

    /**
     * Test a String for containing matches for a regular expression pattern. Identical to
     * Pattern.matcher(test).find().
     *
     * @param test Source String
     * @param pattern Pattern to test.
     * @return True, if test contains a match for pattern.
     */
    public static boolean containsPattern(String test, Pattern pattern) {
        return pattern.matcher(test).find();
    }

    /**
     * Remove all occurrences of a regular expression Pattern from a source String. Replace with the
     * empty String "", i.e. just remove it. This is more performant than using escapeUnwanted
     * with empty escape Strings.
     *
     * @param source Source String
     * @param unwanted Pattern to remove.
     * @return A reference to a String with all matches deleted.
     */
    public static String removeUnwanted(String source, Pattern unwanted) {
        Matcher m = unwanted.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // An empty replacement has no group references, so no $ escaping is needed.
            m.appendReplacement(sb, ""); //maximum performance..
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Escape all occurrences of a regular expression Pattern from a source String. Replace with
     * the prefix and suffix pairs given, concatenating prefix+match+suffix for each match found in
     * order (so that the original string would be recreatable, if the prefix and suffix strings are
     * "known" in a programmatic sense).
     *
     * @param source Source String
     * @param unwanted Pattern to escape.
     * @param escapePre Prefix string with which to escape.
     * @param escapePost Suffix string.
     * @return A reference to a String with unwanted escaped as described.
     * @see #removeUnwanted(java.lang.String, java.util.regex.Pattern)
     */
    public static String escapeUnwanted(String source, Pattern unwanted, String escapePre, String escapePost) {
        if (escapePre == null) {
            escapePre = "";
        }
        if (escapePost == null) {
            escapePost = "";
        }
        // A $ or a backslash would be read as a group reference or an escape by appendReplacement.
        if (escapePre.contains("$") || escapePre.contains("\\")
                || escapePost.contains("$") || escapePost.contains("\\")) {
            throw new IllegalArgumentException("Escape strings cannot contain " + "$" + " or " + "\\");
        }
        Matcher m = unwanted.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // $0 re-inserts the whole match between the prefix and suffix. For example, "a" with
            // "[" and "]" gives "[a]".
            m.appendReplacement(sb, escapePre + "$0" + escapePost);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Concatenate an array of Strings to a single String.
     *
     * @param strings The array whose elements are to be concatenated. Non-null elements must be
     * Strings; null elements are skipped.
     * @param separator The separator to use to separate each pair of elements in the final string.
     * @return A String that contains each element of strings, separated by separator; if strings==null,
     * the empty String will be returned.
     */
    public static String catStrings(Object[] strings, String separator) {
        if (strings == null || strings.length == 0) {
            return "";
        }
        if (separator == null) { //allow use of null for "" separator
            separator = "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < strings.length; ++i) {
            // A null element is skipped but its separator may still be written, so {"a",null,"b"}
            // with "," gives "a,b"; when the last element is null a trailing separator remains, as
            // in "a," for {"a",null}.
            if (strings[i] == null) {
                continue;
            }
            // A non-String element throws a ClassCastException.
            buf.append((String) strings[i]);
            if (i < strings.length - 1) {
                buf.append(separator);
            }
        }
        return buf.toString();
    }

    /**
     * Concatenate a String c times to a single String, separated by separator. Single quotes in
     * string are doubled first.
     *
     * @param string The String to be repeated.
     * @param separator The separator to use to separate each pair of elements in the final string.
     * @param c A positive integer.
     * @return A String so that (s.split(separator,c)=string). Could be a "loop" around string
     * using separator.
     */
    public static String catStringTimes(String string, String separator, final int c) {
        if (string == null || c < 1) {
            return "";
        }
        // Quotes are doubled before repeating, so each copy of "it's" becomes "it''s".
        string = string.replaceAll("'", "''");
        if (separator == null) { //allow use of null for "" separator
            separator = "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < c; ++i) {
            buf.append(string);
            if (i < c - 1) {
                buf.append(separator);
            }
        }
        return buf.toString();
    }

    /**
     * Split a source String into a number of shorter strings, each at most sliceLength chars long.
     *
     * @param sourceString String from which to create slices.
     * @param sliceLength Length (number of characters) of each slice. Must be > 0.
     * @return An array of Strings representing and containing the source String's contents in
     * order without losses. If the source String is '111222233' and the length is 4, the array
     * would contain "1112", "2222" and "33".
     */
    public static String[] slice(final String sourceString, int sliceLength) {
        // A slice length below 1 yields an empty array instead of an error.
        if (sliceLength < 1) {
            return new String[0];
        }
        // The slice count rounds up. For example, length 9 with slices of 4 gives 3 slices.
        int sliceCount = sourceString.length() / sliceLength;
        if (sliceCount * sliceLength < sourceString.length()) {
            sliceCount++;
        }
        int sourceIndex = 0;
        int endIndex;
        String result[] = new String[sliceCount];
        for (int i = 0; i < sliceCount; i++) {
            endIndex = sourceIndex + sliceLength;
            if (endIndex > sourceString.length()) {
                endIndex = sourceString.length();
            }
            result[i] = sourceString.substring(sourceIndex, endIndex);
            sourceIndex += result[i].length();
        }
        return result;
    }

    /**
     * See {@link StrUtils#asString(double, int, int) } - uses at least 0 and at most 8 decimals.
     *
     * @param d Number to represent as String value.
     * @return The String representation of d with between 0 and 8 decimals.
     */
    public static String asString(final double d) {
        return asString(d, 0, 8);
    }

    /**
     * Represent a double value as appropriate String. This method will print as few as possible
     * decimals between minDecimals and maxDecimals (inclusive).
     *
     * @param d Value to represent.
     * @param minDecimals The minimum number of decimals to show in a String representation.
     * @param maxDecimals The maximum number of decimals to show - in certain circumstances, the
     * double's internal representation will be used when more decimals than this are necessary
     * for correct representation.
     * @return The representation of d in as many decimals as appropriate, with no unnecesssary
     * tailing zeros. If minDecimals is 0 and the truncated decimal value contains no info, the
     * dot and decimals will be truncated without trailing period.
     */
    public static String asString(double d, final int minDecimals, final int maxDecimals) {
        //start from the basic String representation of the double, round if it has more than
        //maxDecimals and pad to minDecimals
        String s = String.valueOf(d);
        int pointIdx = s.indexOf(".");
        if (pointIdx < 0) {
            // String.valueOf always uses "."; the "," branch is reached only if it ever does not.
            pointIdx = s.indexOf(",");
        }
        // Exponent forms such as "1.0E10" contain a "." too, so the decimal count below includes
        // the exponent.
        if (pointIdx < 0 && minDecimals > 0) {    //no decimals until now; we NEED at least one (space inclusive)
            pointIdx = s.length();    //the last char of the string is a "." and the index is one char higher than that
            s += ".";
        }
        if (pointIdx > 0) {
            int decCount = s.length() - 1 - pointIdx;
            if (decCount > maxDecimals) {
                double p = Math.pow(10, maxDecimals);
                d *= p;
                // For example, 3.14159 with maxDecimals 2 gives 314.159, which rounds to 314 and
                // becomes 3.14. Rounded as a double, so a product past the long range stays whole.
                double tmp = Math.floor(d + 0.5);
                s = String.valueOf(tmp / p);
                // Rounding may move the point and drop decimals: 9.999 becomes 10.0
                pointIdx = s.indexOf(".");
                decCount = s.length() - 1 - pointIdx;
            }
            while (decCount < minDecimals) {
                s += "0";
                ++decCount;
            }
        }
        // A fraction made only of zeros is dropped when minDecimals is 0, so "2.0" becomes "2".
        if (minDecimals <= 0 && pointIdx >= 0) {
            String tmp = s.substring(pointIdx + 1);
            if (tmp.replaceAll("0", "").equals("")) {
                s = s.substring(0, pointIdx);
            }
        }
        return s;
    }
}
