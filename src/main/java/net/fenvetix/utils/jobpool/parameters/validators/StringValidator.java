/*
 * Checks a String parameter against an optional minimum length, maximum length and regular
 * expression taken from three settings, and builds the matching rule text for the user once in the
 * constructor.
 */
package net.fenvetix.utils.jobpool.parameters.validators;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;

public class StringValidator extends ParameterValidator<String> {
    private final Integer minLength;
    private final Integer maxLength;
    private final String regExp;

    private final String uiRules;

    public StringValidator(FieldInstance field, String[] settings) {
        super(field, settings);
        if (settings[0] == null || settings[0].equals(FieldAnnotations.NULL)) {
            minLength = null;
        } else {
            // Every character other than a digit or minus sign is stripped before parsing a
            // length, so "10 chars" gives 10.
            minLength = Integer.parseInt(settings[0].replaceAll("[^0123456789-]", ""));
        }
        if (settings[1] == null || settings[1].equals(FieldAnnotations.NULL)) {
            maxLength = null;
        } else {
            maxLength = Integer.parseInt(settings[1].replaceAll("[^0123456789-]", ""));
        }
        if (settings[2] == null || settings[2].equals(FieldAnnotations.NULL)) {
            regExp = null;
        } else {
            // The expression is kept exactly as given, without stripping.
            regExp = settings[2];
        }

        // With minimum length 2 and expression [a-z]+ the text is "minimum length: 2, matching
        // expression: [a-z]+".
        StringBuilder uiRulesBuilder=new StringBuilder("");

        if(minLength!=null){
            uiRulesBuilder.append("minimum length: "); uiRulesBuilder.append(minLength);
        }

        if(maxLength!=null){
            if(uiRulesBuilder.length()>0)uiRulesBuilder.append(", ");
            uiRulesBuilder.append("maximum length: "); uiRulesBuilder.append(maxLength);
        }

        if(regExp!=null){
            if(uiRulesBuilder.length()>0)uiRulesBuilder.append(", ");
            uiRulesBuilder.append("matching expression: "); uiRulesBuilder.append(regExp);
        }

        uiRules=uiRulesBuilder.toString();
    }

    @Override
    public String uiValidationRules() {
        return uiRules;
    }

    @Override
    public String validate(String param) {
        // A null value fails here only when a minimum length above zero is set; otherwise the
        // length checks skip it.
        if(param==null && minLength!=null && minLength>0)return "Cannot be empty";
        if(minLength != null && param!=null && param.length()<minLength) return "Minimum allowed length of text is " + minLength;
        if(maxLength != null && param!=null && param.length()>maxLength) return "Maximum allowed length of text is " + maxLength;
        // && binds tighter than ||, so with an expression set a null value fails and any other
        // value must match it as a whole, as String.matches requires; "abc1" fails [a-z]+.
        if(regExp != null && param==null || regExp != null && !param.matches(regExp)) return "Text should match regular expression " + regExp;
        return null;
    }
}
