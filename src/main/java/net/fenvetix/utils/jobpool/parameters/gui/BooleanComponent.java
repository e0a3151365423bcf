package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows a checkbox to provide the user a way to toggle boolean parameters.
 *
 */
public class BooleanComponent extends ValueComponent<Boolean> implements ActionListener {
    
    /** The checkbox that displays the arg value as well as allows the user to
     * edit it.
     */
    private final JCheckBox booleanCheckBox;
    
    /** 
     * Constructor that initialises the checkbox. If the editing of this
     * field is not allowed, the checkbox is setup to be non-editable.
     * <p>
     * The tooltip text and the checkbox's 'editable' property are set
     * accordingly.
     * 
     * @param field The field set by the user.
     * 
     * @param allowEdit True if the user can edit this field.
     * 
     */
    public BooleanComponent(FieldInstance field, boolean allowEdit) {
	super(field, allowEdit);
	
	booleanCheckBox = new JCheckBox();
	booleanCheckBox.addActionListener(this);
	// The listener is registered before the first value is set, so setting the initial value runs
	// through the same path as a user toggle.
	setFieldValue((Boolean)field.getValue());
	
        booleanCheckBox.setToolTipText(getToolTipText());
	add(booleanCheckBox);
	
	// Disabling rather than hiding keeps the current value visible for read-only fields.
	booleanCheckBox.setEnabled(allowEdit);
	validate();
    }
    
    @Override
    protected void updateUIWithValue(Boolean newValue) {
	// A null field value, which an optional field may have, shows as an unticked box.
	booleanCheckBox.setSelected(newValue != null && newValue);
    }
    
    /**
     * Updates the field value according to the checkbox state.
     * 
     * @param e The event that triggered this action.
     *
     */
    public void actionPerformed(ActionEvent e) {
	// Clicking the checkbox toggles it first, so isSelected already holds the new state.
	setFieldValue(booleanCheckBox.isSelected());
    }
    
}
