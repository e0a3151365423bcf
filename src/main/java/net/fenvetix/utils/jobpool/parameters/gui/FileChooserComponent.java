package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.fenvetix.utils.jobpool.parameters.FieldInstance;
import net.fenvetix.utils.jobpool.parameters.OutputFile;

/**
 * Shows a clickable button which activates the filechooser-dialog and a text 
 * label which will have the chosen file name as text.
 *
 */

public class FileChooserComponent extends ValueComponent<File> {
    
    /** The file chooser to use. Only single files can be chosen. */
    private final JFileChooser jFC;
    
    /**
     * Creates new form FileChooserComponent. The file chooser is configured
     * to accept files only.
     * <p>
     * If the editing of this field is not allowed, the file chooser dialog
     * is not activated.
     * 
     * @param field The field to be updated from this component.
     * 
     * @param allowEdit True if the user can edit this file.
     * 
     */
    public FileChooserComponent(final FieldInstance field, boolean allowEdit) {
        super(field, allowEdit);
        initComponents();
	
	jFC = new JFileChooser();
        // FILES_ONLY keeps directories from being selected.
        jFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        // For OutputFile fields the button shows a save icon; for other types it shows an open
        // icon.
        if (getValueType().equals(OutputFile.class)) {
            fileChooserButton.setIcon(new ImageIcon(
                getClass().getResource(
                "/net/fenvetix/utils/jobpool/parameters/gui/resources/document-save-as.png")));
        } else {
            fileChooserButton.setIcon(new ImageIcon(
                getClass().getResource(
                "/net/fenvetix/utils/jobpool/parameters/gui/resources/document-open.png")));
        }
        
        // On read-only fields the button is hidden and no listener is attached.
        fileChooserButton.setVisible(allowEdit);
	
        fileChooserButton.setToolTipText(getToolTipText());
        fileNameText.setToolTipText("Selected file name is displayed here");
	
	if (allowEdit) {
	    fileChooserButton.addActionListener(new ActionListener() {
                /** Activates the file chooser: a save dialog for output
                 * files, an open dialog otherwise.
                 */
		public void actionPerformed(ActionEvent e) {
                    int retVal;
                    
                    // This check uses field.getType, while the overwrite check below uses
                    // getValueType; both select the OutputFile behaviour.
                    if (field.getType().equals(OutputFile.class)) {
                        retVal = jFC.showSaveDialog(FileChooserComponent.this);
                    } else {
                        retVal = jFC.showOpenDialog(FileChooserComponent.this);
                    }
                    
		    if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = jFC.getSelectedFile();
			// The file is accepted by default; only an existing output file needs confirmation.
			boolean fileOK = true;
                        // If the chosen output file exists, ask whether to
                        // overwrite it.
                        if (getValueType().equals(OutputFile.class) && file.exists()) {
                            // Answering No or closing the dialog leaves the field unchanged.
                            fileOK = JOptionPane.showConfirmDialog(
                                        FileChooserComponent.this,
                                        "Do you really want to overwrite " +
                                        file.getName() + "?",
                                        "Overwrite file?",
                                        JOptionPane.YES_NO_OPTION) ==
                                        JOptionPane.YES_OPTION;
                        }
                        if (fileOK) {
                            setFieldValue(file);
                        }
		    }

		}
	    });
	}
	
        // The initial value is set last, after the listener is in place; null shows an empty name.
        setFieldValue((File)field.getValue());
    }
    
    @Override
    protected void updateUIWithValue(File newValue) {
        // Null is shown as empty text rather than the string "null".
        fileNameText.setText(newValue == null ? "" : newValue.toString());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        fileChooserButton = new JButton();
        fileNameText = new JTextField();

        setName("Form"); // NOI18N

        fileChooserButton.setText("Browse");
        fileChooserButton.setName("fileChooserButton"); // NOI18N

        fileNameText.setEditable(false);
        fileNameText.setName("fileNameText"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(fileChooserButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fileNameText, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fileChooserButton)
                .addComponent(fileNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    private JButton fileChooserButton;
    private JTextField fileNameText;
    
}
