package net.fenvetix.utils.general;

/**
 * A class for utility methods with regards to FASTA files.
 */
public class FastaUtils {

    /**
     * All possible types for a line in a FASTA file or FASTA stream.
     */
    public enum FastaLineType {

        /**
         * A comment line starting with ';' or '#'.
         */
        COMMENT,
        /**
         * A header line starting with '>' and containing any info the writer deemed appropriate.
         */
        HEADER,
        /**
         * A sequence line containing arbitrary characters to be interpreted as the underlying protein/DNA sequence.
         */
        SEQUENCE,
        /**
         * This type can be used for lines that cannot be assigned to any of the known types.
         */
        OTHER
    }

    /**
     * Determine the type of a given FASTA file line. Since type determination is very simple, this can also be
     * used for stream data.
     *
     * @param fastaLine A FASTA file line to be assigned a type.
     * @return The type of the line given, as an instance of the {@link FastaLineType} enum.
     */
    public static FastaLineType getFastaLineType(String fastaLine) {
        // A null or empty line is treated as OTHER, not as an empty SEQUENCE.
        if (fastaLine == null) {
            return FastaLineType.OTHER;
        }
        if (fastaLine.length() < 1) {
            return FastaLineType.OTHER;
        }
        if (fastaLine.startsWith(";")) {
            return FastaLineType.COMMENT;
        }
        if (fastaLine.startsWith("#")) {
            return FastaLineType.COMMENT;
        }
        if (fastaLine.startsWith(">")) {
            return FastaLineType.HEADER;
        }
        // Any other first character, including whitespace, counts as sequence data.
        return FastaLineType.SEQUENCE;
    }
}
