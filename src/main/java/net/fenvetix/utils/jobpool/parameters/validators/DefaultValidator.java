/*
 * Accepts every value: validate always returns null, meaning no error, and uiValidationRules
 * returns an empty string, so no rules are shown.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

public class DefaultValidator extends ParameterValidator {
    public DefaultValidator(FieldInstance field, String[] settings) {
        super(field, settings);
    }

    @Override
    public String uiValidationRules() {
        return "";
    }

    @Override
    public String validate(Object param) {
        return null;
    }
}
