/*
 * Builds a dialog that lets the user pick a font family, style and size, with a sample line drawn
 * in the current pick. The constructor fills the family list, optionally with fixed-width families
 * only, and preselects the starting font. It then wires both lists and the size spinner to one
 * preview update, so every change rebuilds the font through getChosenFont and sets it on the
 * preview label. OK clears the cancelled flag before disposing, while Cancel and closing the
 * window only dispose, so callers read wasCancelled and then getChosenFont.
 */
package net.fenvetix.utils.gui.fontchooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for choosing a font: its family, style and size, with a preview of the chosen font.
 */
public class FontChooserDialog extends JDialog {

    /**
     * Labels shown in the style list. A selected index is looked up at the same index in STYLES,
     * so both arrays must keep the same length and order.
     */
    private static final String[] STYLE_NAMES = {"Plain", "Bold", "Italic", "Bold + Italic"};
    /**
     * Font styles in the order of STYLE_NAMES.
     */
    private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};

    /**
     * Built in the constructor because its entries depend on the monospacedOnly argument.
     */
    private final JList<String> familyList;
    private final JList<String> styleList = new JList<String>(STYLE_NAMES);
    /**
     * Starts at 12, stays between 1 and 999 and steps by 1. It holds Integers, which the cast in
     * getChosenFont relies on.
     */
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 999, 1));
    private final JLabel preview = new JLabel("AaBbYyZz 0123456789", SwingConstants.CENTER);
    /**
     * Starts true, so closing the window or pressing Cancel leaves the dialog cancelled; only the
     * OK button sets it false.
     */
    private boolean cancelled = true;

    /**
     * Creates the dialog.
     * @param owner            Owner frame, may be null
     * @param title            Dialog title
     * @param modal            Whether the dialog is modal
     * @param initialFont      Font selected when the dialog opens, may be null
     * @param monospacedOnly   true to offer only fixed-width font families
     */
    public FontChooserDialog(Frame owner, String title, boolean modal, Font initialFont, boolean monospacedOnly) {
        super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        familyList = new JList<String>(fontFamilies(monospacedOnly));
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With no initial font, the preview label's default font is the starting point.
        Font start = initialFont != null ? initialFont : preview.getFont();
        // Passes false so the list does not scroll yet, because it has no size until pack; the
        // scroll happens after pack.
        familyList.setSelectedValue(start.getFamily(), false);
        // A family the list does not offer, such as a proportional one when only fixed-width
        // families are listed, leaves the selection empty, so the first family is taken instead.
        if (familyList.isSelectionEmpty())
            familyList.setSelectedIndex(0);
        // Only an exact style match selects an entry. With no match the style list stays empty,
        // and getChosenFont then falls back to plain.
        for (int i = 0; i < STYLES.length; i++)
            if (STYLES[i] == start.getStyle())
                styleList.setSelectedIndex(i);
        sizeSpinner.setValue(start.getSize());

        // One listener serves both lists, and every selection event rebuilds the preview. The
        // preselection above ran before the listeners were attached.
        ListSelectionListener listUpdater = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updatePreview();
            }
        };
        familyList.addListSelectionListener(listUpdater);
        styleList.addListSelectionListener(listUpdater);
        // Each size change, typed or stepped, rebuilds the preview as well.
        sizeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updatePreview();
            }
        });

        // Family, style and size sit in three equal columns with 5-pixel gaps.
        JPanel choices = new JPanel(new GridLayout(1, 3, 5, 5));
        choices.add(titled(new JScrollPane(familyList), "Family"));
        choices.add(titled(new JScrollPane(styleList), "Style"));
        JPanel sizePanel = new JPanel(new BorderLayout());
        sizePanel.add(sizeSpinner, BorderLayout.NORTH);
        choices.add(titled(sizePanel, "Size"));

        // A fixed preferred size keeps the layout from depending on whichever font the preview
        // shows.
        preview.setPreferredSize(new Dimension(400, 80));
        JPanel previewPanel = titled(new JPanel(new BorderLayout()), "Preview");
        previewPanel.add(preview);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose, so it is already false when a modal caller
                // resumes after the window goes away.
                cancelled = false;
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(okButton);
        // Pressing Enter in the dialog acts as OK.
        getRootPane().setDefaultButton(okButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(choices, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(previewPanel, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);

        // Sets the starting font on the preview before pack, since none of the setup above fired
        // the listeners.
        updatePreview();
        pack();
        // Scrolls the preselected family into view now that pack has given the list a size.
        familyList.ensureIndexIsVisible(familyList.getSelectedIndex());
        setLocationRelativeTo(owner);
    }

    /**
     * @return true unless the dialog was closed with OK
     */
    public boolean wasCancelled() {
        return cancelled;
    }

    /**
     * @return The font made of the chosen family, style and size
     */
    public Font getChosenFont() {
        // An empty style selection means plain. The family is taken as selected and passed
        // straight to the Font constructor.
        int style = styleList.isSelectionEmpty() ? Font.PLAIN : STYLES[styleList.getSelectedIndex()];
        return new Font(familyList.getSelectedValue(), style, (Integer)sizeSpinner.getValue());
    }

    private void updatePreview() {
        preview.setFont(getChosenFont());
    }

    /**
     * Generic, so the caller keeps the component's own type, as the preview panel does when the
     * label is added to it.
     */
    private static <C extends JComponent> C titled(C c, String title) {
        c.setBorder(BorderFactory.createTitledBorder(title));
        return c;
    }

    /**
     * A family counts as fixed-width when a narrow and a wide character have the same advance.
     */
    private static String[] fontFamilies(boolean monospacedOnly) {
        String[] all = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        if (!monospacedOnly)
            return all;
        // A 1x1 off-screen image only supplies a Graphics for measuring; its pixels are never
        // drawn.
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        ArrayList<String> fixed = new ArrayList<String>();
        for (String family : all) {
            // Each family is measured in plain style at 12 points. For example, if 'i' and 'W'
            // both advance 7 pixels the family counts as fixed-width; widths of 3 and 11 exclude
            // it.
            FontMetrics fm = g.getFontMetrics(new Font(family, Font.PLAIN, 12));
            if (fm.charWidth('i') == fm.charWidth('W'))
                fixed.add(family);
        }
        // Releases the measuring Graphics once every family has been checked.
        g.dispose();
        return fixed.toArray(new String[fixed.size()]);
    }
}
