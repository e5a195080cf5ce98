package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class ModuleListCellRenderer extends DefaultListCellRenderer {
	// ------------------------------------------------------------------------
	private VerseListManager owner;

	// ------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public ModuleListCellRenderer(VerseListManager owner)
	{
		super();
		this.owner = owner;
	} // Constructor
	
	/**
	 * Render cell
	 * 
	 * @param list 
	 * @param value
	 * @param index
	 * @param isSelected
	 * @param cellHasFocus
	 * 
	 * @return Component 
	 */
	@Override
	public final Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus)
	{
		// The superclass sets colours, selection and focus state. The text is then replaced below.
		super.getListCellRendererComponent(list, value, index,
											isSelected, cellHasFocus);
		if (value instanceof ResultNode) {
			ResultNode pNode = (ResultNode) value;
			// Every ResultNode payload must be a VerseRef or the cast throws.
			VerseRef record = (VerseRef) pNode.payload;
			// Book 0 keeps the text set by the superclass.
			if (record.book != 0) {
				setText(" " + owner.settings.
						formatReference(record.book, record.chapter,
								record.verse) + "  ");
			}
		} else {
			// Values that are not ResultNode must be Strings or the cast throws.
			setText((String) value);
		}
		return this;
	} // getListCellRendererComponent
} // ModuleListCellRenderer
