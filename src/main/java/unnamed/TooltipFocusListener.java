/*
 * Reaches through the TooltipPanel to its owner's popup and hides it when focus is lost; gaining
 * focus does nothing.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hides the tooltip when losing the focus.
 */
public final class TooltipFocusListener extends FocusAdapter {
	private TooltipPanel panel;
	
	public TooltipFocusListener(TooltipPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public final void focusGained(FocusEvent e) {}

	/**
	 * Close popup.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		panel.owner.popup.setVisible(false);
	}
}
