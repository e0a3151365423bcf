/*
 * Checks small general helpers against concrete inputs and edge cases: string joining, slicing,
 * number formatting and escaping, and detecting a file's line-ending style. Further tests cover
 * numeric checks and FASTA line kinds, unordered pairs, a read-only iterator, a pausable timer,
 * comparables that stay distinct at equal values, and a banded virtual matrix. Files for the
 * line-ending cases go to a temporary folder that the rule deletes after each test.
 */
package net.fenvetix.utils.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenvetix.utils.general.FastaUtils.FastaLineType;
import net.fenvetix.utils.general.FileUtils.EOLStyle;

public class HelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void strUtils() {
        // A null element is skipped, so no separator appears twice.
        assertEquals("a,b", StrUtils.catStrings(new String[]{"a", null, "b"}, ","));
        // Slicing by 4 leaves the remainder as a shorter last piece; a width of 0 yields no
        // pieces.
        assertArrayEquals(new String[]{"abcd", "efgh", "i"}, StrUtils.slice("abcdefghi", 4));
        assertEquals(0, StrUtils.slice("abc", 0).length);
        // With these arguments 3.14159 is cut to two decimals and 2.0 padded to two, while the
        // one-argument form prints 2.0 without a fraction.
        assertEquals("3.14", StrUtils.asString(3.14159, 0, 2));
        assertEquals("2", StrUtils.asString(2.0));
        assertEquals("2.00", StrUtils.asString(2.0, 2, 8));
        // rounding moves the point or drops decimals
        assertEquals("10", StrUtils.asString(9.999, 0, 2));
        assertEquals("1.000", StrUtils.asString(1.0004, 3, 3));
        // Rounding -0.4 to no decimals must print 0 without a minus sign.
        assertEquals("0", StrUtils.asString(-0.4, 0, 0));
        // scaled by 10^8 this is past the long range
        assertEquals("1.23456789012345E11", StrUtils.asString(123456789012.345));
        Pattern digits = Pattern.compile("[0-9]");
        // Each unwanted match is wrapped in the given prefix and suffix.
        assertEquals("a[1]b[2]", StrUtils.escapeUnwanted("a1b2", digits, "[", "]"));
        try {
            // A $ prefix with a null suffix must be rejected with IllegalArgumentException.
            StrUtils.escapeUnwanted("a1", digits, "$", null);
            fail("$ accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Writes the content as UTF-8 to a fresh temporary file and returns the style detected for it.
     */
    private EOLStyle eolOf(String content) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return FileUtils.getFileEOLStyle(f);
    }

    @Test
    public void fileEolStyle() throws Exception {
        // The first line ending found decides the style: LF before CRLF gives LF and the reverse
        // gives CRLF. A lone CR counts as CR even at the end of the file, and no line ending gives
        // UNKNOWN.
        assertEquals(EOLStyle.LF, eolOf("a\nb\r\n"));
        assertEquals(EOLStyle.CRLF, eolOf("a\r\nb\n"));
        assertEquals(EOLStyle.CR, eolOf("a\rb\n"));
        assertEquals(EOLStyle.CR, eolOf("ab\r"));
        assertEquals(EOLStyle.UNKNOWN, eolOf("ab"));
    }

    @Test
    public void castHelperAndFastaLines() {
        // Both strings and boxed numbers are accepted. Long.MAX_VALUE must not count as an
        // integer, so the range that isInteger checks is narrower than long's.
        assertTrue(CastHelper.isNumerical("1.5e3"));
        assertTrue(CastHelper.isNumerical(5L));
        assertFalse(CastHelper.isNumerical("abc"));
        assertTrue(CastHelper.isInteger("12"));
        assertFalse(CastHelper.isInteger("1.5"));
        assertFalse(CastHelper.isInteger(Long.MAX_VALUE));

        // '>' marks a header, ';' or '#' a comment and other text a sequence; empty and null lines
        // are OTHER.
        assertEquals(FastaLineType.HEADER, FastaUtils.getFastaLineType(">seq1"));
        assertEquals(FastaLineType.COMMENT, FastaUtils.getFastaLineType(";note"));
        assertEquals(FastaLineType.COMMENT, FastaUtils.getFastaLineType("#note"));
        assertEquals(FastaLineType.SEQUENCE, FastaUtils.getFastaLineType("ACGT"));
        assertEquals(FastaLineType.OTHER, FastaUtils.getFastaLineType(""));
        assertEquals(FastaLineType.OTHER, FastaUtils.getFastaLineType(null));
    }

    @Test
    public void pairIsUnordered() {
        // The order of the two values must change neither equals nor hashCode.
        Pair<String> ab = new Pair<>("a", "b");
        assertEquals(ab, new Pair<>("b", "a"));
        assertEquals(ab.hashCode(), new Pair<>("b", "a").hashCode());
        assertNotEquals(ab, new Pair<>("a", "c"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void readonlyIteratorRefusesRemove() {
        ReadonlyIterator<String> it = new ReadonlyIterator<>(Arrays.asList("a"));
        assertEquals("a", it.next());
        it.remove();
    }

    @Test
    public void timerLeavesPausedTimeOut() throws Exception {
        Timer timer = new Timer();
        timer.start();
        timer.pause();
        Thread.sleep(200);
        timer.unPause();
        timer.stop();
        // The 200 ms spent paused must show up in the paused time. The execution time covers only
        // start to pause and unPause to stop, so it must stay under 100 ms.
        assertTrue(timer.getPausedTime() >= TimeUnit.MILLISECONDS.toNanos(200));
        assertTrue(timer.getExecutionTime() < TimeUnit.MILLISECONDS.toNanos(100));
    }

    @Test
    public void uniqueComparablesOfEqualValuesStayApart() {
        // A TreeSet drops elements that compare equal, so a size of 3 shows the two "x" wrappers
        // compare unequal. The first "x" created sorts after the second one.
        TreeSet<UniqueComparable<String>> set = new TreeSet<>();
        UniqueComparable<String> first = new UniqueComparable<>("x");
        set.add(first);
        set.add(new UniqueComparable<>("x"));
        set.add(new UniqueComparable<>("a"));
        assertEquals(3, set.size());
        assertEquals("a", set.first().value());
        assertSame(first, set.last());
    }

    @Test
    public void virtualMatrixBand() {
        // Cells one step off the diagonal keep what is set, and an unset diagonal cell reads null.
        // A cell four steps off ignores the write and reads -1, the value passed last to the
        // constructor.
        VirtualMatrix<Integer> m = new VirtualMatrix<>(5, 5, 1, 0, -1);
        m.set(2, 3, 7);
        m.set(3, 2, 8);
        assertEquals(Integer.valueOf(7), m.get(2, 3));
        assertEquals(Integer.valueOf(8), m.get(3, 2));
        assertNull(m.get(1, 1));
        m.set(0, 4, 9);
        assertEquals(Integer.valueOf(-1), m.get(0, 4));
        // Row 5 and column -1 each lie just outside the 5 by 5 range and must throw.
        for (int[] ij : new int[][]{{5, 0}, {0, -1}}) {
            try {
                m.get(ij[0], ij[1]);
                fail("out of bounds accepted");
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }
}
