/*
 * Abstract base for parameter checks: each subclass takes the field and a settings array in its
 * constructor, validate returns null for an accepted value or an error message otherwise, and
 * uiValidationRules returns the rules as text for display.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;

public abstract class ParameterValidator<T>{
    protected final FieldInstance field;

    public ParameterValidator(FieldInstance field, String[] settings) {
        this.field = field;
        if(settings==null) {
            settings = new String[0];
            return;
        }
        // FieldAnnotations.NULL marks a setting that is not set
        for(String s: settings){
            if (s == null || s.equals(FieldAnnotations.NULL)) {
                s = null;
            }
        }
    }

    public abstract String validate(T param);

    public abstract String uiValidationRules();
}
