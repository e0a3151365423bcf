package net.fenvetix.utils.jobpool.parameters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fenvetix.utils.jobpool.parameters.validators.DefaultValidator;
import net.fenvetix.utils.jobpool.parameters.validators.ParameterValidator;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAnnotations {

    /**
     * Sentinel default for validatorSettings, since an annotation member cannot default to null.
     */
    public String NULL = "$$$[NULL]$$$_represents_null";

    /**
     * The name of the field.
     * @return Name of the field.
     */
    String name() default "Unknown";

    /**
     * The description of the field.
     * @return Description of the field.
     */
    String description() default "Description not available";

    /**
     * Whether the field is internally used or not.
     * @return Whether the field is internally used or not.
     */
    boolean internal() default false;

    /**
     * Whether the field is optional or not.
     * @return Whether the field is optional or not.
     */
    boolean optional() default false;

    /**
     * A custom ParameterValidator to validate the field.
     * @return A custom ParameterValidator to validate the field.
     */
    Class<? extends ParameterValidator> validator() default DefaultValidator.class;

    /**
     * Arguments that can be used by the validator. This is an alternative to hard-coding everything to the validator.
     * Using this and hard-coding the arguments into the validator it is possible to have validators with different arguments.
     * @return Arguments that can be used by the validator.
     */
    String[] validatorSettings() default NULL;

    /**
     * The preferred number of lines the GUI component should occupy.<br/>
     * <br/>
     * NOTE: This is a 'soft suggestion' field. That is, the GUI component may have other preferences and may ignore this field.
     * @return The preferred number of lines the GUI component should occupy.
     */
    int lines() default 1;

}
