package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;
import net.fenvetix.utils.jobpool.parameters.SyncEnumSet;

/**
 * Shows a list of checkboxes to provide the user a way to toggle the
 * Enum values to or from the enumSet.
 *
 */
public class EnumSetComponent<E extends Enum<E>>
	extends ValueComponent<SyncEnumSet<E>>
        implements ActionListener {

    /** The Enum type of the value. */
    private final Class<E> enumClass;

    /** The map of enum objects to checkboxes. */
    private final HashMap<E, JCheckBox> enumToBox =
	    new HashMap<E, JCheckBox>(4);

    /** The map of checkboxes to enum objects. */
    private final HashMap<JCheckBox, E> boxToEnum =
            new HashMap<JCheckBox, E>(4);

    /**
     * Constructor that initialises the checklist. If the editing of
     * this field is not allowed, the checkboxes are setup to be
     * non-editable.
     * <p>
     * The tooltip text and the checkboxes' 'editable' property are set
     * accordingly.
     * 
     * @param field The field set by the user.
     * 
     * @param allowEdit True if the user can edit this field.
     * 
     */
    public EnumSetComponent(FieldInstance field, boolean allowEdit) {
	super(field, allowEdit);

	// Get the enum type of the field
	enumClass = ((SyncEnumSet)field.getValue()).getElementType();
	
        for (E e : SyncEnumSet.allOf(enumClass)) {
            JLabel l = new JLabel(e.toString());
            JCheckBox b = new JCheckBox();
            b.setEnabled(allowEdit);
            b.setToolTipText(getToolTipText());
            l.setToolTipText(getToolTipText());
            l.setLabelFor(b);
            
            if (allowEdit) {
                // A read-only field gets no listener, and its boxes are also disabled.
                b.addActionListener(this);
            }
            
            add(l);
            add(b);
            
            // Map the new enum object to checkbox and vice versa
            enumToBox.put(e, b);
            boxToEnum.put(b, e);
        }
        
	setFieldValue((SyncEnumSet)field.getValue());
	setBorder(BorderFactory.createEtchedBorder());
	// There is one row per constant, with the label in the first column and the checkbox in the
	// second.
	setLayout(new GridLayout(boxToEnum.size(), 2));
	setVisible(true);

	validate();
    }

    /**
     * Matches the checkboxes with the parameter value.
     * 
     * @param newValue The new value of the field.
     *
     */
    protected void updateUIWithValue(SyncEnumSet<E> newValue) {
        // Make sure the new value shows on the GUI. Uncheck and check
        // the checkboxes according to the updated value.
        for (JCheckBox b : boxToEnum.keySet()) {
	    // Every box is cleared first, so constants removed from the set become unchecked.
	    b.setSelected(false);
	}
        
	for (E e : newValue) {
	    enumToBox.get(e).setSelected(true);
	}
    }
    
    /**
     * This method is called when any of the checkboxes is checked or
     * unchecked. As this triggers a change in the parameter value, it
     * is also handled here.
     * 
     * @param e Unused event as this method is called when any of the
     * checkboxes is clicked.
     * 
     */
    public void actionPerformed(ActionEvent e) {
        // A new set is built from every box on each click, so the field always receives a fresh
        // set and never a modified one.
        SyncEnumSet<E> newSet = SyncEnumSet.noneOf(enumClass);
        
	for (JCheckBox b : boxToEnum.keySet()) {
	    if (b.isSelected()) {
		newSet.add(boxToEnum.get(b));
	    }
	}
        
	setFieldValue(newSet);
    }
    
}
