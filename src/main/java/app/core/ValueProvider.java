package app.core;

/**
 *  ValueProvider resolves the value of a column for a given row.
 */
public interface ValueProvider {

    /**
     * colIndex is the column position within row r.
     */
    public Object get(ObjectList2 r, int colIndex);
}
