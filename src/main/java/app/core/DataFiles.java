/*
 * Holds three random-access file handles for one DataStore: the data file, the pointer file and
 * the filtered pointer file. It also holds the row bookkeeping for that store. Each instance
 * registers in the store config's shared dataFiles list. The first one registered opens the data
 * file itself. Each later one asks the first to sync, which makes every other registered instance
 * match the first's open or closed state for each handle, opening the configured paths or closing
 * handles as needed. If any handle the first has open is still missing afterwards, construction
 * fails and the new instance is removed from the list.
 */
package app.core;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public final class DataFiles {

    RandomAccessFile dataFile;
    RandomAccessFile pointerFile;
    RandomAccessFile filteredPointerFile;

    ObjectList2 deletedRows;
    ObjectList2 rowIndex;
    /**
     * Starts at -1 on construction.
     */
    int            lastRowIndex;
    ObjectList2 filter;
    int            rowCount;
    /**
     * Starts at 1 on construction.
     */
    int            refCount;
    /**
     * Starts at 5000 on construction.
     */
    int            maxPointers;

    /**
     * Shared store whose config supplies the paths, the read-only flag and the list of all
     * instances.
     */
    final DataStore store;

    public DataFiles(DataStore store) throws FileNotFoundException {

        this.store = store;

        dataFile             = null;
        pointerFile          = null;
        filteredPointerFile  = null;
        deletedRows          = new ObjectList2();
        rowIndex             = new ObjectList2();
        lastRowIndex         = -1;
        filter               = null;
        rowCount             = 0;
        refCount             = 1;
        maxPointers          = 5000;

        // Registering before any files open matters. The first instance's syncFiles walks this
        // list, and it can only open handles on this instance if this instance is already in it.
        store.config.dataFiles.add(this);

        // A size of 1 means no other instance exists, so this one opens the data file directly.
        if(store.config.dataFiles.size() == 1) {

            try {

                // Read-only stores open with "r", which throws FileNotFoundException when the file
                // is missing; "rw" creates the file instead.
                dataFile = new RandomAccessFile(store.config.dataPath, store.config.readOnly
                                                                 ? "r"
                                                                 : "rw");
            } catch (FileNotFoundException e) {

                // A first instance that could not open is no model for later ones.
                store.config.dataFiles.remove(this);

                throw e;
            }
        } else {

            // The first registered instance serves as the model whose open handles the others
            // copy.
            DataFiles df = (DataFiles) store.config.dataFiles.get(0);

            // Opens on this instance each handle the first has open. Errors are logged, not
            // thrown, hence the check that follows.
            df.syncFiles();

            // syncFiles only reports a handle it could not open; a handle the first instance
            // has and this one lacks reaches the caller as the declared exception.
            if((df.dataFile != null && dataFile == null) || (df.pointerFile != null && pointerFile == null)
               || (df.filteredPointerFile != null && filteredPointerFile == null)) {

                store.config.dataFiles.remove(this);

                throw new FileNotFoundException("DataFiles: a file of " + store.config.dataPath + " could not be opened");
            }
        }
    }

    @Override public String toString() {

        return "rWriterDataFile:" + dataFile + "-rWriterDataPointerFile:" + pointerFile + "-rWriterFilteredDataRowPointerFile:" + filteredPointerFile;
    }

    /**
     * For every other instance, and for each handle in turn: if this instance's handle is null,
     * the other's is closed and nulled; otherwise the other's is opened when null. A handle the
     * other already has open is left as it is.
     */
    public void syncFiles() {

        try {

            for (int i = 0; i < store.config.dataFiles.size(); i++) {

                DataFiles fdf = (DataFiles) store.config.dataFiles.get(i);

                // Skips this instance so it never closes or reopens its own handles.
                if (fdf == this) {

                    continue;
                }

                if(dataFile == null) {

                    if(fdf.dataFile != null) {

                        fdf.dataFile.close();

                        fdf.dataFile = null;
                    }
                } else if(fdf.dataFile == null) {

                    fdf.dataFile = new RandomAccessFile(store.config.dataPath, store.config.readOnly
                                                                         ? "r"
                                                                         : "rw");
                }

                if(pointerFile == null) {

                    if(fdf.pointerFile != null) {

                        fdf.pointerFile.close();

                        fdf.pointerFile = null;
                    }
                } else if(fdf.pointerFile == null) {

                    fdf.pointerFile = new RandomAccessFile(store.config.pointerPath, store.config.readOnly
                                                                               ? "r"
                                                                               : "rw");
                }

                if(filteredPointerFile == null) {

                    if(fdf.filteredPointerFile != null) {

                        fdf.filteredPointerFile.close();

                        fdf.filteredPointerFile = null;
                    }
                } else if(fdf.filteredPointerFile == null) {

                    // The filtered pointer file always opens with "rw", even when the store is
                    // read-only.
                    fdf.filteredPointerFile = new RandomAccessFile(store.config.filteredPath, "rw");
                }
            }
        } catch (Exception e) {

            // One exception ends the whole loop, so instances later in the list are left unsynced.
            AppContext.instance.logError(e);
        }
    }
}
