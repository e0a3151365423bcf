/*
 * Checks an output file parameter: it must be set with a non-empty name, and if it already exists
 * it must be writable.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;
import net.fenvetix.utils.jobpool.parameters.OutputFile;

public class OutputFileValidator extends ParameterValidator<OutputFile> {
    public OutputFileValidator(FieldInstance field, String[] settings) {
        super(field, settings);
    }

    @Override
    public String uiValidationRules() {
        return "File must be writable";
    }

    @Override
    public String validate(OutputFile param) {
        if(param==null || param.getName().equals("")) return "Output file is not set";

        // A file that does not exist yet passes, since only existing files are checked for
        // writability.
        if(param.exists() && !param.canWrite()) return "Output file is not writable";

        return null;
    }
}
