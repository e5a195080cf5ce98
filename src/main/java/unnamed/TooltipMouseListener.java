package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click in the tooltip window follows the reference under the mouse, as a click in the text
 * pane that opened the window would, and closes the window.
 */
public final class TooltipMouseListener extends MouseAdapter
{
	private TooltipPanel panel;

	public TooltipMouseListener(TooltipPanel panel)
	{
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e)
	{
		panel.editor.handleClick(e);
		panel.owner.popup.setVisible(false);
	}
}
