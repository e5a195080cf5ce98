/*
 * Turns a digit key pressed with exactly ALT, exactly CTRL or exactly CTRL+SHIFT into a lookup on
 * the owning BibleTextPane, passing the digit as a string. ALT and CTRL call the one-argument
 * lookup. CTRL+SHIFT calls the two-argument form with null as its second argument. Any exception
 * thrown by a lookup is logged through AppContext.services, and the event is then still passed to
 * the superclass handler.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.core.AppContext;

/**
 * Digit shortcuts with ALT, CTRL or CTRL+SHIFT trigger lookups on the text pane.
 */
public final class DigitShortcutListener extends KeyAdapter {
	/**
	 * The pane whose lookup methods the shortcuts call; it is set once, in the constructor.
	 */
	private BibleTextPane owner;

	/**
	 * @param owner the text pane
	 */
	public DigitShortcutListener(BibleTextPane owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Shortcuts for digit keys.
	 * @param evt the event
	 */
	@Override
	public final void keyPressed(KeyEvent evt) {
		int keycode = evt.getKeyCode();
		// getModifiers returns the legacy InputEvent masks: ALT_MASK is 8, CTRL_MASK is 2 and
		// SHIFT_MASK is 1, so CTRL+SHIFT is 3. The tests use equality, so an extra modifier, such
		// as SHIFT added to ALT, matches no branch.
		int modifier = evt.getModifiers();
		try {
			// on key pressed
			if (evt.getID() == KeyEvent.KEY_PRESSED) {

				// ALT-key
				if (keycode == KeyEvent.VK_1 && modifier == 8) {
					// ALT and CTRL digits both use the one-argument lookup, so they behave
					// identically.
					owner.lookup("1");
				} else if (keycode == KeyEvent.VK_1 && modifier == 8) {
					owner.lookup("1");
				} else if (keycode == KeyEvent.VK_2 && modifier == 8) {
					owner.lookup("2");
				} else if (keycode == KeyEvent.VK_3 && modifier == 8) {
					owner.lookup("3");
				} else if (keycode == KeyEvent.VK_4 && modifier == 8) {
					owner.lookup("4");
				} else if (keycode == KeyEvent.VK_5 && modifier == 8) {
					owner.lookup("5");
				} else if (keycode == KeyEvent.VK_6 && modifier == 8) {
					owner.lookup("6");
				} else if (keycode == KeyEvent.VK_7 && modifier == 8) {
					owner.lookup("7");
				} else if (keycode == KeyEvent.VK_8 && modifier == 8) {
					owner.lookup("8");
				} else if (keycode == KeyEvent.VK_9 && modifier == 8) {
					owner.lookup("9");
				} else if (keycode == KeyEvent.VK_0 && modifier == 8) {
					owner.lookup("0");
				}

				// CTRL-key
				else if (keycode == KeyEvent.VK_1 && modifier == 2) {
					owner.lookup("1");
				} else if (keycode == KeyEvent.VK_1 && modifier == 2) {
					owner.lookup("1");
				} else if (keycode == KeyEvent.VK_2 && modifier == 2) {
					owner.lookup("2");
				} else if (keycode == KeyEvent.VK_3 && modifier == 2) {
					owner.lookup("3");
				} else if (keycode == KeyEvent.VK_4 && modifier == 2) {
					owner.lookup("4");
				} else if (keycode == KeyEvent.VK_5 && modifier == 2) {
					owner.lookup("5");
				} else if (keycode == KeyEvent.VK_6 && modifier == 2) {
					owner.lookup("6");
				} else if (keycode == KeyEvent.VK_7 && modifier == 2) {
					owner.lookup("7");
				} else if (keycode == KeyEvent.VK_8 && modifier == 2) {
					owner.lookup("8");
				} else if (keycode == KeyEvent.VK_9 && modifier == 2) {
					owner.lookup("9");
				} else if (keycode == KeyEvent.VK_0 && modifier == 2) {
					owner.lookup("0");

				// CTRL+SHIFT-key
				} else if (keycode == KeyEvent.VK_1 && modifier == 3) {
					// The only difference from the CTRL branch is the two-argument call with null
					// as its second argument.
					owner.lookup("1", null);
				} else if (keycode == KeyEvent.VK_2 && modifier == 3) {
					owner.lookup("2", null);
				} else if (keycode == KeyEvent.VK_3 && modifier == 3) {
					owner.lookup("3", null);
				} else if (keycode == KeyEvent.VK_4 && modifier == 3) {
					owner.lookup("4", null);
				} else if (keycode == KeyEvent.VK_5 && modifier == 3) {
					owner.lookup("5", null);
				} else if (keycode == KeyEvent.VK_6 && modifier == 3) {
					owner.lookup("6", null);
				} else if (keycode == KeyEvent.VK_7 && modifier == 3) {
					owner.lookup("7", null);
				} else if (keycode == KeyEvent.VK_8 && modifier == 3) {
					owner.lookup("8", null);
				} else if (keycode == KeyEvent.VK_9 && modifier == 3) {
					owner.lookup("9", null);
				} else if (keycode == KeyEvent.VK_0 && modifier == 3) {
					owner.lookup("0", null);
				}
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so a failed lookup does not propagate out of
			// the key event handler.
			AppContext.services.logError(e);
		}
		super.keyPressed(evt);
	}
}
