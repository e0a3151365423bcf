/*
 * Calls validators directly with settings strings, as FieldAnnotations validatorSettings would
 * supply them. A null result means valid; otherwise the result is the message text.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.InputFile;
import net.fenvetix.utils.jobpool.parameters.OutputFile;

public class ValidatorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void minMaxValidatorsCheckTheirBounds() {
        // Settings are the minimum and maximum. The bounds are inclusive, since 10 passes.
        IntegerMinMaxValidator ints = new IntegerMinMaxValidator(null, new String[]{"1", "10"});
        assertNull(ints.validate(10));
        assertEquals("Minimum allowed value is 1", ints.validate(0));
        // FieldAnnotations.NULL as the maximum leaves no upper bound, so 1e9 passes.
        DoubleMinMaxValidator doubles = new DoubleMinMaxValidator(null, new String[]{"0.5", FieldAnnotations.NULL});
        assertNull(doubles.validate(1e9));
        assertEquals("Minimum allowed value is 0.5", doubles.validate(0.4));
    }

    @Test
    public void stringValidatorChecksLengthAndPattern() {
        // Settings are the minimum length, the maximum length and a regular expression. "ab1" has
        // an allowed length of 3 but fails the pattern.
        StringValidator v = new StringValidator(null, new String[]{"2", "4", "[a-z]+"});
        assertNull(v.validate("abc"));
        assertEquals("Minimum allowed length of text is 2", v.validate("a"));
        assertEquals("Maximum allowed length of text is 4", v.validate("abcde"));
        assertEquals("Text should match regular expression [a-z]+", v.validate("ab1"));
    }

    @Test
    public void fileValidatorsCheckTheFile() throws Exception {
        InputFileValidator in = new InputFileValidator(null, null);
        // newFile creates an empty file, which is enough to count as an input file.
        assertNull(in.validate(new InputFile(tmp.newFile("in.txt").getPath())));
        assertEquals("Input is not a file", in.validate(new InputFile(new File(tmp.getRoot(), "missing").getPath())));
        OutputFileValidator out = new OutputFileValidator(null, null);
        // An output file that does not exist yet is valid.
        assertNull(out.validate(new OutputFile(new File(tmp.getRoot(), "new.png").getPath())));
        // An empty path counts as an output file that is not set.
        assertEquals("Output file is not set", out.validate(new OutputFile("")));
    }
}
