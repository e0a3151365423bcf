package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows a text box through which the user can edit an integer value.
 * If the user enters any non-numerical characters the value will not be
 * updated.
 *
 */

public class IntegerComponent extends ValueComponent<Integer> implements DocumentListener {
    
    /** The text field that displays the value of the field as well as allows
     * the user to edit it. */
    private final JFormattedTextField inputTextField;
    
    /** The position of the cursor after edit. It is not set (=-1) when
     * the input failed validation.
     */
    private int lastCursorPos = -1;
    
    /** 
     * Initializes the GUI component. If the editing of this
     * field is not allowed, the text field is not editable.
     * <p>
     * The tooltip text and the text field's 'editable' property are set
     * accordingly.
     * 
     * @param field The field set by the user.
     * 
     * @param allowEdit True if the user can edit this file.
     * 
     */
    public IntegerComponent(FieldInstance field, boolean allowEdit) {
        super(field, allowEdit);
        
        inputTextField = new JFormattedTextField();
        // The listener is registered before the initial value is set; updateUIWithValue detaches
        // it while writing the text.
        inputTextField.getDocument().addDocumentListener(this);
        inputTextField.setToolTipText(getToolTipText());
        // A null field value, which an optional field may have, shows as empty text.
        setFieldValue((Integer)field.getValue());
        inputTextField.setBackground(Color.WHITE);
        inputTextField.setEditable(allowEdit);
        
        add(inputTextField);
        validate();
    }
    
    @Override
    protected void updateUIWithValue(Integer newValue) {
        // Unregister the listener in order not to go into a loop.
        inputTextField.getDocument().removeDocumentListener(this);
        
        // Update the GUI value; null shows as empty text
        String text = newValue == null ? "" : newValue.toString();
        inputTextField.setText(text);
        
        // Place the cursor where it was before or as close to it as possible.
        if (lastCursorPos >= 0) {
            // The cursor is clamped to the text length, because setCaretPosition rejects offsets
            // past the end.
            if (lastCursorPos >= text.length()) {
                // Cursor can't be placed exactly where it was; place it at the
                // end of the text.
                inputTextField.setCaretPosition(text.length());
            } else {
                inputTextField.setCaretPosition(lastCursorPos);
            }
        }
        
        // Re-register the listener
        inputTextField.getDocument().addDocumentListener(this);
    }
    
    /**
     * Changes the value of the field if it can be parsed as a 32-bit 
     * integer.
     * 
     * @param e The event that triggered this action.
     *
     */
    public void changedUpdate(DocumentEvent e) {
        // Get the current text in the editor
        String res;
        try {
            // commitEdit failures are only logged, because the text is cleaned by hand below.
            inputTextField.commitEdit();
        } catch (ParseException ex) {
            // No action needs to be taken. If the value is invalid according to
            // the parser, it'll most likely get filtered out as an invalid
            // format in the next step.
            ex.printStackTrace();
        }
        res = inputTextField.getText().trim();
        
        // The sign is checked before every non-digit, including "-", is removed; "1-2" becomes
        // "12" and stays positive.
        boolean isNegative = res.startsWith("-");
        
        // Filter out everything else than numeric characters
        res = res.replaceAll("[^0123456789]", "");
        
        // If the value was negative before parsing, return the - back
        if (isNegative) {
            res = "-" + res;
        }
        
        // If the number is longer than 11 characters, it cannot be an integer.
        // Shorten it accordingly; the parser rejects values still out of range.
        if (res.length() > 11) {
            // Eleven characters fit "-" plus 10 digits, which is the longest int such as
            // -2147483648.
            res = res.substring(0, 11);
        }
        
        // A positive integer has at most 10 digits; cut anything longer.
        if (!isNegative && res.length() > 10) {
            // Ten digits, for example 2147483647, is the longest positive int; a value such as
            // 9999999999 is still rejected by parseInt.
            res = res.substring(0, 10);
        }
        
        // Digit-free text is rejected here; a lone "-" reaches parseInt instead and fails there.
        if (res.length() == 0) {
            // Nothing numeric is left; the cursor is not restored.
            lastCursorPos = -1;
            fireValidationFailed("must be an integer value");
            return;
        }
        
        try {
            setFieldValue(Integer.parseInt(res));
        } catch (NumberFormatException nfe) {
            // After a failure the cursor is not restored, so the next update leaves the caret
            // where it is.
            lastCursorPos = -1;
            fireValidationFailed("must be an integer value");
        }
    }
    
    /**
     * Records the cursor position after the insertion and handles the change.
     * 
     * @param e The event that triggered this action.
     */
    public void insertUpdate(DocumentEvent e) {
        // The inserted length is added to get the caret position after the insertion.
        lastCursorPos = inputTextField.getCaretPosition() + e.getLength();
        changedUpdate(e);
    }
    
    /**
     * Records the cursor position after the removal and handles the change.
     * 
     * @param e The event that triggered this action.
     */
    public void removeUpdate(DocumentEvent e) {
        // If the offset of the removed content was to the left of the current
        // cursor position, the cursor is moved left by the removed length.
        // Otherwise the removed text was to the right of the cursor and the
        // cursor is left unchanged.
        if (e.getOffset() < inputTextField.getCaretPosition()) {
            // The caret is moved left only when the removed text lay to its left.
            lastCursorPos = inputTextField.getCaretPosition() - e.getLength();
        } else {
            lastCursorPos = inputTextField.getCaretPosition();
        }
        changedUpdate(e);
    }
    
}
