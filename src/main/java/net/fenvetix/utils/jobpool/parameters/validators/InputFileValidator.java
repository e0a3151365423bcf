/*
 * Checks an input file parameter in order: it must be set with a non-empty name, must be a file
 * and must be readable; the message of the first failing check is returned.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;
import net.fenvetix.utils.jobpool.parameters.InputFile;

public class InputFileValidator extends ParameterValidator<InputFile> {
    public InputFileValidator(FieldInstance field, String[] settings) {
        super(field, settings);
    }

    @Override
    public String uiValidationRules() {
        return "File must exist and be readable";
    }

    @Override
    public String validate(InputFile param) {
        if(param==null || param.getName().equals("")) return "Input file is not set";

        if(!param.isFile()) return "Input is not a file";

        if(!param.canRead()) return "Input file is not readable";

        return null;
    }
}
