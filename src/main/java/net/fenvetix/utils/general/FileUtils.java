package net.fenvetix.utils.general;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * A class with static helper methods for files.
 */
public class FileUtils {

    private static final int BUFFERSIZE              = 4096;    //4k
    /**
     * This caps the scan for files without any line separator. It counts chars read, not bytes.
     */
    private static final int MAXBYTESFOREOLRECOGNITION = (1 << 24);    //16MB

    /**
     * This enum represents possible EOL settings for writing files.
     */
    public enum EOLStyle {    //NOPMD - keep LF, CR, CRLF

        /**
         * Unknown style. Equals the empty string.
         */
        UNKNOWN() {

            @Override
            public final String EOL() {
                return "";
            }
        },
        /**
         * Unix-style LF lineseparator ("\n").
         */
        LF() {

            @Override
            public final String EOL() {
                return "\n";
            }
        },
        /**
         * Classic Mac-style CR lineseparator ("\r").
         */
        CR() {

            @Override
            public final String EOL() {
                return "\r";
            }
        },
        /**
         * Windows-style CRLF lineseparator ("\r\n").
         */
        CRLF() {

            @Override
            public final String EOL() {
                return "\r\n";
            }
        },
        /**
         * The EOL style the current system(/JRE) is set to use by default.
         */
        SYSTEM() {

            @Override
            public final String EOL() {
                return System.getProperty("line.separator");
            }
        };

        /**
         * Get the String represented by this EOL style.
         *
         * @return the String represented by this EOL style. Will not be null,
         *      but could equal the empty String ("").
         */
        public abstract String EOL();
    }

    /**
     * Quickly determine the (most propable) line separator style used in a (textfile) File. The file is read
     * until the first line separator is found, but at most the first 16M characters; the style of that first
     * separator is returned. If none is found, UNKNOWN is returned.
     *
     * @param file File to read and determine EOL style for.
     * @return EOLStyle of file.
     * @throws FileNotFoundException if File does not exist or points to a directory.
     * @throws IOException if there is a problem reading from file.
     */
    public static EOLStyle getFileEOLStyle(File file) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(file));
        char[]         buf = new char[BUFFERSIZE];
        EOLStyle       eolStyle = EOLStyle.UNKNOWN;
        boolean        found    = false;
        boolean        lastWasCR = false;

        // The loop shrinks this below BUFFERSIZE near the cap. It ends the loop once it reaches 0.
        int            nextReadBytes = BUFFERSIZE;
        int            lastReadBytes = 0;
        int            totalReadBytes = 0;

        while (nextReadBytes > 0 && !found &&
                (lastReadBytes = br.read(buf, 0, nextReadBytes)) > 0) {
            totalReadBytes += lastReadBytes; //only for MAXBYTESFOREOLRECOGNITION
            // For example, after 16M - 4096 chars the next read asks only for the rest, so the
            // total never passes the cap.
            if (totalReadBytes + BUFFERSIZE > MAXBYTESFOREOLRECOGNITION) {
                nextReadBytes = MAXBYTESFOREOLRECOGNITION - totalReadBytes;
            }
            // A CR at the end of the previous buffer is resolved by the first char of this one.
            if (lastWasCR) {
                if (buf[0] == '\n') {
                    eolStyle = EOLStyle.CRLF;
                } else {
                    eolStyle = EOLStyle.CR;
                }
                found = true;
                lastWasCR = false;
            }
            for (int i = 0; i < lastReadBytes && !found; i++) {
                if (buf[i] == '\n') {
                    eolStyle = EOLStyle.LF;
                    found = true;
                } else if (buf[i] == '\r') {
                    // A trailing CR cannot be classified until the next read shows whether LF
                    // follows.
                    if (i >= lastReadBytes - 1) { //we are at the end of the buffer
                        lastWasCR = true; //last position in last buffer was CR; wait for next round
                    } else {
                        if (buf[i + 1] == '\n') {
                            eolStyle = EOLStyle.CRLF;
                        } else {
                            eolStyle = EOLStyle.CR;
                        }
                        found = true;
                    }
                }
            }
        }
        // The reader is not closed if a read throws.
        br.close();
        // If the file ends right after a lone CR, there is no next buffer, so the style is settled
        // here.
        if (eolStyle.equals(EOLStyle.UNKNOWN) && lastWasCR) { //apparently ended on single CR
            eolStyle = EOLStyle.CR;
        }
        return eolStyle;
    }

    /**
     * Find and return the directory that a class was loaded from (the directory containing the .jar if the
     * class was loaded from a jar). Note that this method is NOT reliable, since some ClassLoaders may not
     * return a location for a Class, or a location that is not a valid local file.
     *
     * @param c The Class for which a path is to be found.
     * @return The directory as a File object or null if no directory was found.
     */
    public static File getClassPath(Class c) {
        File toReturn;
        try {
            // getCodeSource() may return null, and so may getLocation(). The resulting exception
            // is caught below and yields null.
            toReturn = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            toReturn = new File(toReturn.getAbsolutePath());
            // A jar location is a file, so its parent directory is used instead.
            if (toReturn.isFile()) {
                toReturn = new File(toReturn.getParent());
            }
            if (toReturn.isDirectory()) {
                return toReturn;
            }
            System.out.println(toReturn);
            return null; //location found, but it is not a directory
        } catch (Exception ex) {
            return null;
        }
    }
}
