package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows a clickable button (which activates the JColorChooser for editable
 * fields) and to the right of it a text label which will have the chosen 24
 * bit RGB value as text.
 *
 */

public class ColorChooserComponent extends ValueComponent<Color> {
    
    /**
     * Creates new form ColorChooserComponent.
     * 
     * @param field The field set by the user.
     * 
     * @param allowEdit True if the user can edit this field.
     * 
     */
    public ColorChooserComponent(final FieldInstance field,
	    boolean allowEdit) {
	super(field, allowEdit);
	initComponents();

	colorChooserButton.setVisible(allowEdit);
	colorChooserButton.setToolTipText(getToolTipText());
	// The icon is loaded from the classpath; if the resource is absent, getResource returns null
	// and the ImageIcon constructor throws.
	colorChooserButton.setIcon(new ImageIcon(
		getClass().getResource(
		"/net/fenvetix/utils/jobpool/parameters/gui/resources/format-stroke-color.png")));
        colorText.setToolTipText("<html>Background is painted with the chosen color; <br/>"
		+ "RGB values are displayed.</html>");
	
	// A null value falls back to white, so the field gets a colour even when none was chosen.
	if (field.getValue() == null) {
	    // Initialize to WHITE 
	    setFieldValue(Color.WHITE);
	} else {
	    setFieldValue((Color)field.getValue());
	}

	if (allowEdit) {
	    // A read-only field gets no listener, and the button is hidden as well.
	    colorChooserButton.addActionListener(new ActionListener() {
		/** Displays a colorchooser-dialog upon click. */
		public void actionPerformed(ActionEvent e) {
		    // The dialog opens on the current field value and returns null when the user cancels.
		    Color newColor = JColorChooser.showDialog(
			    ColorChooserComponent.this, field.getName(), 
			    (Color)field.getValue());
		    // A cancelled dialog leaves the field unchanged.
		    if (newColor != null) {
			setFieldValue(newColor);
		    }
		}
	    });
	}
    }

    @Override
    protected void updateUIWithValue(final Color newValue) {
        // The null branch resets both colours so no earlier colour remains painted.
        if (newValue == null) {
            colorText.setText("No color selected");
            colorText.setForeground(getForeground());
            colorText.setBackground(getBackground());
            return;
        }
	// Paint the text field with the chosen color.
        colorText.setBackground(newValue);
        // If each of red, green and blue is below 128, the text displayed on
        // it is white. Otherwise it is black.
        if ((newValue.getRed() < 128) && (newValue.getBlue() < 128) &&
                (newValue.getGreen() < 128)) {
            // White text is used only when all three channels are below 128; for example (100,
            // 100, 200) still gets black text because blue is 200.
            colorText.setForeground(Color.WHITE);
        } else {
            colorText.setForeground(Color.BLACK);
        }
        // Display the RGB value on the background color.
        colorText.setText(newValue == null ? "" :
                "Red=" + newValue.getRed()
                + ", Green=" + newValue.getGreen()
                + ", Blue=" + newValue.getBlue());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        colorChooserButton = new JButton();
        colorText = new JTextField();

        setName("Form"); // NOI18N

        colorChooserButton.setText("Choose");
        colorChooserButton.setName("colorChooserButton"); // NOI18N

        colorText.setEditable(false);
        colorText.setName("colorText"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(colorChooserButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorText, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(colorChooserButton)
                .addComponent(colorText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private JButton colorChooserButton;
    private JTextField colorText;
    
}
