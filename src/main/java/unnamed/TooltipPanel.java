/*
 * Builds the popup content for a BibleTextPane: a second, non-highlighting BibleTextPane with an
 * HTML kit inside a scroll pane. The focus and mouse listeners on it refer back to this panel.
 * showText replaces the HTML and moves the caret to the start.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.core.StyleMap;

/**
 * The panel showing the tooltip result.
 */
final class TooltipPanel extends JPanel {
	BibleTextPane owner;
	BibleTextPane editor;
	TooltipFocusListener focusListener;
	TooltipMouseListener mouseListener;
	
	public TooltipPanel(BibleTextPane owner) {
		super(new BorderLayout());
		this.owner = owner;
		
		//a separate text pane without highlighting shows the content
		editor = new BibleTextPane(owner.biblePanel, owner.dictionaryPanel, new StyleMap(), true);
		editor.highlighting = false;
    	HTMLDocument htmlDoc = new HTMLDocument();
		HTMLEditorKit htmlKit = new HTMLEditorKit();
		editor.setEditorKit(htmlKit);
		// The kit is set before the document, so the HTMLDocument replaces the default document
		// that setEditorKit installs.
		editor.setDocument(htmlDoc);
		JScrollPane sp = new JScrollPane(editor);
		focusListener = new TooltipFocusListener(this);
    	editor.addFocusListener(focusListener);
		mouseListener = new TooltipMouseListener(this);
    	editor.addMouseListener(mouseListener);
		add(sp);
		
		//setup bounds and a background slightly darker than the tooltip color
		setBounds(50,50,100,100);
		Color background = (Color)UIManager.getDefaults().get("ToolTip.background");
		// This fallback is used when the look and feel defines no ToolTip.background. Each channel
		// is then reduced by 20 and floored at 0, so 255,255,204 becomes 235,235,184.
		if (background == null) background = new Color(255, 255, 204);
		background = new Color(
			Math.max(background.getRed() - 20, 0),
			Math.max(background.getGreen() - 20, 0),
			Math.max(background.getBlue() - 20, 0));
		editor.setBackground(background);
		setBackground(background);
	}
	
	public final void showText(String html) {
		editor.setText(html);
		// Moving the caret to offset 0 keeps the view at the top of the new text.
		editor.select(0,0);
	}

}
