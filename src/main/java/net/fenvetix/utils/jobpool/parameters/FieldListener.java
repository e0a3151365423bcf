/*
 * Callback for a FieldInstance's value changes and for values its validator rejects.
 */
package net.fenvetix.utils.jobpool.parameters;

public interface FieldListener<T> {

    public void fieldValueChanged(final FieldInstance field, final T newValue);

    public void validationFailed(final FieldInstance field, final String reason);

}
