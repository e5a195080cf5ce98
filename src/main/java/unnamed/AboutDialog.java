/*
 * Builds and shows a modal dialog with the app title, version, author, web page, operating system,
 * computer name, Java version and app directory beside a logo, with two buttons below. showDialog
 * runs the private constructor, which lays everything out, packs the window and sets initialized
 * as its last step. Only then is the dialog shown. Because it is modal, setVisible(true) blocks
 * until a button handler in actionPerformed hides it, and showDialog then disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * Modal About dialog. Only showDialog builds it, through the private constructor, and shows it
 * once the constructor has run to its end.
 */
public final class AboutDialog extends DataDialog implements ActionListener
{
private Container contentPane;
private IconButton okButton;
private IconButton visitButton;
/**
 * Set true only as the constructor's last statement; showDialog reads it before showing the
 * dialog.
 */
private boolean initialized = false;
private AppContext translator;

private AboutDialog( Container parent )
{
// The third argument makes the dialog modal, which is why setVisible(true) in showDialog waits
// until the dialog is hidden.
super( JOptionPane.getFrameForComponent(parent), new StringBuilder(String.valueOf( AppContext.instance.translate("About") )).append("...").toString(), true );
setResizable( false );
translator = AppContext.instance;
contentPane = getContentPane();

// create buttons
okButton = new IconButton( translator.translate("Ok"), AppContext.getOkIcon());
visitButton = new IconButton( translator.translate("Visit the Bible-Discovery web site"), AppContext.instance.loadIcon("images/internet.png") );
// Only the Ok button gets a fixed size, 30 pixels wider than its natural width; a 60-pixel button
// becomes 90. The visit button keeps its own preferred size.
Dimension btnSize = new Dimension( okButton.getPreferredSize().width+30, okButton.getPreferredSize().height );
okButton.setPreferredSize( btnSize );
okButton.setMaximumSize( btnSize );
okButton.setMinimumSize( btnSize );

// create button panel
JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 20, 5 ) );
buttonPanel.add( visitButton );
visitButton.addActionListener( this );
buttonPanel.add( okButton );
okButton.addActionListener( this );
// As the root pane's default button, Ok is triggered by Enter.
getRootPane().setDefaultButton( okButton );

// create layout constraits object
GridBagConstraints c = new GridBagConstraints();

// Point sizes for the title label and the version label.
int titleSize = 22;
int smallSize = 13;

// app title
JLabel titleLabel = new JLabel( AppConfig.getAppTitle() );
titleLabel.setFont( new Font( "SansSerif", Font.BOLD|Font.ITALIC, titleSize ) );
titleLabel.setForeground( new Color( 180, 120, 144 ));

// version number
JLabel versionLabel = new JLabel( new StringBuilder("v").append(LicenseManager.getVersion()).toString() );
versionLabel.setFont( new Font( "SansSerif", Font.BOLD|Font.ITALIC, smallSize ) );
versionLabel.setForeground( new Color( 180, 120, 144 ));

// author text
JLabel authorNote = new JLabel( new StringBuilder(String.valueOf( translator.translate("Author") )).append(":").toString() );

// and author name, surname
String author = new StringBuilder("       ").append("Z")
.append(AppContext.nameSecondLetter()).append(AppContext.nameThirdLetter()).append(AppContext.nameFourthLetter()).append("ó")
.append(" ").append("M")
.append(AppContext.nameThirdLetter()).append(AppContext.surnameThirdLetter()).append(AppContext.surnameFourthLetter()).append("ó")
.append(AppContext.nameSecondLetter()).toString();

JLabel authorLabel = new JLabel( author );
// Each value label goes through translator.deriveFont with the same arguments, so all value lines
// share one style that differs from their heading labels.
authorLabel.setFont( translator.deriveFont(authorLabel.getFont(), "","BOLD_ITALIC", -1 ) );

// web address text
JLabel webAddressNote = new JLabel( new StringBuilder(String.valueOf( translator.translate("Web page") )).append(":").toString() );

// the actual web page address
String webPageAdr = new StringBuilder("       ").append(AppConfig.getWebPage()).toString();
JLabel webAddressLabel = new JLabel( webPageAdr );
webAddressLabel.setFont( translator.deriveFont(webAddressLabel.getFont(), "","BOLD_ITALIC", -1 ) );

// operating system used (i.e. platform name)
JLabel labelOperatingSystem = new JLabel( new StringBuilder( String.valueOf(translator.translate("Operating system")) ).append(":").toString());
String osName = System.getProperty( "os.name");
// normalize name
if (osName==null) osName = "";
JLabel labelOperatingSystemName = new JLabel( new StringBuilder("       ").append(osName).toString() );
labelOperatingSystemName.setFont( translator.deriveFont(labelOperatingSystemName.getFont(), "","BOLD_ITALIC", -1 ) );

// computer name
JLabel labelComputerName = new JLabel( new StringBuilder( String.valueOf(translator.translate("Computer name")) ).append(":").toString() );
String computerName = AppContext.getComputerName();
// normalize name
if (computerName==null) computerName = "";
JLabel labelComputerNameName = new JLabel( new StringBuilder("       ").append(computerName).toString() );
labelComputerNameName.setFont( translator.deriveFont(labelComputerNameName.getFont(), "","BOLD_ITALIC", -1 ) );

// java version
JLabel labelJavaVersion = new JLabel( "Java:" );
JLabel labelJavaVersionName = new JLabel( new StringBuilder("       ").append(AppContext.getJavaVersion()).toString() );
labelJavaVersionName.setFont( translator.deriveFont(labelJavaVersionName.getFont(), "","BOLD_ITALIC", -1 ));

// app directory
JLabel labelDirectory = new JLabel( new StringBuilder(String.valueOf(translator.translate("Directory"))).append(":").toString() );
JLabel labelDirectoryName = new JLabel( new StringBuilder("       ").append(AppContext.getAppPath()).toString() );
labelDirectoryName.setFont( translator.deriveFont(labelDirectoryName.getFont(), "","BOLD_ITALIC", -1 ) );

// row is the GridBagLayout row index. With the steps below, title and version take row 0 and the
// headings and values take rows 1 to 4 and 7 to 14.
int row;
// two columns: one for the logo, another for the data

// put info in the LEFT side
JPanel infoPanel = new JPanel(new GridBagLayout() );

// One constraints object c is reused for every add. GridBagLayout copies the constraints when a
// component is added, so later changes to c do not move earlier components.
AppContext.resetConstraints( c );
row=0;

c.gridy = row;
// Title and version share row 0 in columns 1 and 2. The labels below start at column 0 and use
// REMAINDER, so each spans the whole width.
c.gridx = 1;
c.weighty = 0.1;
c.weightx = 0.1;
c.insets = new Insets( 5, 20, 1, 1 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = 1;
c.anchor = GridBagConstraints.WEST;
infoPanel.add(titleLabel, c);

c.anchor = GridBagConstraints.WEST;
c.weighty = 0.5;
c.weightx = 0.5;
c.gridy = row;
c.gridx = 2;
c.insets = new Insets( 5, 5, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = 1;
c.anchor = GridBagConstraints.WEST;
infoPanel.add(versionLabel, c);

row++;

c.anchor = GridBagConstraints.WEST;
c.gridy = row;
c.gridx = 0;
// Headings have a 10-pixel top inset that separates the groups. Value rows use 0 so they sit right
// under their heading, and the seven leading spaces push them further right.
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(authorNote, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(authorLabel, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(webAddressNote, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(webAddressLabel, c);

// This skips rows 5 and 6, which hold nothing. GridBagLayout gives an empty row no height, so
// these rows add no visible gap.
row+=3;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelOperatingSystem, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelOperatingSystemName , c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelComputerName, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelComputerNameName, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelJavaVersion, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelJavaVersionName, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 10, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelDirectory, c);

row++;

c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 0, 50, 1, 10 );
c.fill = GridBagConstraints.HORIZONTAL;
c.gridwidth = GridBagConstraints.REMAINDER;
infoPanel.add(labelDirectoryName, c);

// put logo in the RIGHT side
JPanel logoPanel = new JPanel(new GridBagLayout() );

// The logo panel has its own grid, so the row count starts again at 0.
AppContext.resetConstraints( c );
row=0;

c.weighty = 0.5;
c.weightx = 0.5;
c.gridy = row;
c.gridx = 0;
c.insets = new Insets( 5, 5, 5, 5);
c.gridwidth = 1;
// NORTHEAST keeps the logo at the top-right of its cell when the cell is larger than the image.
c.anchor = GridBagConstraints.NORTHEAST;
logoPanel.add( new JLabel( AppContext.instance.loadIcon("images/logomiddle.gif") ), c );

// add LEFT and RIGHT panels into the DATA panel
c.anchor = GridBagConstraints.WEST;
JPanel dataPanel = new JPanel( new GridBagLayout() );

AppContext.resetConstraints( c );

// add INFO panel into DATA panel
c.weighty = 0.5;
// The info panel (column 0) and the logo panel (column 1) share equal weights, so any extra width
// is split evenly between them.
c.weightx = 0.5;
c.gridy = 0;
c.gridx = 0;
c.insets = new Insets( 5, 5, 5, 5 );
c.fill = GridBagConstraints.BOTH;
c.gridwidth = 1;
dataPanel.add( infoPanel, c );

// add LOGO panel into DATA panel
c.gridy = 0;
c.gridx = 1;
c.insets = new Insets( 5, 5, 5, 5 );
c.fill = GridBagConstraints.BOTH;
c.gridwidth = 1;
dataPanel.add( logoPanel, c );

// now add the button panel below them
c.gridy = 20;
// The button panel goes in row 20, below row 0. The rows in between are empty and take no space,
// so any row number above 0 gives the same layout.
c.gridx = 0;
// A zero vertical weight keeps the button row at its preferred height.
c.weighty = 0.0;
c.weightx = 1.0;
c.gridwidth = GridBagConstraints.REMAINDER;
c.anchor = GridBagConstraints.CENTER;
c.insets = new Insets( 20, 20, 3, 20 );
c.fill = GridBagConstraints.HORIZONTAL;
dataPanel.add( buttonPanel, c );
// These resets happen after the add, so they do not change the button panel's placement.
c.fill = GridBagConstraints.NONE;
c.anchor = GridBagConstraints.WEST;
c.gridwidth = 1;

// Each call wraps the current border inside a new outer bevel. After both calls the lowered bevel
// is outermost and the raised bevel sits inside it.
dataPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createRaisedBevelBorder(), dataPanel.getBorder()) );
dataPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLoweredBevelBorder(), dataPanel.getBorder()) );
// add data panel to window
contentPane.add( BorderLayout.CENTER, dataPanel );

validate();
// pack sizes the dialog to its preferred layout. Since the dialog is not resizable, that size
// stays.
pack();
initialized = true;
}

// creates and shows the dialog
public static void showDialog()
{
try {
	// The parent is the main window. The constructor's super call resolves it to its frame through
	// JOptionPane.getFrameForComponent.
	AboutDialog dialog = new AboutDialog( AppConfig.mainWindow );
	if (!dialog.initialized) return;
       // center on parent and show
       dialog.setLocationRelativeTo( AppConfig.mainWindow );
	// This call blocks until the Ok or visit handler hides the dialog, or the user closes it.
	dialog.setVisible( true );
	// each opening makes a new dialog, so the hidden one is released
	dialog.dispose();
}
catch(Exception e) {
       // If the constructor or showing fails, the error is logged and no dialog remains open.
       AppContext.instance.logError( e );
}
}

// implementation of ActionListener events
public final void actionPerformed( ActionEvent e )
{
// Hiding with Ok ends the blocking setVisible in showDialog, which then disposes the dialog.
try {

       // if the "Ok" button is clicked
       if (e.getSource()==okButton) {
                   // just hide
              setVisible(false);
       }

       // if the "visit web site" button is clicked
       if (e.getSource()==visitButton) {
                   // open the web page
              AppContext.openUrl( AppConfig.getWebPage(), true );
              // The dialog hides only after openUrl returns. If openUrl throws, this line is
              // skipped, the error is logged and the dialog stays open.
              setVisible(false);
              return;
       }

}
catch( Exception ex ) {
       // translator is assigned in the constructor before either button can fire, so it is set
       // here.
       translator.logError( ex );
}
}

// end of class
}
