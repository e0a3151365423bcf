/*
 * Checks a Double against optional inclusive bounds read from two settings, and builds the rule
 * text shown to the user once, in the constructor.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;

public class DoubleMinMaxValidator extends ParameterValidator<Double> {
    private Double min;
    private Double max;
    private String uiRules;

    public DoubleMinMaxValidator(FieldInstance field, String[] settings) {
        super(field, settings);
        // settings[0] is the minimum and settings[1] the maximum; null or FieldAnnotations.NULL
        // leaves that bound unset, and any other text must parse as a double.
        if (settings[0] == null || settings[0].equals(FieldAnnotations.NULL)) {
            min = null;
        } else {
            min = Double.parseDouble(settings[0]);
        }
        if (settings[1] == null || settings[1].equals(FieldAnnotations.NULL)) {
            max = null;
        } else {
            max = Double.parseDouble(settings[1]);
        }

        // With min 1.5 and max 10 the text is "minimum: 1.5, maximum: 10.0"; with only max set it
        // is "maximum: 10.0".
        StringBuilder uiRulesBuilder=new StringBuilder("");

        if(min!=null){
            uiRulesBuilder.append("minimum: "); uiRulesBuilder.append(min);
        }

        if(max!=null){
            if(uiRulesBuilder.length()>0)uiRulesBuilder.append(", ");
            uiRulesBuilder.append("maximum: "); uiRulesBuilder.append(max);
        }

        uiRules=uiRulesBuilder.toString();
    }

    @Override
    public String validate(Double param) {
        // The minimum is tested before the maximum, and a value equal to a bound passes.
        if(min != null && param < min) return "Minimum allowed value is " + min;
        if(max != null && param > max) return "Maximum allowed value is " + max;
        return null;
    }

    @Override
    public String uiValidationRules() {
        return uiRules;
    }
}
