package unnamed;

import java.awt.Toolkit;
import java.awt.event.ComponentEvent;

final class ComponentRefresher implements Runnable {
    // ------------------------------------------------------------------------
    private DictionaryPanel owner;

    // ------------------------------------------------------------------------
    /**
     * Constructor
     */
    ComponentRefresher(DictionaryPanel owner)
    {
        this.owner = owner;
    }

    // ------------------------------------------------------------------------
    /**
     * Update the tab scroll icon, invalidate the main window and its parent
     * and force a recalculation of the layout.
     */
    public final void run()
    {
        this.owner.updateTabScrollIcon();
        AppConfig.mainWindow.invalidate();
        // The main window may have no parent. Its parent is invalidated only when present.
        if (AppConfig.mainWindow.getParent() != null) {
            AppConfig.mainWindow.getParent().invalidate();
        } 

        // --------------------------------------------------------------------
        // Push a RESIZED event onto the events queue so that the layout is
        // recalculated
        // --------------------------------------------------------------------
        ComponentEvent componentEvent = new ComponentEvent(
                AppConfig.mainWindow, ComponentEvent.COMPONENT_RESIZED);
        // postEvent only queues the event, so resize handling runs later on the event dispatch
        // thread, after this method returns.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                componentEvent);
    } // run
}
