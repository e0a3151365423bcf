/*
 * Checks an Integer against optional inclusive bounds taken from the first two settings, with rule
 * text for the user built once in the constructor.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;

public class IntegerMinMaxValidator extends ParameterValidator<Integer> {
    private Integer min;
    private Integer max;
    private String uiRules;

    public IntegerMinMaxValidator(FieldInstance field, String[] settings) {
        super(field, settings);
        if (settings[0] == null || settings[0].equals(FieldAnnotations.NULL)) {
            min = null;
        } else {
            // Every character other than a digit or minus sign is removed before parsing, so
            // "1,000" gives 1000 and " -5 " gives -5; null or FieldAnnotations.NULL leaves the
            // bound unset.
            min = Integer.parseInt(settings[0].replaceAll("[^0123456789-]", ""));
        }
        if (settings[1] == null || settings[1].equals(FieldAnnotations.NULL)) {
            max = null;
        } else {
            max = Integer.parseInt(settings[1].replaceAll("[^0123456789-]", ""));
        }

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
    public String validate(Integer param) {
        // Returns null when the value lies within the set bounds; the minimum is tested before the
        // maximum.
        if(min != null && param < min) return "Minimum allowed value is " + min;
        if(max != null && param > max) return "Maximum allowed value is " + max;
        return null;
    }

    @Override
    public String uiValidationRules() {
        return uiRules;
    }
}
