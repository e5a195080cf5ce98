/*
 * Keeps the static window lists and window numbers in step with each MainWindow. On open, it adds
 * the window to its mode's list, bumps that mode's counter, stores the result as the window's
 * number and refreshes the title. On closing, it removes the window from the list. The counters
 * never decrease, so numbers are not reused.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class MainWindowListener extends WindowAdapter
{
private MainWindow w;

public MainWindowListener( MainWindow w )
{
this.w = w;
}

@Override
public final void windowClosing( WindowEvent e )
{
// remove window from window-based structures
if (w.bibleMode) BibleDiscovery.bibleWindows.remove( w );
else BibleDiscovery.dictionaryWindows.remove( w );
}

@Override
public final void windowOpened( WindowEvent e )
{
// add window to window-based structures
if (w.bibleMode) {
       BibleDiscovery.bibleWindows.add( w );
       MainWindow.bibleWindowCount++;
       w.bibleNumber = MainWindow.bibleWindowCount;
}
else {
       BibleDiscovery.dictionaryWindows.add( w );
       MainWindow.dictWindowCount++;
       w.dictNumber = MainWindow.dictWindowCount;
}


// update the window title
w.updateTitle();
}
}
