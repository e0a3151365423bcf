package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.fenvetix.utils.gui.fontchooser.FontChooserDialog;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;

/**
 * Shows an editable button and a label showing the chosen font name and style.
 *
 */

public class FontChooserComponent extends ValueComponent<Font> {
    
    /**
     * Creates new form FontChooserComponent.
     * 
     * @param field The field to update.
     * 
     * @param allowEdit True if the user can edit this file.
     * 
     */
    public FontChooserComponent(final FieldInstance field,
	    boolean allowEdit) {
	super(field, allowEdit);
        
	initComponents();
	
	fontChooserButton.setVisible(allowEdit);
	
	fontChooserButton.setToolTipText(getToolTipText());
	fontChooserButton.setIcon(new ImageIcon(
		getClass().getResource(
		"/net/fenvetix/utils/jobpool/parameters/gui/resources/preferences-desktop-font.png")));
        fontText.setToolTipText("Selected font is displayed here");
	
	// A null value takes this component's own font, so the field always gets a font.
	if (field.getValue() == null) {
	    // Initialize to the font used in this component, as a plain Font, since the field takes
	    // no subclass such as FontUIResource
	    setFieldValue(new Font(getFont().getAttributes()));
	} else {
	    setFieldValue((Font)field.getValue());
	}

	if (allowEdit) {
	    fontChooserButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
                    Font f = null;
                    if (field.getValue() != null) {
                        // The current font is passed to the dialog so it opens on that selection.
                        f = (Font)field.getValue();
                    }
		    // A null owner means the modal dialog is not tied to this component's window.
		    FontChooserDialog fd = new FontChooserDialog(null, 
			    "Select font", true, f, false);
		    fd.setVisible(true);
		    // A cancelled dialog leaves the field unchanged.
		    if (!fd.wasCancelled()) {
			setFieldValue(fd.getChosenFont());
		    }
		}
	    });
	}
    }

    @Override
    protected void updateUIWithValue(Font newValue) {
        if (newValue == null) {
            // The font is reset so the placeholder text does not keep an earlier font.
            fontText.setFont(getFont());
            fontText.setText("No font selected");
            return;
        }
        // Display the text in the selected font.
        fontText.setFont(newValue);
        // Set the font text description to show the font family and font style
        StringBuilder sb = new StringBuilder(newValue.getFamily());
        // If style is bold and italic, show that. Otherwise check if it's
        // bold; if not, check if it's italic. If not either, show "Plain".
        if (newValue.isBold() && newValue.isItalic()) {
            // Bold and italic are checked first; otherwise the bold branch would hide the combined
            // style.
            sb.append(", Bold + Italic");
        } else if (newValue.isBold()) {
            sb.append(", Bold");
        } else if (newValue.isItalic()) {
            sb.append(", Italic");
        } else {
            sb.append(", Plain");
        }
        fontText.setText(sb.toString());
    }

    private void initComponents() {

        fontChooserButton = new JButton();
        fontText = new JTextField();

        setName("Form"); // NOI18N

        fontChooserButton.setText("Choose");
        fontChooserButton.setName("fontChooserButton"); // NOI18N

        fontText.setEditable(false);
        fontText.setName("fontText"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(fontChooserButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fontText, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fontChooserButton)
                .addComponent(fontText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private JButton fontChooserButton;
    private JTextField fontText;
    
}
