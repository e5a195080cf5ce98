package app.core;

import javax.swing.JComponent;

public final class CodeNode
{
    public String code; // The name of the node
    public String separator; // Index of the current value, used when building child paths
    private String lastUsedSuffix; // Set this value in getLastUsedPath()
    private String valueSuffix; // Set this value in withValueSuffix()

    private ComponentBinder owner;
    private String value;  //  most recent value

    public boolean dirty;           // Whether the content of this node has been changed
    public boolean multiValued;     // Whether this node might have many values (like a list)
    public boolean sorted;          // Whether loaded values are sorted
    public boolean reversed;        // Whether loaded values are reversed
    public int     limit;           // Maximum number of stored values; <= 0 means unlimited
    public boolean flagged;
    public boolean locked;

    public CodeNode parent;
    public JComponent component;    // GUI representation of this node's data
    public boolean enabled;


    public int padWidth;    // Width to which generated indices are padded


    // Initialize a new code node with code "name"
    public CodeNode(final ComponentBinder _owner, final String name, final boolean _dirty)
    {
        // Defaults: multi-valued, sorted, unlimited (limit -1), indices padded to width 3.
        owner = _owner;
        limit = -1;
        padWidth = 3;
        code = name;
        multiValued = true;
        sorted = true;
        reversed = false;
        flagged = false;
        locked = false;
        enabled = false;
        separator = "";
        value = "";
        parent = null; // trunk node
        dirty = false;
    }


    // Return the most recent value for this node
    public final String getValue()
    {
        return value;
    }


    public final String getCurrentValue(final boolean fullPath)
    {
        return value;
    }

    // Set the value of this node
    public final void setValue(String symbol, String valueStr)
    {
        // Null becomes "". The separator changes only for multi-valued nodes given a non-null
        // symbol, so passing null keeps the current index.
        if (valueStr == null) valueStr = "";
        if (multiValued)
        {
            if (symbol != null) this.separator = symbol;
            value = valueStr;
        }
        else this.value = valueStr;
    }

    // Return the prefix of this node's value path.
    // This is basically the path with the separator at the end.
    public final String getPathPrefix()
    {
        return appendToPath(this.separator);
    }

    // Get a specific path to append to the node.
    // The result is the current node's path with
    // the spath correctly positioned at the end. 
    public final String appendToPath(final String spath)
    {
        return getPath() + spath;
    }


    // Build the path of this node from the codes and
    // separators of all its ancestors.
    public final String getPath()
    {
        // Each ancestor adds its code and separator: parent "A" with separator "002" and child "B"
        // give "A002B". A cycle in parent links loops forever.
        String p = code;
        CodeNode startNode = this;
        while (startNode.parent != null)
        {
            startNode = startNode.parent;
            p = startNode.code + startNode.separator + p;
        }
        return p;
    }


    // Return the properties path for this node's lastUsed value.
    public final String getLastUsedPath()
    {
        if (lastUsedSuffix == null)
        {
            // For path "FINDWHAT" the keys are "FINDWHATS" for the index list and
            // "FINDWHATS_LAST_USED" for the last used index.
            this.lastUsedSuffix = "S_LAST_USED";
        }
        return getPath() + this.lastUsedSuffix;
    }


    // Get the value path of this node
    public final String getValuePath()
    {
        return withValueSuffix(getPath());
    }


    public final String withValueSuffix(final String myPath)
    {
        if (valueSuffix == null)
        {
             valueSuffix = "S";
        }
        return myPath + valueSuffix;
    }


    // Return a string representation of this node.
    @Override
    public final String toString()
    {
        String ex = "treeName:" + this.owner.treeName + "  codeStr:" + code + " (" + separator + ")  more:" + multiValued + "  valueStr:" + value + "   pathString():" + getPath();
        if (component != null)
        {
            try
            {
            // Exceptions from getComponentValue, such as an unknown component type, are swallowed,
            // so this call never makes toString throw.
            ex += ("    getComponentValue:" + ComponentBinder.getComponentValue(this));
            }
            catch (final Exception e) { }
        }
        return ex;
    }
}
