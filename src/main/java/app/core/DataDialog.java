/*
 * Builds modal Swing dialogs and the panels that make up their layout. The static helpers build
 * four pieces: a white heading strip with an icon and enlarged bold title, a wrapper that puts an
 * optional icon beside a content panel, a right-aligned row of equal-sized buttons, and a
 * single-column grid that stacks heading, content and buttons. registerEscapeKey walks a component
 * tree and binds Escape on every JComponent to one shared action, keeping any listener it
 * displaced in savedActions. Every layout uses GridBagLayout, and each helper resets its
 * constraints through AppContext before filling them in.
 */
package app.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * This is the base dialog class for creating dialog boxes.
 */
public class DataDialog extends JDialog {

    /**
     * Escape fires on key press with no modifiers. registerEscapeKey uses this same keystroke both
     * to look up the old bindings and to replace them.
     */
    private KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

    /**
     * A single action instance, built around this dialog, is shared by every component that
     * registerEscapeKey visits.
     */
    private Action escapeAction = new EscapeAction(this);

    boolean enabled;

    /**
     * Raw map from each JComponent to the Escape listener it had before registerEscapeKey replaced
     * it. Components with no prior binding get no entry.
     */
    HashMap savedActions;

    /**
     * This constructor always attaches the close listener; in the three-argument constructor it is
     * optional.
     */
    public DataDialog() {
        enabled      = true;
        savedActions = new HashMap();

        initListeners();
    }

    /**
     * Creates a new DataDialog object.
     */
    public DataDialog(Frame frame, String title, boolean addCloseListener) {
        // The third argument true makes the dialog modal to its owner frame.
        super(frame, title, true);

        enabled      = true;
        savedActions = new HashMap();

        // When false, closing the window gets no WindowCloseListener from this class.
        if (addCloseListener) initListeners();
    }

    private void initListeners() {

            // Attaches a listener that is handed this dialog.
            addWindowListener(new WindowCloseListener(this));
    }

    /**
     * Register the escape action on all child components of the container,
     * recursively.
     */
    final public void registerEscapeKey(Container container) {

        // Children are read by index, so the walk is depth-first in component order; a container
        // with no children does nothing.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);

            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                // Looks up the listener already bound to Escape on this component so it can be
                // saved before it is overwritten.
                ActionListener action = jc.getActionForKeyStroke(escapeKey);

                if (action != null) {
                    savedActions.put(jc, action);
                }

                // Unregistering first clears any existing Escape binding before the shared action
                // is bound.
                jc.unregisterKeyboardAction(escapeKey);
                // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire while focus is anywhere
                // inside jc, not only on jc itself.
                jc.registerKeyboardAction(escapeAction, escapeKey,
                                          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }

            // Every JComponent is also a Container, so this recursion also reaches children nested
            // inside JComponents.
            if (c instanceof Container) {
                registerEscapeKey((Container) c);
            }
        }
    }

    final public void centerOnScreen() {

        // Positioning is left entirely to AppContext.centerWindow.
        AppContext.centerWindow(this);
    }

    public static Border createPanelBorder() {

        // outer: padding of one pixel on the left; inner: side border
        Border b1 = new EmptyBorder(0, 1, 0, 0);
        Border b2 = new SideBorder(false, true, false, false);

        return new CompoundBorder(b1, b2);
    }

    /**
     * Builds a white heading strip. The icon sits in column 0 at its natural size, and the title
     * sits in column 1 and takes all extra width.
     */
    public static JPanel createLabelPanel(Icon icon, String title) {

        JLabel     labelIcon        = null;
        JPanel     contentPane      = null;
        AppContext context          = null;
        JLabel     labelText        = null;

        // initialisation
        context     = AppContext.instance;
        labelIcon   = new JLabel(icon);

        // A JLabel is not opaque by default, so this white may not paint; the white seen behind
        // the labels comes from contentPane, set below.
        labelIcon.setBackground(Color.white);

        labelText = new JLabel(title);

        labelText.setBackground(Color.white);
        // Asks AppContext for a bold variant of the label's own font four points larger, e.g. a
        // 12-point default becomes 16.
        labelText.setFont(context.deriveFont(labelText.getFont(), null, "BOLD", labelText.getFont().getSize() + 4));

        contentPane = new JPanel(new GridBagLayout());

        contentPane.setBackground(Color.white);

        GridBagConstraints constraints = new GridBagConstraints();

        AppContext.resetConstraints(constraints);

        // icon
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;    // vertial spread
        constraints.gridwidth   = 1;
        constraints.fill        = GridBagConstraints.NONE;    // cell expand type
        // A 10-pixel margin on every side of the icon cell.
        constraints.insets = new Insets(10, 10, 10, 10);

        contentPane.add(labelIcon, constraints);

        // text
        constraints.gridy = 0;
        constraints.gridx = 1;
        // The icon cell has weight 0, so this weight of 1 gives the title cell all the horizontal
        // slack.
        constraints.weightx = 1;
        constraints.weighty = 0.0;    // vertial spread
        constraints.gridwidth   = 1;
        constraints.fill        = GridBagConstraints.HORIZONTAL;    // cell expand type
        constraints.insets = new Insets(10, 10, 10, 10);

        contentPane.add(labelText, constraints);

        // create border
        Border b1  = new EmptyBorder(0, 0, 1, 0);
        Border b2  = new SideBorder(false, true);
        Border b   = new CompoundBorder(b1, b2);
        Border b0  = contentPane.getBorder();

        // Wraps the new border outside whatever border the panel already had.
        b = BorderFactory.createCompoundBorder(b, b0);

        contentPane.setBorder(b);

        return contentPane;
    }

    /**
     * Places contentPane in column 1 and, when an icon is given, the icon in column 0. With no
     * icon, column 0 stays empty, so the content occupies the panel alone.
     */
    public static JPanel createIconPanel(Icon icon, JPanel contentPane) {

        JLabel   labelIcon        = null;
        JPanel   wrapperPane      = null;

        // preparation
        GridBagConstraints constraints = new GridBagConstraints();

        wrapperPane = new JPanel(new GridBagLayout());

        AppContext.resetConstraints(constraints);

        // icon
        if (icon != null) {
            labelIcon   = new JLabel(icon);
            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            // Weight 1.0 with fill NONE lets the icon's row take extra height without stretching
            // the label itself.
            constraints.weighty = 1.0;    // vertial spread
            constraints.gridwidth   = 1;
            constraints.fill        = GridBagConstraints.NONE;    // cell expand type
            constraints.insets = new Insets(10, 10, 10, 10);

            wrapperPane.add(labelIcon, constraints);
        }

        // content
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.weighty = 1.0;    // vertial spread
        constraints.gridwidth   = 1;
        // BOTH makes the content panel grow in both directions as the wrapper is resized.
        constraints.fill        = GridBagConstraints.BOTH;    // cell expand type
        constraints.insets = new Insets(10, 10, 10, 10);

        wrapperPane.add(contentPane, constraints);

        return wrapperPane;
    }

    /**
     * Create a button pane and add the given buttons to it.
     */
    public JPanel createButtonPanel(ObjectList2 buttonList, int buttonOffset) {

        // All spacing constants are in pixels.
        final int topInset = 15;
        final int bottomInset = 15;
        final int buttonGap = 7;
        final int lastButtonGap = 14;
        final int buttonWidthAdd = 20;
        final int minButtonWidth = 110;
        JButton button = null;

        // preparation
        GridBagConstraints constraints = new GridBagConstraints();

        int width = 0;
        int height = 0;

        // First pass: finds the largest preferred width and the largest preferred height over all
        // buttons, so every button can be sized to the biggest.
        for (int i = 0; i < buttonList.size(); ++i) {
            button = (JButton)buttonList.get(i);
            if (width < button.getPreferredSize().width) {
                width = button.getPreferredSize().width;
            }

            if (height < button.getPreferredSize().height) {
                height = button.getPreferredSize().height;
            }
        }

        // Example: a widest preferred width of 70 becomes 90 and is then raised to 110; a width of
        // 100 becomes 120. With an empty list, the width is 0 + 20, raised to 110, and no button
        // uses it.
        width += buttonWidthAdd;
        if (width < minButtonWidth) {
            width = minButtonWidth;
        }

        Dimension dim = new Dimension(width, height);

        for (int i = 0; i < buttonList.size(); ++i) {
            button = (JButton)buttonList.get(i);
            // Setting the preferred, maximum and minimum sizes to one Dimension keeps every button
            // the same size whatever its label.
            button.setPreferredSize(dim);
            button.setMaximumSize(dim);
            button.setMinimumSize(dim);
        }

        final int weightx = 1;

        // content pane with the buttons in a single row
        JPanel contentPane = new JPanel(new GridBagLayout());

        AppContext.resetConstraints(constraints);

        for (int i = 0; i < buttonList.size(); ++i) {
            button = (JButton)buttonList.get(i);

            constraints.gridy   = 0;
            constraints.gridx   = i;
            // Each button has a weight of 0, so the row packs to its natural width rather than
            // spreading out.
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;    // vertial spread

            // Only the last button gets a right inset of 14. Neighbours are then 7 + 7 = 14 apart,
            // and the row ends 14 pixels from the edge.
            if (i == buttonList.size() - 1) {
                constraints.insets = new Insets(topInset, buttonGap,
                                                bottomInset, lastButtonGap);
            } else {
                constraints.insets = new Insets(topInset, buttonGap,
                                                bottomInset, buttonGap);
            }

            constraints.anchor = GridBagConstraints.EAST;

            contentPane.add(button, constraints);
        }

        // The outer panel gives the packed row weight 1, fill NONE and anchor EAST, which pushes
        // the row to the right edge as the dialog widens.
        JPanel panel = new JPanel(new GridBagLayout());

        // panel inside a panel - panel also get the buttons on the right side
        AppContext.resetConstraints(constraints);

        constraints.gridy   = 0;
        constraints.gridx   = 0;
        constraints.weightx = weightx;
        constraints.weighty = 0.0;
        constraints.anchor  = GridBagConstraints.EAST;
        constraints.fill    = GridBagConstraints.NONE;
        panel.add(contentPane, constraints);

        // A 1-pixel empty margin along the top, outside the side border.
        Border b1  = new EmptyBorder(1, 0, 0, 0);
        Border b2  = new SideBorder(true, false);
        Border b   = new CompoundBorder(b1, b2);
        Border b0  = panel.getBorder();

        b = BorderFactory.createCompoundBorder(b, b0);

        panel.setBorder(b);

        return panel;
    }

    /**
     * Stacks the title, text and button panels in one column. Only the text row has vertical
     * weight, so the title and button rows keep their preferred heights and all extra height goes
     * to the text.
     */
    public static JPanel createLayout(JPanel titlePanel, JPanel textPanel,
                                    JPanel buttonPanel, int labelPadding,
                                    int statusPadding) {

        // the place where the dialog is put together
        JPanel            dialogPanel = null;
        GridBagConstraints constraints = new GridBagConstraints();

        // 0) create main panel with dimension
        Dimension dim = new Dimension(600, 600);

        dialogPanel = new JPanel(new GridBagLayout());

        // Sets a 600 by 600 minimum that a parent layout can consult when sizing this panel.
        dialogPanel.setMinimumSize(dim);

        AppContext.resetConstraints(constraints);

        // 1) label panel
        constraints.gridy     = 0;
        constraints.gridx     = 0;
        constraints.weightx   = 1.0;
        constraints.weighty   = 0.0;
        constraints.fill      = GridBagConstraints.BOTH;
        dialogPanel.add(titlePanel, constraints);

        // 2) text panel
        constraints.gridy     = 1;
        constraints.gridx     = 0;
        constraints.weightx   = 1;
        // Weight 1 in both directions makes this the only row that absorbs extra height.
        constraints.weighty   = 1;
        constraints.fill      = GridBagConstraints.BOTH;
        dialogPanel.add(textPanel, constraints);

        // 3) button panel
        constraints.gridy     = 2;
        constraints.gridx     = 0;
        constraints.weightx   = 1.0;
        constraints.weighty   = 0.0;
        constraints.fill      = GridBagConstraints.BOTH;
        dialogPanel.add(buttonPanel, constraints);

        return dialogPanel;
    }
}
