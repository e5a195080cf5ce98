package app.core;

/**
 * Column class of the tree column of a tree table: ModuleTable draws the column whose class is
 * StatusIcon as the tree (the module manager's "Status" column).
 */
public interface StatusIcon {
}
