package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * A {@link ValueComponent} for String values. It shows either a
 * {@link JFormattedTextField} or a {@link JTextArea} depending on the
 * number of lines the field is declared to use.
 */
@SuppressWarnings(value = "serial")
public class StringComponent extends ValueComponent<String> implements DocumentListener {

	private final JTextComponent inputTextField;
	private int lastCursorPos = -1;

	/**
	 * Creates a new instance showing the value of the FieldInstance passed,
	 * with the field's description as tool tip.
	 * @param field the FieldInstance providing the information
	 * @param allowEdit whether edit by the user is allowed
	 */
	public StringComponent(FieldInstance field, boolean allowEdit) {
		super(field, allowEdit);
		int lines = field.getLines();
		// More than one line gives a text area of that many rows; 0 or 1 gives a single-line field
		// of 20 columns.
		if (lines > 1) {
			inputTextField = new JTextArea();
			((JTextArea) inputTextField).setRows(field.getLines());
		} else {
			inputTextField = new JFormattedTextField();
			((JFormattedTextField) inputTextField).setColumns(20);
		}
		inputTextField.getDocument().addDocumentListener(this);

		inputTextField.setToolTipText(getToolTipText());
		// Pushes the current value through setFieldValue, which also sends it back to
		// updateUIWithValue through the listener added in the superclass.
		setFieldValue((String) field.getValue());

		inputTextField.setBackground(Color.WHITE);
		inputTextField.setEditable(allowEdit);
		add(inputTextField);
		validate();
	}

	@Override
	protected void updateUIWithValue(String newValue) {
		// The document listener is removed while the text is replaced, otherwise setText would
		// fire insert and remove events and write the value back into the field.
		inputTextField.getDocument().removeDocumentListener(this);
		// A null value, which an optional field gets when its check box is cleared, shows as empty.
		String text = newValue == null ? "" : newValue;
		inputTextField.setText(text);
		// Restores the caret noted by the last edit, clamped to the new length, since setText
		// moves it; for example a caret at 12 with new text of length 8 goes to 8.
		if (lastCursorPos >= 0) {
			if (lastCursorPos >= text.length()) {
				inputTextField.setCaretPosition(text.length());
			} else {
				inputTextField.setCaretPosition(lastCursorPos);
			}
		}
		inputTextField.getDocument().addDocumentListener(this);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		if (inputTextField instanceof JFormattedTextField) {
			try {
				((JFormattedTextField) inputTextField).commitEdit();
			} catch (ParseException ex) {
				//Probably useless
			}
		}
		setFieldValue(inputTextField.getText());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Caret after the inserted text: typing 3 characters at position 5 gives 8.
		lastCursorPos = inputTextField.getCaretPosition() + e.getLength();
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// Deleting before the caret moves it back by the removed length; deleting at or after it
		// leaves it in place.
		if (e.getOffset() < inputTextField.getCaretPosition()) {
			lastCursorPos = inputTextField.getCaretPosition() - e.getLength();
		} else {
			lastCursorPos = inputTextField.getCaretPosition();
		}
		changedUpdate(e);
	}
}
