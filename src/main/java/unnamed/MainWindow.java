package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import app.core.AppContext;

/**
 * Window that holds either a BiblePanel or a DictionaryPanel. The choice is made once in the
 * constructor from bibleMode and never changes.
 */
public final class MainWindow extends JFrame implements ActionListener, ComponentListener   {

public final void componentHidden( ComponentEvent e ){   }

public final void componentMoved( ComponentEvent e ){   }

/**
 * Only the dictionary panel relayouts its toolbar on resize. Exactly one of the two view fields is
 * non-null.
 */
public final void componentResized( ComponentEvent e ){
       // only one of the two panels exists, depending on the mode
       if (bibleView!=null) BiblePanel.noOp();
       if (dictView!=null) {
              dictView.updateToolbarLayout();
       }
}

public final void componentShown( ComponentEvent e ){   }


BiblePanel bibleView;
DictionaryPanel dictView;
private AppContext translator;
private AppConfig app;

boolean bibleMode;
/**
 * Counters shared by all windows. The shown code only increments them (on window open), so numbers
 * are not reused after a window closes.
 */
static int bibleWindowCount=0;
static int dictWindowCount=0;
/**
 * Stays 0 until MainWindowListener.windowOpened assigns a number.
 */
int bibleNumber=0;
int dictNumber=0;

// if true, the Main Window is in "Bible" mode and a "BiblePanel" is shown on it
// if false, the Main Window is in "Dictionary" mode and a "DictionaryPanel" is shown on it
public MainWindow( boolean bibleMode )
{
this.bibleMode = bibleMode;
translator = AppContext.instance;
app = AppConfig.instance;

if (bibleMode) {
       bibleView = new BiblePanel( true );
}
else {
       dictView = new DictionaryPanel( true );
}

addComponentListener( this );

// sets the window icon, which will be shown in the top-left corner of the screen as well as in the taskbar
ImageIcon appIc = AppUtils.findAdvancedIcon();
// findAdvancedIcon may return null. In that case the platform's default frame icon is kept.
if (appIc!= null) this.setIconImage(appIc.getImage());

// initialize the tabs and icons of the Bible panel
if (bibleMode) {
       bibleView.refreshTabs();
       bibleView.updateNavigationIcons();
       bibleView.updateStrongIcons();
       bibleView.updateMorphIcons();
       bibleView.updateBubbleIcons();
       bibleView.updateFootnoteIcons();
       bibleView.updateTransliterationIcons();
       bibleView.updateCrossRefIcons();
       bibleView.updateScrollIcons();
       bibleView.updateTabScrollIcon();
}
// on Dictionary side, check if there is a previously selected dictionary and select it
else {
       dictView.syncTabSelection();
       // The last dictionary tab is restored from preferences. Missing or empty falls back to
       // "Strong_HU" when the language is "hu", and "Strong" otherwise.
       String tabName = app.prefs.getString("LAST_DICT_TYPE");
       // if not set, or is an empty string, set a default value
       if ((tabName==null)||("".equals(tabName))) {
	       if (app.getLanguage().equals("hu")) tabName = "Strong_HU";
	       else tabName = "Strong";
       }
       // selectDictionary runs with the tab listener disabled; the listener is enabled again
       // once it returns.
       dictView.tabChangeListener.enabled = false;
       dictView.selectDictionary( tabName );
       dictView.tabChangeListener.enabled = true;
}

// initialize interface
if (bibleMode) getContentPane().add( bibleView.rootPanel );
else getContentPane().add( dictView.mainPanel );

// The listener registers the window and assigns its number when it opens, then removes it on
// close.
addWindowListener( new MainWindowListener( this ));

validate();
pack();
}

public final void showWindow()
{
// locate on top of parent and show
setLocationRelativeTo( AppConfig.mainWindow );
setVisible( true );
}

/**
 * Title example: "Bible window (2)". With query "genesis 1" it becomes "genesis 1 - Bible window
 * (2)". The query is passed through AppContext.shorten with 20, and a blank query adds no prefix.
 */
public final void updateTitle()
{
String windowTitle, title;
// update the window title
if (bibleMode) windowTitle = translator.translate( "Bible window" );
else windowTitle = translator.translate( "Dictionary window" );

// attach the window number to the title
if (bibleMode) title = new StringBuilder(String.valueOf(windowTitle)).append(" (").append(bibleNumber).append(")").toString();
else title = new StringBuilder(String.valueOf(windowTitle)).append(" (").append(dictNumber).append(")").toString();
// prepend the user query to the title
String query;
if (bibleMode) query = bibleView.searchPanel.searchField.getText();
else query = dictView.searchPanel.searchField.getText();
if (!AppContext.isBlank( query )) title = new StringBuilder(String.valueOf(AppContext.shorten( query, 20 ))).append(" - ").append(title).toString();
setTitle( title );
}

public final void actionPerformed( ActionEvent ae )
{
try
     {
     // the "CHANGE_TITLE" command refreshes the window title
     if (ae.getActionCommand().equals( "CHANGE_TITLE" )) {
               updateTitle();
               return;
     }


}
catch ( Exception e)
     {
     // If the handler itself throws, the error is only logged, so nothing escapes from the event
     // dispatch.
     try {
              translator.logError( e );
              return;
              }
     catch (Exception e2) {
              AppContext.logError( e2 );
              return;
              }
}
}

}
