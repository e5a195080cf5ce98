/*
 * Shows a modal dialog that creates a bookmark category or edits an existing one in the verse
 * database, including its name, optional icon and optional text style. The constructor loads any
 * stored values for a nonzero category id, builds the controls from them and lays them out, and
 * showDialog then places and opens the dialog. A single actionPerformed handler handles every
 * control: OK validates the input and writes the item, its property and the link between them in
 * one transaction, while the other controls pick an icon or colour, or show and hide the colour
 * button. Callers can read the saved flag after the dialog closes to learn whether a save
 * succeeded.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.CategoryComboBox;
import app.core.DataDialog;
import app.core.DataTable;
import core.ObjectList;
import app.core.IconButton;
import app.core.VerseTextField;

public final class CategoryDialog extends DataDialog implements ActionListener 
{
    /**
     * Zero means a new category is being created; after a successful save it holds the id returned
     * by the database.
     */
    int categoryId;
    
    // Properties of the item property mapped to this category item
    private int propertyId;
    // Fields and controls
    private VerseTextField nameField;
    /**
     * Besides showing the icon, this button carries the chosen icon path in iconPath, which the OK
     * handler reads.
     */
    private ActionButton iconButton;
    /**
     * The position of each entry is significant, because the selected index is stored as
     * highlight_type2.
     */
    private CategoryComboBox styleCombo;
    private ColorButton colorButton;
    private IconButton okButton;
    private IconButton cancelButton;
    
    /**
     * Becomes true only after the save transaction commits, so a cancelled or failed save leaves
     * it false.
     */
    boolean saved = false;
    
    private AppContext localizer;
    private AppConfig settings;
    private DictionaryModule database;
    private Component owner;
    
    public CategoryDialog(Component owner, int categoryId) 
    {
        // Modal dialog on the owner's frame; the title is set later, once the caption is known.
        super(JOptionPane.getFrameForComponent(owner),"",true);
        try 
        {
            this.owner = owner;
            this.categoryId = categoryId;
            
            localizer = AppContext.instance;
            settings = AppConfig.instance;
            
            database = HighlightStore.getVerseDb();
                    
            // A missing database aborts construction; the catch at the end rethrows this
            // unchanged.
            if (database == null)
                throw new Exception("There is no bookmark database");
            
            Container contentPane = getContentPane();
            GridBagConstraints constraints = new GridBagConstraints();

            
            String okCaption;
            
            // The same caption serves as the OK button text and as part of the window title.
            if (categoryId == 0)
                okCaption = localizer.translate("New category");
            else
                okCaption = localizer.translate("Modify category");
            
            setTitle(AppContext.instance.translate("Bookmark")+
                " / "+okCaption);
            
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
               
            // OK button
            okButton = new IconButton(okCaption,AppContext.getOkIcon());        
            buttonPanel.add(okButton);

            // Cancel Button
            cancelButton = new IconButton(localizer.translate("Cancel"),
                AppContext.getCancelIcon());
            buttonPanel.add(cancelButton);

            // Set same size to all buttons 
            int width = okButton.getPreferredSize().width > cancelButton.getPreferredSize().width?
                okButton.getPreferredSize().width:cancelButton.getPreferredSize().width;

            // Both buttons get the wider preferred width, so if OK wants 90 pixels and Cancel
            // wants 80, each becomes 90 pixels wide.
            Dimension buttonSize = new Dimension(width,okButton.getPreferredSize().height);
            okButton.setPreferredSize(buttonSize);
            okButton.setMaximumSize(buttonSize);
            okButton.setMinimumSize(buttonSize);

            cancelButton.setPreferredSize(buttonSize);
            cancelButton.setMaximumSize(buttonSize);
            cancelButton.setMinimumSize(buttonSize);

            // Column count used to size the name field.
            final int width2 = 30;
            
            // Fields...
            String defaultItemName = "";
            int defaultPropertyType = 0;
            String defaultIconPath = "";
            int defaultHighlightType2 = 0;
            String defaultHighlightValue2 = "";
            
            // Only an existing category has stored values; otherwise the empty defaults above are
            // used.
            if (categoryId != 0)
            {
               try
               {
                   // Joins the category's item_property links to their property rows; with several
                   // matches, the ORDER BY below makes the row with the lowest item_property.id
                   // the one whose values are read.
                   String sql1 = "SELECT item_property.id item_property_id, property.id property_id,"
                    +" name, highlight_type1, highlight_value1,"
                    +" highlight_type2, highlight_value2,"
                    +" modify_date, order_num "+"".
                    concat(" FROM item_property, property ").
                    concat(" WHERE item_property.item_id = "+categoryId+
                        " and item_property.property_id = property.id ");

                    ObjectList params1=new ObjectList();
                    params1.add(1).add(1);
                    params1.add(3).add(1);
                    params1.add(3).add(1);
                    params1.add(3);  
                    params1.add(1).add(1);

                    DataTable table = database.query(sql1+
                        " ORDER BY item_property.id");

                    // With no matching row the defaults stay empty, so the dialog behaves as if
                    // creating a new category, while propertyId stays zero.
                    if (table.rowCount () > 0)
                    {                
                        int itemPropertyId = table.getInt(0,"item_property_id");
                        propertyId = table.getInt(0,"property_id");
                        defaultItemName = table.getString (0,"name");
                        defaultPropertyType = table.getInt (0,"highlight_type1");
                        defaultIconPath = table.getString (0,"highlight_value1");
                        defaultHighlightType2 = table.getInt (0,"highlight_type2");
                        defaultHighlightValue2 = table.getString (0,"highlight_value2");
                    }
                    
                } catch (Exception e) {
                    // A load failure is only reported, and the dialog still opens with whatever
                    // defaults were set before the error.
                    localizer.showError(e,this);
                }
            }
            
            // Category name
            nameField = new VerseTextField(width2, (byte) 0);
            nameField.setText(defaultItemName);
            // Makes the font two points smaller than the field's default size.
            nameField.setFont(localizer.
                adjustFont (nameField.getFont(),
                    null,-1,
                    nameField.getFont().getSize()-2));
                                
            // Fixes the field at its preferred size so the grid layout cannot stretch or shrink
            // it.
            width = nameField.getPreferredSize().width;
            Dimension maximumSize = new Dimension(width,nameField.getPreferredSize().height);
            nameField.setPreferredSize(maximumSize);
            nameField.setMaximumSize(maximumSize);
            nameField.setMinimumSize(maximumSize);
                        
            styleCombo = new CategoryComboBox();
            styleCombo.addEntry("","("+localizer.translate("None")+")");               
            styleCombo.addEntry("BACKGROUND",localizer.translate("Background color"));
            styleCombo.addEntry("FOREGROUND",localizer.translate("Foreground color"));
            styleCombo.addEntry("BOLD",localizer.translate("Bold"));
            styleCombo.addEntry("ITALIC",localizer.translate("Italic"));
            styleCombo.addEntry("UNDERLINE",localizer.translate("Underline"));
            // Index mapping: 1 background, 2 foreground, 3 bold, 4 italic, 5 underline; zero keeps
            // the "None" entry.
            if (defaultHighlightType2 != 0)
                styleCombo.setSelectedIndex(defaultHighlightType2);
            styleCombo.addActionListener(this);
            // The prototype value fixes the combo width, so it does not depend on the translated
            // entry texts.
            styleCombo.setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXX.");
            
            // Icon button
            ImageIcon toolBarIcon = AppUtils.emptyIcon();
            
            // Highlight type 6 marks highlight_value1 as an icon path; other types leave the empty
            // icon.
            if (defaultPropertyType == 6 
                && !AppContext.isEmpty(defaultIconPath))
                toolBarIcon = ImageLoader.loadIcon(defaultIconPath);
                   
            iconButton = new ActionButton(localizer.translate("Icon"),
                toolBarIcon);  
            // Keeps the loaded path so that pressing OK without choosing a new icon saves the same
            // icon again.
            iconButton.iconPath = defaultIconPath;
            iconButton.addActionListener(this);
                      
            java.awt.Color defaultColor = null;
            
            // Only the two colour styles store a colour value, parsed here so the colour button
            // starts with it.
            if (defaultHighlightType2 == 1 || defaultHighlightType2 == 2)
                if (!AppContext.isEmpty(defaultHighlightValue2))
                    defaultColor = 
                    AppContext.parseColor (defaultHighlightValue2);
            
            colorButton =  new ColorButton(localizer.translate("Style"),
                AppUtils.emptyIcon(),"",defaultColor,true);
            colorButton.addActionListener(this);
            
            String categoryNamePrompt = (categoryId == 0?
                localizer.translate ("New category")+":":
                localizer.translate ("Category:"));
           
            // Three rows: the name label and field, the icon label and button, and the style
            // label, combo and colour button.
            JPanel categoryDataPanel = new JPanel(new GridBagLayout());
            
            AppContext.resetConstraints (constraints);
       
            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.insets = new Insets(0,0,0,0);
            constraints.anchor = GridBagConstraints.EAST;
            categoryDataPanel.add (new JLabel(categoryNamePrompt),
                constraints);
            
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridy = 0;
            constraints.gridx = 1;
            // The name field spans columns 1 and 2, so it lines up over both the style combo and
            // the colour button.
            constraints.gridwidth = 2;
            constraints.insets = new Insets(0,10,0,0);
            categoryDataPanel.add (nameField,
                constraints);
                    
            // Reset so that later cells take only one column.
            constraints.gridwidth = 1;
            
            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.insets = new Insets(20,0,0,0);
            constraints.anchor = GridBagConstraints.EAST;
            categoryDataPanel.add (new JLabel(localizer.translate ("Icon:")),
                constraints);
            
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridy = 1;
            constraints.gridx = 1;
            constraints.insets = new Insets(20,10,0,0);
            categoryDataPanel.add(iconButton,
                constraints);
                        
            constraints.gridy = 2;
            constraints.gridx = 0;
            constraints.insets = new Insets(5,0,0,0);
            constraints.anchor = GridBagConstraints.EAST;
            categoryDataPanel.add (
                new JLabel(localizer.translate ("Style")+":"),
                constraints);
                
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridy = 2;
            constraints.gridx = 1;
            constraints.insets = new Insets(5,10,0,0);
            categoryDataPanel.add (styleCombo,
                constraints);
            
            constraints.gridy = 2;
            // Column 2 places the colour button to the right of the style combo on the same row.
            constraints.gridx = 2;
            constraints.insets = new Insets(5,10,0,0);
            categoryDataPanel.add(colorButton,
                constraints);
             
            JPanel internalPanel= new JPanel(new GridBagLayout());
            AppContext.resetConstraints (constraints);
             
            constraints.gridy = 0;
            constraints.gridx = 0;
            // Only the data panel takes extra space when the dialog is resized; the button row
            // below has zero vertical weight.
            constraints.weightx=1;
            constraints.weighty=1;      
            constraints.insets=new Insets(15,15,0,15);
            constraints.fill=GridBagConstraints.BOTH;

            internalPanel.add(categoryDataPanel,constraints);

            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;     
            
            // And some space between the button panel and the 
            // properties panel
            constraints.gridy = 10;
            constraints.gridx = 0;
            constraints.weighty=0;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.insets=new Insets(15,20,5,20);
            constraints.gridwidth=GridBagConstraints.REMAINDER;
            constraints.fill=GridBagConstraints.HORIZONTAL;
            // The button panel spans every column and fills the width, so the centred buttons sit
            // in the middle of the dialog.
            internalPanel.add (buttonPanel,constraints);

            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth=1;
            constraints.anchor = GridBagConstraints.WEST;

            // Add the functionality for the buttons
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
           
            contentPane.add (BorderLayout.CENTER,internalPanel);
            
            // Sets the colour button's visibility from the loaded style before pack, so the packed
            // size matches the controls actually shown.
            updateStyleButton();
            pack();
            
            AppContext.centerWindow(this);
            
            // This call runs after centerWindow, so the dialog ends up placed relative to the main
            // window.
            this.setLocationRelativeTo(AppConfig.mainWindow);
        } catch (Throwable thr) {             
            // Any failure in construction, including a checked exception, propagates to the caller
            // unwrapped.
            throw rethrowUnchecked(thr);
        }            
    } // Constructor
    
    /**
     * Repositions the dialog before showing it; setLocationRelativeTo(owner) replaces the
     * placement made in the constructor.
     */
    public final void showDialog() 
    {
        setLocationRelativeTo(owner);
        if (owner instanceof DataDialog)
        {
            // When opened from another data dialog, it moves down by the owner's height less 40;
            // an owner 300 pixels tall moves it down 260 pixels, near the owner's lower edge.
            int delta = owner.getHeight()-40;
            setLocation (getX (),getY ()+delta);
        }
        setVisible(true);
    }
    
    /** Changes the state of the style color button */
    private void updateStyleButton()
    {
        // The colour button is needed only for the background and foreground styles; other styles
        // and "None" hide it.
        String style = (String)styleCombo.getSelectedItem();
        
        if ("BACKGROUND".equals(style) || 
            "FOREGROUND".equals(style))
            colorButton.setVisible (true);
        else
            colorButton.setVisible (false);
        
    } // updateStyleButton
    
    /** Event handler */
    public final void actionPerformed(ActionEvent event) 
    {            
        try
        {
            if (event.getSource() == okButton) 
            {
                String text;
                
                // An empty name blocks the save; focus returns to the field and the dialog stays
                // open.
                if (AppContext.isEmpty(text = nameField.getText()))
                {
                    nameField.requestFocus ();
                    localizer.showError (localizer.
                        translate ("You must fill in this field."),
                        this);
                    return;
                }
              
                int highlightType2;
                String highlightValue2;
                // The same order number of -1 is passed to both the item save and the property
                // save.
                int orderNum = -1;
                
                int highlightType1 = 0;
                String highlightValue1 = "";
                
                // Without an icon path, highlight type 1 is saved as 0 with an empty value.
                if (!AppContext.isEmpty((String)iconButton.iconPath)) 
                {
                    highlightType1 = 6;
                    highlightValue1 = (String)iconButton.iconPath;
                }
                
                highlightValue2 = "";
                highlightType2 = styleCombo.getSelectedIndex ();
                
                // Colour styles store the colour as hex text, the bold, italic and underline
                // styles store "true", and "None" stores an empty value with type 0.
                if (highlightType2 == 1 || highlightType2 == 2)
                {
                    highlightValue2 = AppContext.toHex(
                        colorButton.color);
                }
                else if (highlightType2 != 0)
                    highlightValue2 = "true";
                 
                // The item, property and link writes are grouped so that a failure in any of them
                // rolls back all three.
                database.beginExclusive();
                                
                try 
                {
                    // The returned ids are kept in the fields, so a later save from this dialog
                    // passes them back in place of zero.
                    categoryId = database.saveItem(categoryId, text, orderNum);
                    propertyId = database.saveProperty(propertyId, text,
                            highlightType1, highlightValue1,
                            highlightType2, highlightValue2, orderNum);
                    
                    database.insertItemProperty(categoryId, 0, propertyId);
                                        
                    database.commit();
                    
                    // Records this category as the most recently used one in the preferences.
                    settings.prefs.setValue ("CATEGORY_LAST_USED",""+categoryId);
                    
                    saved = true;
                    
                    setVisible(false);
                    
                } catch (Exception e) {
                    // After a rollback the dialog stays open and saved stays false, so the user
                    // can correct the input and try again.
                    database.rollback (); localizer.showError (e,this);
                }
            }
            // Closes the dialog
            if (event.getSource () == cancelButton)
            {
                setVisible(false);
            }
            // Shows or hides the color button
           if (event.getSource() == styleCombo) 
                updateStyleButton();
            // Chooses an icon
            if (event.getSource() == iconButton)
            {
                // The loader's confirmed flag and chosen path are read right after setVisible
                // returns.
                ImageLoader loader =new ImageLoader(this);

                loader.setVisible (true);

                if (loader.confirmed)
                {
                    iconButton.iconPath = loader.chosenPath;
                                            
                    ImageIcon toolBarIcon;
                    
                    // A confirmed choice with no path clears the icon: iconPath becomes null and
                    // the button shows the empty icon.
                    if (!(loader.chosenPath==null))
                        toolBarIcon = ImageLoader.loadIcon((String)iconButton.iconPath);
                    else
                        toolBarIcon = AppUtils.emptyIcon();                        
                    iconButton.setIcon(toolBarIcon);
                }
            }
            // Chooses a color for this category
            if (event.getSource() == colorButton) 
            {
                // The last argument to the chooser is false for a background colour and true for a
                // foreground colour; with any other style selected, the button does nothing.
                String style = (String)styleCombo.getSelectedItem();
                if ("BACKGROUND".equals(style))
                {
                    ColorChooserDialog colorChooser = 
                        new ColorChooserDialog(this,null,colorButton,false);
                    colorChooser.open();
                }
                else
                if ("FOREGROUND".equals(style))
                {
                    ColorChooserDialog colorChooser = 
                        new ColorChooserDialog(this,null,colorButton,true);
                    colorChooser.open();
                }
            }
        } catch (Exception e) 
        {
            localizer.showError (e,this);
        }
    }    

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // Because T is inferred as an unchecked type at the call site, the compiler does not
        // require the constructor to declare the checked exception; the cast is not checked at run
        // time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
