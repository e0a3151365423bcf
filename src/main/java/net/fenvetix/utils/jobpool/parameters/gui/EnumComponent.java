package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows a list of radioButtons to provide the user a way to select one of
 * the valid Enum constants.
 *
 */
public class EnumComponent<E extends Enum<E>>
        extends ValueComponent<E> {

    /** The Enum type of the value. */
    private Class<E> enumType;
    
    /** The map of enum objects to radiobuttons. */
    private final HashMap<E, JRadioButton> enumToButtonMap;
    
    /** The radiobutton group holding a button for each constant. */
    private ButtonGroup enumButtonGroup;

    /** 
     * Constructor that initialises the radiobutton group. If the editing of
     * this field is not allowed, the radiobuttons are setup to be
     * non-editable.
     * <p>
     * The tooltip text and the radiobuttons' 'editable' property are set
     * accordingly. As are the text values shown on the components.
     * 
     * @param field The field set by the user.
     * 
     * @param allowEdit True if the user can edit this field.
     * 
     */
    public EnumComponent(FieldInstance field, boolean allowEdit) {
        super(field, allowEdit);
        initComponents();
        
        // The map is filled in the loop below; updateUIWithValue looks each value up here.
        enumToButtonMap = new HashMap<E, JRadioButton>(8);
	
        // Get the enum type of the field
        enumType = getValueType();
        
        for (E ec : enumType.getEnumConstants()) {
            JRadioButton rb = new JRadioButton(ec.toString());
            // The constant name is the action command because toString may be overridden and give
            // a label that does not match name.
            rb.setActionCommand(ec.name());
            rb.setToolTipText(getToolTipText());
            add(rb);
            enumButtonGroup.add(rb);
            enumToButtonMap.put(ec, rb);
            if (allowEdit) {
                rb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The selected constant is found by its action command; the comparison
                        // ignores case.
                        String s = enumButtonGroup.getSelection()
                                .getActionCommand();
                        
                        for (E ec : enumType.getEnumConstants()) {
                            if (s.equalsIgnoreCase(ec.name())) {
                                setFieldValue(ec);
                                break;
                            }
                        }
                    }
                });
                rb.setEnabled(true);
            } else {
                rb.setEnabled(false);
            }
        }
        
        // The initial value is set after every button exists, because updateUIWithValue needs the
        // map to be complete.
        setFieldValue((E)field.getValue());
        setBorder(BorderFactory.createEtchedBorder());
        // One grid row per constant puts the buttons in a single column.
        setLayout(new GridLayout(enumButtonGroup.getButtonCount(), 1));
	
        validate();
    }
    
    @Override
    public void dispose() {
        // The map is cleared before super.dispose runs.
        enumToButtonMap.clear();
        super.dispose();
    }
    
    /*
     * Updates the UI component to match the new field value.
     */
    @Override
    protected void updateUIWithValue(E newValue) {
        // A null value, which an optional field may have, selects no button.
        if (newValue == null) {
            enumButtonGroup.clearSelection();
            return;
        }
        // Select the new enum constant that was selected.
	enumButtonGroup.setSelected(enumToButtonMap.get(newValue).
		getModel(), true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
	enumButtonGroup = new ButtonGroup();

	setName("Form"); // NOI18N
    }
    
}
