/*
 * Keeps Swing combo boxes, text fields, password fields and lists in step with values saved in a
 * PropertiesFile, organized as a tree of CodeNode entries. A single-valued node's store key is its
 * path; a multi-valued node keeps a comma-separated index list under its path plus "S", each value
 * under its path plus an index, and the last-used index under its path plus "S_LAST_USED".
 * reloadAll pulls stored values into nodes and components, Swing events copy component text into
 * nodes and reload child nodes, and saveAll writes node values back into the store. applyValue,
 * populateComponent and changeValue take this binder's listener off the component while they
 * change it, so their own updates do not re-enter the event handlers.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Binds Swing components to code nodes whose values are kept in a PropertiesFile.
 */

public final class ComponentBinder implements ActionListener, ListSelectionListener
   {


    /**
     * Shown only in CodeNode.toString output.
     */
    public String treeName;
    /**
     * Every node in insertion order; lookups, refreshes and saves all scan it linearly.
     */
    private ObjectList2 nodes = new ObjectList2();
    private PropertiesFile store;
    /**
     * Receives exceptions caught in the event handlers and during over-limit trimming.
     */
    public AppContext errorHandler;
    /**
     * Passed to resolveAndStore as the refresh flag in saveAll so the resolved index is written as
     * last used; it starts true and is not reassigned in this class.
     */
    private boolean active = true;
    private KeyStroke deleteKey;
    /**
     * When false, both event handlers return at once.
     */
    public boolean listening = true;
    private ListSelectionListener selectionListener = null;

    /**
     * The error handler is taken from AppContext.instance at construction time.
     */
    public ComponentBinder(PropertiesFile store, String treeName)
    {
        this.store = store;
        this.treeName = treeName;
        this.errorHandler = AppContext.instance;
        // DELETE pressed with no modifiers; bindComponent uses this one KeyStroke both to look up
        // and to register a combo's delete action.
        this.deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
    }

    /**
     * Adds a top-level history node, multi-valued by default with limit -1 (unlimited), unsorted
     * and reversed, so loadValues lists entries in reverse of the order their indices were
     * appended.
     */
    public final void addFindWhat()
    {
        final CodeNode node = new CodeNode(this, "FINDWHAT", true);
        node.sorted = false;
        node.reversed = true;
        addNode(null, node);
    }

    /**
     * Same setup as addFindWhat under its own code; with no parent it is refreshed independently
     * of the other find nodes.
     */
    public final void addFindWhere()
    {
        final CodeNode node = new CodeNode(this, "FINDWHERE", true);
        node.sorted = false;
        node.reversed = true;
        addNode(null, node);
    }

    /**
     * Same setup as addFindWhat under its own code.
     */
    public final void addFindReplace()
    {
        final CodeNode node = new CodeNode(this, "FINDREPLACE", true);
        node.sorted = false;
        node.reversed = true;
        addNode(null, node);
    }

    /** Bind a component to a key on this tree, and
     * register a DELETE keystroke for the component.
     */
    public final void bindComponent(final String key, final JComponent v)
    {
        // findNode throws if the key was never added, so the node must exist before it is bound.
        final CodeNode node = findNode(key);
        node.component = v;
        // Unsupported component types throw here, before any key binding is touched.
        addComponentListener(node);
        if (node.component instanceof JComboBox)
        {
            final JComboBox cb = (JComboBox) node.component;
            // fetch delete action to see if it's been replace by
            // an instance from a different binder:
            if (cb.isEditable())
            {
                // An editable combo's keystrokes reach its editor field, so the DELETE binding
                // goes there; this cast requires the editor component to be a JTextField.
                final JTextField txt = (JTextField) cb.getEditor().getEditorComponent();
                final ActionListener deleteKeyActionOld = txt.getActionForKeyStroke(this.deleteKey);
                // A field already carrying a DeleteKeyAction has that action retargeted to this
                // binder and node instead of being wrapped again, so rebinding does not stack
                // handlers.
                if (deleteKeyActionOld instanceof DeleteKeyAction)
                {
                    final DeleteKeyAction deleteKeyAction = (DeleteKeyAction) deleteKeyActionOld;
                    deleteKeyAction.binder = this; // reassign binder
                    deleteKeyAction.node = node;
                }
                else
                {
                    // Otherwise the previous DELETE action is handed to the new DeleteKeyAction,
                    // and the old registration is dropped before the new one is registered for
                    // when the field has focus.
                    final DeleteKeyAction deleteKeyAction = new DeleteKeyAction(this, this, node, deleteKeyActionOld);
                    txt.unregisterKeyboardAction(this.deleteKey);
                    txt.registerKeyboardAction(deleteKeyAction, this.deleteKey, JComponent.WHEN_FOCUSED);
                }
            }
            else
            {
                // fetch delete action to see if it's been replace by
                // an instance from a different binder:
                final ActionListener deleteKeyActionOld = cb.getActionForKeyStroke(this.deleteKey);
                // Same retarget-or-wrap logic as the editable case, applied to the combo itself
                // because a non-editable combo receives the keystrokes.
                if (deleteKeyActionOld instanceof DeleteKeyAction)
                {
                    final DeleteKeyAction deleteKeyAction = (DeleteKeyAction) deleteKeyActionOld;
                    deleteKeyAction.binder = this; // reassign binder
                    deleteKeyAction.node = node;
                }
                else
                {
                    final DeleteKeyAction deleteKeyAction = new DeleteKeyAction(this, this, node, deleteKeyActionOld);
                    cb.unregisterKeyboardAction(this.deleteKey);
                    cb.registerKeyboardAction(deleteKeyAction, this.deleteKey, JComponent.WHEN_FOCUSED);
                }
            }
        }
    }

    // Get the saved value for node
    private String getStoredValue(final CodeNode node)
    {
        // Multi-valued nodes read the last-used index, then the value under path plus that index,
        // e.g. last used "002" on trunk node FINDWHAT reads key FINDWHAT002; an empty last-used
        // index yields "" without a second lookup. Single-valued nodes read the plain path key.
        String valueStr = "";
        if (node.multiValued)
        {
            final String yPath = node.getLastUsedPath();
            final String lastUsed = store.get(yPath, "");
            if (!lastUsed.equals("")) valueStr = store.get(node.getPath() + lastUsed, "");
        }
        else
        {
            valueStr = store.get(node.getPath(), "");
        }
        return valueStr;
    }

    // return the last used entry
    private String getLastUsed(final CodeNode node)
    {
        // Single-valued nodes have no index and return ""; CodeNode.setValue ignores the separator
        // argument for them anyway.
        String valueStr = "";
        if (node.multiValued)
        {
            final String yPath = node.getLastUsedPath();
            valueStr = store.get(yPath, "");
        }
        return valueStr;
    }

    // Scan through all nodes, get the stored
    // properties for them, and update them on their
    // components.
    public final void reloadAll()
    {
        // Each node gets its stored value and last-used index before its component is filled,
        // because applyValue with null shows whatever the node holds.
        int i;
        CodeNode aNode;
        String value;
        for (i = 0; i < nodes.size(); i++)
        {
            aNode = (CodeNode) nodes.item(i);
            value = getStoredValue(aNode);
            aNode.setValue(getLastUsed(aNode), value);
            if (aNode.component != null)
            {
                populateComponent(aNode);
                // A null value makes applyValue show the node's own value without resolving or
                // storing anything; it also re-adds the listener that populateComponent leaves off
                // for text fields.
                applyValue(aNode, null, false);
            }
            // Every bound JComboBox is cast to CategoryComboBox here, so a plain JComboBox fails
            // with ClassCastException on reload; select(0, 0) clears any text selection in the
            // editor field.
            if (aNode.component instanceof JComboBox)
                ((CategoryComboBox)(aNode.component)).getTextField().select(0, 0);
        }
    }


    // Register this binder as listener on the node's component.
    private void addComponentListener(final CodeNode node)
    {
        // JPasswordField is tested before JTextField because it is a subclass; both get the same
        // action listener. A null component is skipped, and any other type raises a checked
        // Exception that sneakyThrow passes on unchecked.
        try
        {
        if (node.component != null)
        {
            if (node.component instanceof JComboBox)
            {
                ((JComboBox) node.component).addActionListener(this);
            }
            else if (node.component instanceof JPasswordField)
            {
                ((JPasswordField) node.component).addActionListener(this);
            }
            else if (node.component instanceof JTextField)
            {
                ((JTextField) node.component).addActionListener(this);
            }
            else if (node.component instanceof JList)
            {
                ((JList) node.component).addListSelectionListener(this);
            }
            else throw new Exception("addActionListener: Unknown component:" + node.component);
        }
        }
        catch (final Exception e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Mirror of addComponentListener, used before programmatic updates so that selection and model
     * changes do not fire actionPerformed or valueChanged back into this binder.
     */
    private void removeComponentListener(final CodeNode node)
    {
        try
        {
        if (node.component != null)
        {
            if (node.component instanceof JComboBox)
            {
                ((JComboBox) node.component).removeActionListener(this);
            }
            else if (node.component instanceof JPasswordField)
            {
                ((JPasswordField) node.component).removeActionListener(this);
            }
            else if (node.component instanceof JTextField)
            {
                ((JTextField) node.component).removeActionListener(this);
            }
            else if (node.component instanceof JList)
            {
                ((JList) node.component).removeListSelectionListener(this);
            }
            else throw new Exception("removeActionListener: Unknown component:" + node.component);
        }
        }
        catch (final Exception e)
        {
            throw sneakyThrow(e);
        }
    }


    //Set the value and text of the component.
    public final void setValue(final String key, final String value, final boolean doAddPrefix)
    {
        // Pushes the value into the node and its component without refreshing dependent nodes; an
        // unknown key throws from findNode.
        final CodeNode node = findNode(key);
        applyValue(node, value, false);
    }

    /**
     * With a non-null value, its index is looked up in the store and made the node's separator,
     * then the node's current value is shown in the component; with null only the display step
     * runs. The listener is off for the whole update and re-added at the end.
     */
    private void applyValue(final CodeNode node, final String value, final boolean doRefresh)
    {
        try
        {
        removeComponentListener(node);
        node.getCurrentValue(true);
        if (value != null)
        {
            String origLastUsedName = null;
            if (node.multiValued)
            {
                origLastUsedName = resolveValue(node, value);
            }
            node.setValue(origLastUsedName, value);
        }
        final String newValue = node.getCurrentValue(true);
        if (node.component != null)
        {
            int index;
            final DefaultListModel model;
            if (node.component instanceof JComboBox)
            {
                // An empty value is selected without being added, so blank entries never enter the
                // combo's item list.
                if (newValue != null && !"".equals(newValue))
                {
                    // A non-empty value missing from the model is appended before selection, e.g.
                    // "abc" set on a combo holding "x" and "y" leaves three items with "abc"
                    // selected.
                    index = CategoryComboBox.indexOf(((JComboBox)node.component).getModel(), newValue);
                    if (index == -1)
                        ((JComboBox) node.component).addItem(newValue);
                }
                ((JComboBox) node.component).setSelectedItem(newValue);
            }
            else if (node.component instanceof JPasswordField)
            {
                ((JPasswordField) node.component).setText(newValue);
            }
            else if (node.component instanceof JTextField)
            {
                ((JTextField) node.component).setText(newValue);
            }
            else if (node.component instanceof JList)
            {
                // Lists change only when a value is given; the model must be a DefaultListModel,
                // and an equal element is selected and scrolled into view, or the value is
                // appended first when none matches.
                if (value != null)
                {
                    boolean exists = false;
                    final JList list = (JList) node.component;
                    model = (DefaultListModel) list.getModel();
                    for (int i = 0; i < model.getSize(); i++)
                    {
                        if (value.equals(model.getElementAt(i)))
                        {
                            exists = true;
                            break;
                        }
                    }
                    if (exists)
                    {
                        list.setSelectedValue(newValue, true);
                    }
                    else
                    {
                        model.addElement(newValue);
                        list.setSelectedValue(newValue, true);
                    }
                }
            }
            else throw new Exception("setCodeComponentText: Unknown component:" + node.component);
        }
        // refresh reloads only this node's descendants, so the value just set is not overwritten
        // from the store.
        if (doRefresh) refresh(node); // refresh the dependent nodes
        addComponentListener(node);
        }
        catch (final Exception e)
        {
            throw sneakyThrow(e);
        }
    }


    /**
     * Copies every bound component's current text into its node; nodes without a component keep
     * their value.
     */
    private void storeAll()
    {
        for (int i=0; i < nodes.size(); i++) storeComponentValue((CodeNode) nodes.item(i));
    }


    /*
        Get the value from
            a component,
        and
            save this value
        in the list of values.
    */
    private void storeComponentValue(final CodeNode node)
    {
        if (node.component == null) return;
        String value;
        String origLasUsedName = null;

        // null from a component, e.g. a list with no selection, becomes "", so the node never
        // holds null.
        value = getComponentValue(node);
        if (value == null) value = "";
        // resolveValue only looks up or computes the index and does not store the value; saveAll
        // later writes under the separator set here.
        if (node.multiValued)
        {
            origLasUsedName = resolveValue(node, value);
        }
        node.setValue(origLasUsedName, value);
    }

    // Get the value of an attached component
    // from its respective node.
    public static String getComponentValue(final CodeNode node)
    {
        try
        {
        if (node.component == null) return "";
        String value;
        // An editable combo reports its editor's item, i.e. typed text, while a non-editable one
        // reports the selection; both are cast to String, as is a list's selected value, so items
        // must be Strings.
        if (node.component instanceof JComboBox)
        {
            if (((JComboBox)node.component).isEditable())
                value = (String) ((JComboBox) node.component).getEditor().getItem();
            else
                value = (String) ((JComboBox) node.component).getSelectedItem();
        }
        else if (node.component instanceof JPasswordField)
        {
            value = ((JPasswordField) node.component).getText();
        }
        else if (node.component instanceof JTextField)
        {
            value = ((JTextField) node.component).getText();
        }
        else if (node.component instanceof JList)
        {
            value = (String) ((JList) node.component).getSelectedValue();
        }
        else throw new Exception("setCodeValueFromComponents: Unknown component:" + node.component);

        return value;
        }
        catch (final Exception e)
        {
            throw sneakyThrow(e);
        }
    }

    public final void addNode(final CodeNode parent, final CodeNode child)
    {
        // The child hangs under parent; a null parent makes it a trunk node whose path is its code
        // alone.
        child.parent = parent;
        // findNode returns the first node with a matching code, so a duplicate code shadows later
        // nodes; refreshChildren also visits children in this order.
        nodes.append(child);
    }

    // Find the node with aCode
    public final CodeNode findNode(final String aCode)
    {
        // Linear scan with exact, case-sensitive equals; a missing code raises a checked Exception
        // that sneakyThrow rethrows unchecked, so callers see it without a throws clause.
        try
        {
        CodeNode node;
        for (int i = 0; i < nodes.size(); i++)
        {
            node = (CodeNode) nodes.item(i);
            if (node.code.equals(aCode)) return node;
        }
        throw new Exception("Did not find this code:" + aCode);
        }
        catch (final Exception e)
        {
            throw sneakyThrow(e);
        }
    }

    // Return the stored values of node, reversed and sorted as the node requires.
    private ObjectList2 getValues(final CodeNode node)
    {
        // Reads under the node's own path with reversal and sorting applied.
        final String sPath = node.getPath();
        return loadValues(node, sPath, true);
    }


    /**
     * Reads the comma-separated index list under sPath plus the value suffix, then replaces each
     * index with the value stored under sPath plus that index; e.g. FINDWHATS = "001,002",
     * FINDWHAT001 = "a", FINDWHAT002 = "b" gives a, b, or b, a when reversed. Single-valued nodes
     * always get an empty list.
     */
    public final ObjectList2 loadValues(final CodeNode node, final String sPath, final boolean handleSortRev)
    {
        ObjectList2 results = new ObjectList2();
        if (node.multiValued)
        {
            results = new ObjectList2();
            if (node.multiValued)
            {
                final String allValues = store.get(node.withValueSuffix(sPath), "");
                final String[] items = (String[]) AppContext.split(allValues, ",").toArray(new String[0]);
                for (int i = 0; i < items.length; i++) results.append(items[i]);
            }
            // Dereference values one by one.
            for (int i = 0; i < results.size(); i++)
            {
                results.set(i, store.get(sPath + results.get(i), ""));
            }
            // Reversal runs before sorting, so a node with both flags ends up sorted; with
            // handleSortRev false the values keep stored index order.
            if (handleSortRev)
            {
                if (node.reversed)
                {
                    final ObjectList2 rev = new ObjectList2(results.size());
                    for (int i = results.size() - 1; i >= 0; i--)
                        rev.append(results.item(i));
                    results = rev;
                }
                if (node.sorted) AppContext.sort(results, true);
            }
        }
        return results;
    }

    /*
    Populate a component from the
    list of values of its
    associated CodeNode.
    */

    private void populateComponent(final CodeNode node)
    {
        // Fills the component from the store rather than from node state, then selects the stored
        // last-used value, or "" when there is none.
        final ObjectList2 values = getValues(node);
        final String value = getStoredValue(node);

        removeComponentListener(node);

        if (node.component instanceof JComboBox)
        {
            final JComboBox comp = (JComboBox) node.component;
            // Clearing and refilling a combo changes its selection and fires action events, which
            // is why the listener was removed first.
            comp.removeAllItems();
            final int valuesSize = values.size();
            for (int i = 0; i < valuesSize; i++)
            {
                comp.addItem(values.item(i));
            }
            if (value == null || "".equals(value))
                comp.setSelectedItem("");
            else
                comp.setSelectedItem(value);
        }
        else if (node.component instanceof JList)
        {
            final JList comp = (JList) node.component;
            // List models must be DefaultListModel or this cast fails.
            final DefaultListModel model = (DefaultListModel) comp.getModel();
            model.removeAllElements();
            final int valuesSize = values.size();
            for (int i = 0; i < valuesSize; i++)
            {
                model.addElement(values.item(i));
            }
            if (value == null || "".equals(value))
                comp.setSelectedValue("", true);
            else
                comp.setSelectedValue(value, true);
        }
        else
        {
            // Text and password fields have no item list; this return leaves their listener off,
            // and the callers in this class follow up with applyValue, which re-adds it.
            return;
        }
        addComponentListener(node);
    }


    /**
     * Reloads only the descendants of node, not node itself.
     */
    private void refresh(final CodeNode node)
    {
        refreshChildren(node, false);
    }

    // Reload the node itself (if includeNode is set) and,
    // recursively, all of its children.
    private void refreshChildren(final CodeNode node, final boolean includeNode)
    {
        // Depth-first: each direct child is reloaded from the store, then its own children, found
        // by scanning all nodes at every level; parent links must not form a cycle or the
        // recursion never ends.
        if (includeNode)
        {
            final String value = getStoredValue(node);
            node.setValue(getLastUsed(node), value);
            populateComponent(node);
            // The null value makes applyValue show the just-loaded value without writing to the
            // store.
            if (node.component != null) applyValue(node, null, false);
        }
        CodeNode aNode;
        for (int i = 0; i < nodes.size(); i++)
        {
            aNode = (CodeNode) nodes.item(i);
            if (aNode.parent == node)
                refreshChildren(aNode, true);
        }
    }


    /**
     * Looks up the index of value, or computes a fresh one, without writing the index list or the
     * value, though limit trimming inside resolveAndStore can still delete an old entry.
     */
    private String resolveValue(final CodeNode node, final String value)
    {
        return resolveAndStore(node, value, false, false);
    }


    /**
     * Set while an over-limit entry is being deleted; changeValue calls back into resolveAndStore,
     * and this flag stops that nested call from trimming again.
     */
    private boolean resolving = false;

    /*
      Look for an existing index whose stored value matches value,
      or generate a new index if none is found.
      If update is set, write the index list and the value back
      to the store (and the last used index if refresh is set).
    */

    private String resolveAndStore(final CodeNode node, final String value, final boolean update, final boolean refresh)
    {
        final String yPath = node.getValuePath();
        String allValues = store.get(yPath, "");
        String[] items = (String[]) AppContext.split(allValues, ",").toArray(new String[0]);
            // A limit <= 0 means unlimited.
        if (resolving || node.limit <= 0 || items.length <= node.limit) ;
        else if (!resolving)
        {
            // Over the limit: delete the first stored entry.
            resolving = true;
            // With limit 3 and four stored indices, the value under the first index is removed
            // through changeValue, which also drops that index from the list; the list is reread
            // afterwards so the search below sees the trimmed version. One entry is removed per
            // call, and failures are logged rather than thrown.
            final String deleteValue = store.getValue(node.appendToPath(items[0]));
            try
            {
                changeValue(node, node, deleteValue);
            }
            catch (final Exception e)
            {
                errorHandler.logError(e);
            }
            // Cleared after the catch, so a failed delete does not leave trimming switched off.
            resolving = false;
            allValues = store.get(yPath, "");
            items = (String[]) AppContext.split(allValues, ",").toArray(new String[0]);
        }
        final String sPath = node.getPath();
        int ix = -1;
        String strToStore;
        // Finds the first index whose stored value equals value exactly; if the same text is
        // stored twice, the earliest index wins.
        for (int i = 0; i < items.length; i++)
        {
            strToStore = store.get(sPath + items[i], "");
            if (strToStore.equals(value))
            {
                ix = i;
                break;
            }
        }
        String origLastUsedName;
        if (ix == -1)
        {
            // No match: a new index is generated, and only with update is it appended after a
            // comma, or made the whole list when the list was empty.
            origLastUsedName = nextIndex(node, items);
            if (update)
            {
                if (allValues.equals("")) allValues = origLastUsedName;
                else allValues += ("," + origLastUsedName);
            }
        }
        else
        {
            origLastUsedName = items[ix];
        }
        // The value is written under path plus the node's current separator, not necessarily the
        // returned index, so the separator must already be set, as storeAll does for bound nodes
        // in saveAll; with refresh the returned index becomes the last-used index.
        if (update)
        {
            store.put(node.getValuePath(), allValues);
            store.put(node.getPathPrefix(), value);
            if (refresh) store.put(node.getLastUsedPath(), origLastUsedName);
        }
        return origLastUsedName;
    }

    /**
      Generate the next index, padded to node.padWidth.
      Once the index grows large, the first unused index is reused.
    */
    private static String nextIndex(final CodeNode node, final String[] sa)
    {
        // Takes the lexicographically largest index, which matches numeric order only while all
        // indices share one padded width, strips up to two leading zeros and parses it.
        String ibStr, ia;
        int ib, ie, maxItem;

        // Find the highest value of index:
        ibStr = "";
        for (int i = 0; i < sa.length; i++)
        {
            if (ibStr.compareTo(sa[i])  < 0) ibStr = sa[i];
        }
        if (ibStr.startsWith("0")) ibStr = ibStr.substring(1);
        if (ibStr.startsWith("0")) ibStr = ibStr.substring(1);

        if (ibStr.equals("")) ibStr = "0";
        maxItem = AppContext.parseInt(ibStr);

        // ib is incremented here and again in the test, so the candidate is the maximum plus two;
        // e.g. indices 001 and 002 give max 2 and candidate 4, and an empty array gives candidate
        // 2.
        ib = maxItem + 1;
        // Once the candidate exceeds 5, the smallest number from 1 up whose padded form is not
        // already an index is used instead, e.g. indices for 1, 2, 4 and 5 give candidate 7 but
        // the search picks 3; the upper bound is the number written as padWidth nines, and with no
        // free slot the candidate is kept.
        if (++ib > 5)
        {

            // find a hole
            ie = AppContext.parseInt(AppContext.padLeft("", node.padWidth, "9"));
            label01: for (int i = 1; i <= ie; i++)
            {
                ia = AppContext.pad((i + ""), node.padWidth);
                // compare with each value
                for (int j = 0; j < sa.length; j++)
                {
                    // Taken slots are recognised by comparing padded strings, so an index written
                    // with a different width does not count as taken.
                    if (ia.equals(sa[j])) continue label01;
                }
                // We found a hole (i),
                // use this hole as the new index.
                ib = i;
                break label01;
            }
        }
        return AppContext.pad((ib + ""), node.padWidth);
    }


    /**
     * Removes value from the node with this code through changeValue, with the node as its own
     * start.
     */
    public final void updateValue(final String key, final String value)
    {
        final CodeNode node = findNode(key);
        changeValue(node, node, value);
    }

    /**
     * Same as updateValue for a node the caller already holds.
     */
    public final void updateNodeValue(final CodeNode node, final String value)
    {
        changeValue(node, node, value);
    }


    /**
    Remove value from the node: remove it from the node's component,
    recursively clean up all child nodes, drop its index from the
    stored index list and select a new last used value.
    */
    private void changeValue(final CodeNode start, final CodeNode node, final String value)
    {
        // The listener stays off throughout, since removing items from the combo or list changes
        // its selection.
        removeComponentListener(node);
        String value1;
        final String oldValue = node.getValue();
        final String separator = node.separator; // save separator; setValue() will overwrite it
        String xxS;
        int ix;
        String iStr;
        String bs;
        CodeNode eNode;
        String ex;
        String yPath;

        // Pointing the separator at value's index makes getPathPrefix name the key holding value,
        // which is removed further down; the separator and value saved above are restored at the
        // end unless the edit branch applies.
        value1 = resolveValue(node, value);
        node.setValue(value1, value);

        // Change the values of all child nodes and remove their stored paths.
        for (int i = 0; i < nodes.size(); i++)
        {
            eNode = (CodeNode) nodes.item(i);
            if (eNode.parent == node)
            {
                // Every stored value of each direct child is removed recursively with start passed
                // along, then the child's last-used and index-list keys, or its single key, are
                // deleted, clearing the whole subtree's stored entries.
                final ObjectList2 d = getValues(eNode);
                for (int j = 0; j < d.size(); j++)
                {
                    changeValue(start, eNode, (String) d.item(j));
                }
                if (eNode.multiValued)
                {
                    yPath = eNode.getLastUsedPath();
                    store.remove(yPath);
                    yPath = eNode.getValuePath();
                    store.remove(yPath);
                }
                else
                {
                    store.remove(eNode.getPath());
                }
            }
        }

        // Fetch component only once.
        JComboBox combo;
        combo = null;
        JList src;
        src = null;
        DefaultListModel model;
        model = null;
        if (node.component instanceof JComboBox)
        {
            combo = (JComboBox) node.component;
        }
        else if (node.component instanceof JList)
        {
            src = (JList) node.component;
            model = (DefaultListModel) src.getModel();
        }
        int selectedIndex = -1;
        if (combo != null)
        {
            combo.getSelectedIndex();
            combo.removeItem(value);
        }
        else if (src != null)
        {
            // The list's selection is read before removal so a neighbouring entry can become the
            // new last-used one.
            selectedIndex = src.getSelectedIndex();
            model.removeElement(value);
        }

        // If the node allows multiple values, remove the value's index
        // from the stored index list and pick a new last used value.
        if (node.multiValued)
        {
            bs = node.getPathPrefix();
            store.remove(bs);
            yPath = node.getLastUsedPath();
            iStr = "";
            if (combo != null)
            {
                // With no selection the first remaining item is taken; iStr stays "" only when the
                // combo is empty.
                selectedIndex = combo.getSelectedIndex();
                if (selectedIndex == -1) selectedIndex = 0;
                if (selectedIndex != -1 && selectedIndex < combo.getItemCount())
                    iStr = (String) combo.getItemAt(selectedIndex);
            }
            else if (src != null)
            {
                ix = selectedIndex;
                // The old position is clamped to the new last element, e.g. removing the selected
                // third of three rows selects the new second row; an empty list or no prior
                // selection leaves iStr empty.
                if (ix > model.size() - 1) ix = model.size() - 1;
                if (ix != -1 && ix < model.size())
                {
                    iStr = (String) model.elementAt(ix);
                }
            }
            // The chosen text is mapped back to its stored index; text not stored gets a freshly
            // generated index that is recorded as last used.
            iStr = resolveValue(node, iStr);
            store.put(yPath, iStr); // set lastUsed
            yPath = node.getValuePath();
            xxS = store.get(yPath, ""); // the old value
            // Example: list "001,002,003" without value1 "002" becomes "001,,003", then "001,003";
            // removing the first or last entry leaves an edge comma that the next two lines strip.
            ex = AppContext.replace(xxS, value1, ""); // replace, like    S=,1,3,4,7,
            ex = AppContext.replace(ex, ",,", ","); // replace, like    S=,1,3,4,7,
            if (ex.startsWith(",")) ex = ex.substring(1);
            if (ex.endsWith(",")) ex = ex.substring(0, ex.length()-1);
            store.put(yPath, ex);     // put back into the prop file, like    S=1,3,4,7
            // When the removed text is the node's own current value in the top-level call, the
            // component's remaining text becomes the node's value and the children are reloaded;
            // otherwise the value and separator saved on entry are restored.
            if (start == node && value != null && value.equals(oldValue))
            {
                // An edit should update the component,
                // not the index.
                storeComponentValue(node);
                refreshChildren(node, false);
            }
            else
            {
                node.setValue(separator, oldValue);
            }
        }
        else
        {
            node.setValue(separator, oldValue);
        }
        addComponentListener(node);
    }

    // Write everything back into the "store".
    public final void saveAll()
    {
        CodeNode node;
        // storeAll runs first so each bound node's value and separator match its component before
        // resolveAndStore writes under the path prefix.
        storeAll();
        for (int i = 0; i < nodes.size(); i++)
        {
            node = (CodeNode) nodes.item(i);
            if (node.multiValued)
            {
                // Writes the index list and value and, with active set, the resolved index as last
                // used; over-limit trimming may delete the oldest entry at this point.
                resolveAndStore(node, node.getValue(), true, active);
                String x = node.getCurrentValue(false);
                // Writes the value again under the current separator, the same key resolveAndStore
                // just used.
                store.put(node.getPathPrefix(), x); // put back into the prop file
                final int limit = node.limit;
            }
            else
            {
                String x = node.getCurrentValue(false);
                // Single-valued nodes keep one value directly under their path.
                store.put(node.getPath(), x); // put back into the prop file
            }
            node.dirty = false;
        }
    }


    @Override
    public final String toString()
    {
        // One line per node from CodeNode.toString, in insertion order.
        int i;
        CodeNode node;
        String str = "";
        for (i = 0; i < nodes.size(); i++)
        {
            node = (CodeNode) nodes.item(i);
            str += (node.toString() + "\n");
        }
        return str;
    }


    public final void valueChanged(final ListSelectionEvent evt)
    {
        // Events fired while a selection is still adjusting are skipped; only the final selection
        // is handled.
        if (!listening || evt.getValueIsAdjusting()) return;
        for (int i = 0; i < nodes.size(); i++)
        {
            final CodeNode node = (CodeNode) nodes.item(i);
            if (node.component != evt.getSource()) continue;
            try
            {
                // Unlike actionPerformed, every bound component is copied into its node, not only
                // the source, before the source's descendants are reloaded; errors are logged
                // instead of propagating out of the listener.
                storeAll();
                refreshChildren(node, false);
            }
            catch (final Exception e)
            {
                errorHandler.logError(e);
            }
        }
    }


    public final void actionPerformed(final ActionEvent evt)
    {
        // listening lets outside code silence both handlers while it changes components itself.
        if (!listening) return;
        for (int i = 0; i < nodes.size(); i++)
        {
            final CodeNode aNode = (CodeNode) nodes.item(i);
            if (aNode.component != evt.getSource()) continue;
            try
            {
                // Copies only the source component's text into its node, then reloads that node's
                // descendants from the store; nothing is written to the store until saveAll.
                storeComponentValue(aNode);
                refreshChildren(aNode, false);
            }
            catch (final Exception e)
            {
                errorHandler.logError(e);
            }
        }
    }


    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original exception, checked or not, is
        // thrown unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(e) to satisfy the compiler, though the method never returns.
        throw (T) thrown;
    }
}
