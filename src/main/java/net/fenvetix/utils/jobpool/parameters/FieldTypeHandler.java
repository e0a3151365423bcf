package net.fenvetix.utils.jobpool.parameters;

import net.fenvetix.utils.jobpool.parameters.gui.ValueComponent;

/**
 * Interface that defines how a supported field type is handled.
 */
public interface FieldTypeHandler {

    /**
     * Returns whether the given type can be handled by this handler class.
     *
     * This method is used to bind input field types to FieldTypeHandler classes.
     *
     * @param rawType the type of the field.
     * @return the field type this handler converts the raw type to. This type should be
     * convertible back by the {@link #convertType(Object, Class, Class)}
     * method; or null if it cannot be handled by this handler.
     */
    public Class getAsSupportedType(Class rawType);

    /**
     * Converts a given type to another type and value.
     * The specified value and actualType should be equal.
     * @param value the actual value.
     * @param actualType the actual class of the value.
     * @param returnType the expected return type.
     * @return the new value corresponding to the actual value.
     */
    public Object convertType(Object value, Class actualType, Class returnType);

    /**
     * Returns the value component that the given actual supportedType
     * should be displayed as on the GUI.
     * @param supportedType The type the FieldInstance is interpreted as.
     * This value is returned as a result of the {@link #getAsSupportedType(Class)}
     * method.
     * @param field the field that should be set on latest value update.
     * @param allowEdit whether edits should be allowed or not.
     * @return a ValueComponent instance.
     */
    public ValueComponent getValueComponentFor(Class supportedType, final FieldInstance field, boolean allowEdit);

}
