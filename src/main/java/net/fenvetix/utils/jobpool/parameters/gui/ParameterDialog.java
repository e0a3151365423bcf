/*
 * Shows the fields of a parameter collection for viewing or editing, and hands a configured job to
 * a job pool. Each non-internal field becomes a grid row with its name, a check box if the field
 * is optional, and its value component. The dialog listens to every field and keeps one validation
 * message per field. While any message is shown, the execute button is disabled. Executing checks
 * the relations between fields, finalizes the parameters and adds the job to the pool, then
 * disposes the dialog, which removes the listeners and disposes the value components.
 */
package net.fenvetix.utils.jobpool.parameters.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import net.fenvetix.utils.general.Disposeable;
import net.fenvetix.utils.gui.docbrowser.SimpleDocBrowser;
import net.fenvetix.utils.jobpool.JobPool;
import net.fenvetix.utils.jobpool.ParameterizedJob;
import net.fenvetix.utils.jobpool.parameters.FieldInstance;
import net.fenvetix.utils.jobpool.parameters.FieldListener;
import net.fenvetix.utils.jobpool.parameters.ParameterCollection;

/**
 * Dialog for displaying a list of parameters, validating them and forwarding
 * them to the job.
 */
@SuppressWarnings(value = "serial")
public class ParameterDialog extends JDialog implements FieldListener, Disposeable {

	/**
	 * Guards docBrowser, which all dialogs share; setBrowser writes it and the help button reads
	 * it under this lock.
	 */
	private static final Object docBrowserLock = new Object();
	private static SimpleDocBrowser docBrowser = null;
	private final JobPool pool;
	private final ParameterizedJob job;
	private final ParameterCollection params;
	/**
	 * Maps each value component to its field; the optional check box listener uses it to find the
	 * field, and dispose uses its keys.
	 */
	private final HashMap<ValueComponent, FieldInstance> map;
	/**
	 * Only optional fields get an entry, mapping their check box to the value component it shows
	 * or hides.
	 */
	private final HashMap<JCheckBox, ValueComponent> optMap;
	/**
	 * Holds the current failure message of each failing field, prefixed with the field name; an
	 * entry is removed when that field's value changes.
	 */
	private final HashMap<FieldInstance, String> invalidFields;
	/**
	 * True for the constructors without a job: components are read-only, check boxes are disabled
	 * and the execute button reads OK and only closes the dialog.
	 */
	private final boolean viewOnly;
	private final String windowTitle;

	/**
	 * With no job and no pool, pressing the button only closes the dialog.
	 */
	public ParameterDialog(Frame parent, boolean modal, ParameterCollection params) {
		this(parent, modal, params, null, null, true, null);
	}

	/**
	 * job must be non-null, since its parameters are read before delegating; the dialog is
	 * editable.
	 */
	public ParameterDialog(Frame parent, boolean modal, ParameterizedJob job, JobPool pool) {
		this(parent, modal, job.getParametersForModification(), job, pool, false, null);
	}

	public ParameterDialog(Frame parent, boolean modal, ParameterCollection params, Image icon) {
		this(parent, modal, params, null, null, true, icon);
	}

	public ParameterDialog(Frame parent, boolean modal, ParameterizedJob job, JobPool pool, Image icon) {
		this(parent, modal, job.getParametersForModification(), job, pool, false, icon);
	}

	/**
	 * initComponents must run first, because the steps below use jToolBar1, jPanel1 and
	 * jButtonExecute, which it creates.
	 */
	private ParameterDialog(Frame parent, boolean modal, ParameterCollection params, ParameterizedJob job, JobPool pool, boolean viewOnly, Image icon) {
		super(parent, modal);
		initComponents();

		if (parent != null) {
			setLocationRelativeTo(parent);
		}

		if (icon != null) {
			setIconImage(icon);
			getOwner().setIconImage(icon);
		}

		// Only reached when a job is given but params is null; the public constructors pass a job
		// only with viewOnly false, so the modifiable parameters are used.
		if (job != null && params == null) {
			if (viewOnly) {
				params = job.getFinalParametersForDisplay();
			} else {
				params = job.getParametersForModification();
			}
		}
		this.pool = pool;
		this.params = params;
		this.job = job;
		this.map = new HashMap<ValueComponent, FieldInstance>();
		this.optMap = new HashMap<JCheckBox, ValueComponent>();
		this.invalidFields = new HashMap<FieldInstance, String>(4);
		this.viewOnly = viewOnly;

		// params must be non-null from here on; without a help ID or URL the help button would
		// have nothing to show, so the toolbar is hidden.
		if (this.params.getHelpID() == null && this.params.getHelpURL() == null) {
			jToolBar1.setVisible(false);
		}

		if (job == null) {
			if (viewOnly) {
				windowTitle = "View parameters";
			} else {
				windowTitle = "Set parameters";
			}
		} else {
			windowTitle = "Set parameters for " + job.getName();
		}

		// Must run after all fields are assigned, since it reads params, viewOnly and windowTitle
		// and fills map and optMap.
		createParameterUI();
	}

	/**
	 * Creates the whole GUI: the description of the parameters, if any, on
	 * top, followed by one row per non-internal field holding its name, a
	 * check box for optional fields and the component for its value.
	 */
	private void createParameterUI() {
		setTitle(windowTitle);

		// Replaces the BorderLayout from initComponents with a three-column grid: label in column
		// 0, optional check box in column 1 and value in column 2.
		jPanel1.setLayout(new GridBagLayout());

		Insets ins = new Insets(5, 5, 5, 5);

		GridBagConstraints cTop = new GridBagConstraints();
		cTop.fill = GridBagConstraints.BOTH;
		// The description spans all three columns.
		cTop.gridwidth = GridBagConstraints.REMAINDER;
		cTop.insets = ins;
		cTop.gridx = 0;
		cTop.gridy = 0;
		cTop.anchor = GridBagConstraints.FIRST_LINE_START;

		GridBagConstraints cLabel = new GridBagConstraints();
		cLabel.fill = GridBagConstraints.HORIZONTAL;
		cLabel.insets = ins;
		// Extra width goes mostly to the value column (weight 1), a little to the labels (.1),
		// none to the check boxes.
		cLabel.weightx = .1;
		cLabel.gridx = 0;
		cLabel.gridy = 0;
		cLabel.anchor = GridBagConstraints.FIRST_LINE_START;

		GridBagConstraints cOptional = new GridBagConstraints();
		cOptional.fill = GridBagConstraints.HORIZONTAL;
		cOptional.insets = ins;
		cOptional.weightx = 0;
		cOptional.gridx = 1;
		cOptional.gridy = 0;
		cOptional.anchor = GridBagConstraints.FIRST_LINE_START;

		GridBagConstraints cValue = new GridBagConstraints();
		cValue.fill = GridBagConstraints.HORIZONTAL;
		cValue.insets = ins;
		cValue.weightx = 1;
		cValue.gridx = 2;
		cValue.gridy = 0;
		cValue.anchor = GridBagConstraints.FIRST_LINE_START;

		String descr = params.getDescription();
		if (descr != null && descr.length() > 0) {
			JTextPane descrText = new JTextPane();
			descrText.setEditorKit(JTextPane.createEditorKitForContentType("text/html"));
			Color bg = jPanel1.getBackground();
			// Alpha 0 keeps the panel's colour but makes the description's background fully
			// transparent.
			descrText.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 0));
			descrText.setForeground(jPanel1.getForeground());
			descrText.setEditable(false);
			descrText.setFocusable(false);
			descrText.setText(descr);
			descrText.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Description"));
			jPanel1.add(descrText, cTop);

			// Field rows start below the description at row 3. For example, the first field goes
			// to row 3 and the second to row 4; the empty rows 1 and 2 take no space in a
			// GridBagLayout.
			cLabel.gridy += 3;
			cOptional.gridy += 3;
			cValue.gridy += 3;
		}

		for (FieldInstance f : params) {
			if (!f.isInternal()) {
				// The dialog receives value changes and validation failures for this field through
				// fieldValueChanged and validationFailed.
				f.addFieldListener(this, true);
				JLabel paramLabel = new JLabel(f.getName());
				// An editable component is requested only when editing is allowed; if none is
				// returned, the field gets no widgets but still uses up a row index.
				ValueComponent valueComponent = f.getValueComponent(!viewOnly);
				if (valueComponent != null) {
					paramLabel.setLabelFor(valueComponent);
					paramLabel.setToolTipText(f.getFullHtmlDescription());
					JCheckBox optCheckBox = new JCheckBox();
					if (f.isOptional()) {
						optCheckBox.setVisible(true);
						optCheckBox.setToolTipText("Check to set this parameter, which is optional");
						// A null value means an unset optional field, so the box is cleared and
						// the component hidden.
						optCheckBox.setSelected(f.getValue() != null);
						valueComponent.setVisible(f.getValue() != null);
						optMap.put(optCheckBox, valueComponent);
						if (viewOnly) {
							optCheckBox.setEnabled(false);
						} else {
							optCheckBox.setEnabled(true);
							optCheckBox.addActionListener(new ActionListener() {

								@Override
								public void actionPerformed(ActionEvent e) {
									// The field is found via component and then map; map is filled
									// just below, before any click can happen.
									JCheckBox optCB = (JCheckBox) e.getSource();
									ValueComponent comp = optMap.get(optCB);
									FieldInstance f = map.get(comp);

									if (optCB.isSelected()) {
										comp.setVisible(true);
									} else {
										comp.setVisible(false);
										// Clearing the box unsets the optional parameter by
										// setting it to null; checking the box only shows the
										// component, and the value comes from later edits.
										f.setValue(null);
									}
								}
							});
						}
					} else {
						// Non-optional fields still get a hidden, disabled check box in column 1.
						optCheckBox.setVisible(false);
						optCheckBox.setEnabled(false);
					}
					valueComponent.setEnabled(!viewOnly);

					jPanel1.add(paramLabel, cLabel);
					jPanel1.add(optCheckBox, cOptional);
					jPanel1.add(valueComponent, cValue);
					map.put(valueComponent, f);
				}

				// The row index advances even when no component was added.
				cLabel.gridy++;
				cOptional.gridy++;
				cValue.gridy++;
			}
		}

		if (viewOnly) {
			jButtonExecute.setText("OK");
			jButtonExecute.setToolTipText("Closes the window");
		} else {
			jButtonExecute.setToolTipText("This will start the execution of this job in the background");
			// This relative resource path resolves against this class's package.
			jButtonExecute.setIcon(new ImageIcon(getClass().getResource("resources/quickopen.png")));
		}

		jPanel1.validate();
	}

	@Override
	public void dispose() {
		for (FieldInstance fi : params) {
			fi.removeFieldListener(this);
		}
		for (ValueComponent vc : map.keySet()) {
			vc.dispose();
		}
		invalidFields.clear();
		map.clear();
		optMap.clear();
		super.dispose();
	}

	@Override
	public void fieldValueChanged(FieldInstance field, Object newValue) {
		// A change clears that field's failure. If other failures remain, one of them is shown, in
		// HashMap order, and execute stays disabled. For example, with A and B failing, a change
		// to A shows B's message, and a later change to B clears the label.
		if (invalidFields.remove(field) != null) {
			for (String msg : invalidFields.values()) {
				setNotification(msg);
				return;
			}
		}
		// When no field is failing, any message is cleared, including one from
		// validateFieldRelations, and execute is enabled again.
		if (invalidFields.isEmpty()) {
			setNotification(null);
		}
	}

	@Override
	public void validationFailed(FieldInstance field, String reason) {
		reason = field.getName() + ": " + reason;
		// A later failure of the same field replaces its earlier message.
		invalidFields.put(field, reason);
		setNotification(reason);
	}

	/**
	 * Sets the static instance of {@link SimpleDocBrowser} for this class.
	 *
	 * The purpose of this is that every running instance of
	 * {@link ParameterDialog} should use the same {@link SimpleDocBrowser}. If
	 * the help button is pressed in a ParameterDialog, this
	 * {@link SimpleDocBrowser} instance will be used. If no such instance is
	 * set, then it works but may have multiple help browser windows lying
	 * around.
	 *
	 * @param browser to use instead of multiple ones. If null is passed, new
	 * instances will be created again.
	 */
	public static void setBrowser(SimpleDocBrowser browser) {
		synchronized (docBrowserLock) {
			docBrowser = browser;
		}
	}

	/**
	 * A null message clears the label and enables execute; any other message is shown and disables
	 * execute until a field change clears it.
	 */
	private void setNotification(String msg) {
		if (msg == null) {
			notificationLabel.setText("");
			jButtonExecute.setEnabled(true);
		} else {
			notificationLabel.setText(msg);
			jButtonExecute.setEnabled(false);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonExecute = new JButton();
        jButtonCancel = new JButton();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        notificationLabel = new JLabel();
        jToolBar1 = new JToolBar();
        helpButton = new JButton();

        // Closing the window calls the overridden dispose, so listeners are removed just as with
        // Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // createParameterUI later replaces this title with windowTitle.
        setTitle("Set parameters for a Job");
        setName("Form"); // NOI18N

        jButtonExecute.setText("Execute");
        jButtonExecute.setToolTipText("Execute the job with selected parameters");
        jButtonExecute.setName("jButtonExecute"); // NOI18N
        jButtonExecute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExecuteActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jPanel1.setAutoscrolls(true);
        jPanel1.setName("jPanel1"); // NOI18N
        // createParameterUI replaces this layout with a GridBagLayout.
        jPanel1.setLayout(new BorderLayout(1, 1));
        jScrollPane1.setViewportView(jPanel1);

        notificationLabel.setForeground(new Color(204, 0, 0));
        notificationLabel.setToolTipText("It there is a problem with a parameter, the reason is displayed here");
        notificationLabel.setName("notificationLabel"); // NOI18N

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N

        helpButton.setIcon(new ImageIcon(getClass().getResource("/net/fenvetix/utils/jobpool/parameters/gui/resources/system-help.png"))); // NOI18N
        helpButton.setText("Help");
        helpButton.setToolTipText("Show Help");
        helpButton.setFocusable(false);
        helpButton.setName("helpButton"); // NOI18N
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(helpButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(notificationLabel, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jButtonCancel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jButtonExecute))
            .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 511, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButtonExecute)
                    .addComponent(jButtonCancel)
                    .addComponent(notificationLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
        );

        // Packing happens before createParameterUI adds the rows, so the initial size comes from
        // the sizes given in this layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void jButtonExecuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExecuteActionPerformed
		// Relations between fields are only checked here; a non-null result is the message to
		// show, and it disables execute until a field value changes.
		String relVal = params.validateFieldRelations();
		if (relVal != null) {
			setNotification(relVal);
			return;
		}
		// In view-only mode there is no job or pool, so the button only closes the dialog.
		// Otherwise the parameters are finalized before the job is queued.
		if (job != null && pool != null) {
			params.makeFinal();
			pool.addJob(job);
		}
		dispose();
	}//GEN-LAST:event_jButtonExecuteActionPerformed

	private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
		dispose();
	}//GEN-LAST:event_jButtonCancelActionPerformed

	private void helpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed
		// The browser is chosen under the lock but used outside it, so slow page loading does not
		// block setBrowser.
		SimpleDocBrowser browser;
		boolean staticBrowser;
		synchronized (docBrowserLock) {
			if (docBrowser == null) {
				if (job != null) {
					browser = new SimpleDocBrowser("Help for " + job.getName());
				} else {
					browser = new SimpleDocBrowser();
				}
				// Only a browser created just for this click closes itself on close; the shared
				// browser's close behaviour is left as it is.
				browser.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				staticBrowser = false;
			} else {
				browser = docBrowser;
				staticBrowser = true;
			}
		}
		// A help ID is only used with the shared browser; otherwise the URL is used. For example,
		// with no shared browser, an ID and no URL, nothing is shown and the new browser is never
		// made visible.
		if (staticBrowser && params.getHelpID() != null) {
			browser.showPageById(params.getHelpID());
			browser.setVisible(true);
		} else if (params.getHelpURL() != null) {
			browser.showPage(params.getHelpURL());
			browser.setVisible(true);
		}
	}//GEN-LAST:event_helpButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton helpButton;
    private JButton jButtonCancel;
    private JButton jButtonExecute;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JLabel notificationLabel;
    // End of variables declaration//GEN-END:variables
}
