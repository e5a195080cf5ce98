/*
 * Places the owner's split pane divider so that the space after it equals the tabs' current width,
 * never more than 250 pixels.
 */
package unnamed;

final class SplitPaneResizer implements Runnable {
    // ------------------------------------------------------------------------
    private DictionaryPanel owner;
    
    // ------------------------------------------------------------------------
    /**
     * Constructor
     */
    SplitPaneResizer(DictionaryPanel owner)
    {
        this.owner = owner;
    }

    // ------------------------------------------------------------------------
    /**
     * Place the divider so that the tabs keep their width, capped at 250
     * pixels
     */
    public final void run()
    {
        int spWidth = this.owner.splitPane.getWidth();
        int tabsWidth = this.owner.tabs.getWidth();
        if (tabsWidth > 250) {
            tabsWidth = 250;
        }
        // Example: a 900 pixel split pane with 320 pixel tabs is capped to 250, which puts the
        // divider at 900 - 250 = 650.
        this.owner.splitPane.setDividerLocation(spWidth - 
                tabsWidth);
    }
}
