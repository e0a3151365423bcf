package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows a text box through which the user can edit a double value.
 * If the user enters any non-numerical characters the value will not be
 * updated.
 *
 */

public class DoubleComponent extends ValueComponent<Double> implements DocumentListener {
    
    /** The text field that displays the value of the field as well as allows
     * the user to edit it. */
    private final JFormattedTextField inputTextField;
    
    /** The position of the cursor after edit. It is not set (=-1) when
     * the input failed validation.
     */
    private int lastCursorPos = -1;
    
    /** The value the user gave as the input last. Shown instead of the
     * value's own string form when both parse to the same number.
     */
    private String lastAsText = null;
    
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
    public DoubleComponent(FieldInstance field, boolean allowEdit) {
        super(field, allowEdit);
        
        inputTextField = new JFormattedTextField();
        // The listener is added before the first value is set; updateUIWithValue detaches it while
        // the text is written.
        inputTextField.getDocument().addDocumentListener(this);
        inputTextField.setToolTipText(getToolTipText());
        // A null field value, which an optional field may have, shows as empty text.
        setFieldValue((Double)field.getValue());
        inputTextField.setBackground(Color.WHITE);
        inputTextField.setEditable(allowEdit);
        
        add(inputTextField);
        validate();
    }
    
    @Override
    protected void updateUIWithValue(Double newValue) {
        // Unregister the listener in order not to go into a loop.
        inputTextField.getDocument().removeDocumentListener(this);
        
        String newStringified = newValue == null ? "" : newValue.toString();
        
        try {
            if (lastAsText != null) {
                // Typed text such as "1.50" is kept on screen instead of being replaced by "1.5"
                // when both parse to the same number, so the caret stays in place while typing.
                if (Double.parseDouble(newStringified) ==
                        Double.parseDouble(lastAsText)) {
                    newStringified = lastAsText;
                }
            }
        } catch (NumberFormatException ex) {
            // The last input was not a valid number; the value's own string
            // form is shown instead.
        }
        
        // Update the GUI value
        inputTextField.setText(newStringified);
        
        // Place the cursor where it was before or as close to it as possible.
        if (lastCursorPos >= 0) {
            // Cursor positions past the end of the text are clamped, because setCaretPosition
            // rejects offsets beyond the document length.
            if (lastCursorPos >= newStringified.length()) {
                // Cursor can't be placed exactly where it was; place it at the
                // end of the text.
                inputTextField.setCaretPosition(newStringified.length());
            } else {
                inputTextField.setCaretPosition(lastCursorPos);
            }
        }
        
        // Re-register the listener
        inputTextField.getDocument().addDocumentListener(this);
    }
    
    /**
     * Changes the value of the field if the characters in the text are the 
     * format of the given value type.
     * 
     * @param e The event that triggered this action.
     *
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // Get the current text in the editor
        String res;
        try {
            // commitEdit failures are only logged, because the text is filtered by hand below.
            inputTextField.commitEdit();
        } catch (ParseException ex) {
            // No action needs to be taken. If the value is invalid according to
            // the parser, it'll most likely get filtered out as an invalid
            // format in the next step.
            ex.printStackTrace();
        }
        res = inputTextField.getText().trim();
        
        // The sign is checked before filtering removes every "-", so "-1-2" becomes "-12".
        boolean isNegative = res.startsWith("-");
        
        // Filter out everything else than numeric characters and dots
        res = res.replaceAll("[^0123456789.]", "");
        
        // If the value was negative before parsing, return the negative
        // sign back
        if (isNegative) {
            res = "-" + res;
        }
        
        // Remove dots from the right until only the first one remains. That
        // way the user can't type in more than one dot.
        
        int firstPoint = res.indexOf(".");
        int lastPoint = res.lastIndexOf(".");
        
        // Dots are removed from the right until one is left; for example "1.2.3" becomes "1.23".
        while (firstPoint != -1 && firstPoint != lastPoint) {
            res = res.substring(0, lastPoint) +
                    res.substring(lastPoint+1, res.length());

            // Find the first and last occurrences
            firstPoint = res.indexOf(".");
            lastPoint  = res.lastIndexOf(".");
        }
        
        // A lone "-" does not reach this check because it is not empty; it fails in parseDouble
        // instead.
        if (res.length() == 0) {
            // Nothing numeric is left; the cursor is not restored.
            lastCursorPos = -1;
            fireValidationFailed("must be a numeric value");
            return;
        }
        
        try {
            // The text is stored before parsing, so input that fails to parse is still held here;
            // updateUIWithValue tolerates that.
            lastAsText = res;
            setFieldValue(Double.parseDouble(res));
        } catch (NumberFormatException nfe) {
            lastCursorPos = -1;
            fireValidationFailed("must be a numeric value");
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // The caret may not have moved yet when this event fires, so the inserted length is added
        // to reach the position after the insertion.
        lastCursorPos = inputTextField.getCaretPosition() + e.getLength();
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        // If the offset of the removed content was to the left of the current
        // cursor position, the cursor is moved left by the removed length.
        // Otherwise the removed text was to the right of the cursor and the
        // cursor is left unchanged.
        if (e.getOffset() < inputTextField.getCaretPosition()) {
            // The caret is moved left by the removed length only when the removal was to its left.
            lastCursorPos = inputTextField.getCaretPosition() - e.getLength();
        } else {
            lastCursorPos = inputTextField.getCaretPosition();
        }
        changedUpdate(e);
    }
    
}
