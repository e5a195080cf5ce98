package unnamed;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ObjectList2;

/**
 * Dictionary module stored in an SQLite database. Most properties come from settings and are
 * cached in nullable fields, where null means the setting has not been read yet.
 */
public final class DictionaryModule extends SqliteDatabase implements Dictionary {
    // ------------------------------------------------------------------------
    private String dictType;
    private String dictCategoryType;
    private Boolean etymologyExists;
    private Boolean displayCode = null;
    /**
     * A start id of -1 means the dictionary has no entries in that language. Zero or higher means
     * it has them.
     */
    private Integer hebrewStartId = null;
    private Integer greekStartId = null;

    // ------------------------------------------------------------------------
    /**
     * Construct Dictionary class
     */
    public DictionaryModule(String name)
    {
        this(name, false);
    }

    /**
     * Construct Dictionary class, reading the Hebrew and Greek start ids
     * unless the database is managed
     */
    public DictionaryModule(String name, boolean managed)
    {
        super(name, managed);
        // Managed databases skip reading the start ids. isHebrewKey uses the cached ids directly,
        // so initDictionaries must run before it is called.
        if (!managed) {
            initDictionaries();
        }
    } 

    // ------------------------------------------------------------------------
    /**
     * Read and cache the Hebrew and Greek start ids
     */
    public final void initDictionaries()
    {
        // Called only to read and cache both start ids.
        hasHebrew();
        hasGreek();
    }

    /**
     * Read integer value of configuration setting
     */
    private Integer readIntSetting(String name)
    {
        Object value = getSetting(name);
        Integer result = DataTable.toInteger(value);
        return result;
    }

    /**
     * Read boolean value of configuration setting
     * 
     * @param name Setting name
     * 
     * @return Setting value or null
     */
    private Boolean readBooleanSetting(String name)
    {
        Object value = getSetting(name);
        Boolean result = DataTable.toBoolean(value);
        return result;
    }

    /**
     * Reconnect database
     */
    @Override
    public final void reconnect()
    {
        try {
            super.reconnect();
        } catch (Exception e) {
            AppContext.services.logError(e);
        }
    }

    // ------------------------------------------------------------------------
    /**
     * Get Dictionary name, read from the DICT_TYPE setting.
     * 
     * @return Dictionary name
     */
    @Override
    public final String getName()
    {
        // A missing DICT_TYPE leaves the field null, so the setting is read again on every call.
        if (this.dictType == null) {
            this.dictType = (String) getSetting("DICT_TYPE");
        }
        return this.dictType;
    } 

    /**
     * Set the name or type of the dictionary.
     * 
     * @param name Dictionary name
     */
    public final void setName(String name)
    {
        // A non-null name set here replaces the DICT_TYPE setting from then on.
        this.dictType = name; 
    } 

    /**
     * Get the code of the dictionary category, read from the
     * DICT_CATEGORY_TYPE setting. If it does not exist the category is
     * "STRONG" when Hebrew or Greek entries exist.
     * 
     * @return Dictionary category (group) code
     */
    @Override
    public final String getCategory()
    {
        if (this.dictCategoryType == null) {
            this.dictCategoryType = (String) getSetting("DICT_CATEGORY_TYPE");
        }
        // The STRONG fallback is cached. A dictionary without Strong's entries reads the setting
        // again on every call.
        if (this.dictCategoryType == null && hasStrongs()) {
            this.dictCategoryType = "STRONG";
        }
        return this.dictCategoryType;
    } 

    /**
     * Read dictionary short name from settings table
     * 
     * @return Short name
     */
    @Override
    public final String getShortName()
    {
        // The language-specific name comes first, then English, then the dictionary name. For
        // example, language code "de" looks up SHORT_NAME_DE.
        String shortName = (String) getSetting(
                "SHORT_NAME_" + AppConfig.instance.getLanguageCode().toUpperCase());
        if (shortName == null) {
            shortName = (String) getSetting("SHORT_NAME_EN");
        }
        if (shortName == null) {
            shortName = this.getName();
        }
        return shortName;
    }

    /**
     * Is the data returned with HTML tags already? Default to yes
     * 
     * @return Data returned with HTML tags
     */
    @Override
    public final boolean isHtmlText()
    {
        String rawHtml = (String) getSetting("IS_HTML_TEXT");
        if (rawHtml == null) {
            rawHtml = "Y";
        }
        // Only an exact upper-case "Y" counts as HTML. "y" or "N" give false.
        return rawHtml.equals("Y");
    }

    /**
     * Dictionaries do not have references
     * 
     * @return false
     */
    @Override
    public final boolean hasVerseReferences()
    {
        return false;
    }
    
    /**
     * Show code at start of text. Default to true
     * 
     * @return Shows code at beginning of entry text
     */
    @Override
    public final boolean showsCode()
    {
        if (this.displayCode == null) {
            this.displayCode = readBooleanSetting("DISPLAY_CODE");
            if (this.displayCode == null) {
                // The default is cached, so DISPLAY_CODE is read at most once.
                this.displayCode = new Boolean(true);
            }
        }
        return this.displayCode;
    } 

    /**
     * Is this a Strong's dictionary
     */
    @Override
    public final boolean hasStrongs()
    {
        if (!hasHebrew() && !hasGreek()) {
            return false;
        } 
        return true;
    }

    // ------------------------------------------------------------------------
    public final boolean hasHebrew()
    {
        if (this.hebrewStartId == null) {
            this.hebrewStartId = readIntSetting("HEBREW_DICT_START_ID");
            if (this.hebrewStartId == null) {
                this.hebrewStartId = new Integer(-1);
            }
        }
        // A start id of 0 still counts as present. Only negative ids mean absent.
        if (this.hebrewStartId.intValue() >= 0) {
            return true;
        } 
        return false;
    } 

    public final boolean hasGreek()
    {
        if (this.greekStartId == null) {
            this.greekStartId = readIntSetting("GREEK_DICT_START_ID");
            if (this.greekStartId == null) {
                this.greekStartId = new Integer(-1);
            }
        }
        if (this.greekStartId.intValue() >= 0) {
            return true;
        } 
        return false;
    } 

    /**
     * A key is Hebrew when it is below the Greek start id. With Hebrew from 1 and Greek from 5000,
     * key 42 is Hebrew and 5001 is not. Without Greek, every key is Hebrew. Without Hebrew, none
     * is.
     */
    public final boolean isHebrewKey(int key)
    {
        if (this.hebrewStartId.intValue() >= 0) { 
            if (this.greekStartId.intValue() == -1) { 
                return true;
            }
            if (this.greekStartId.intValue() != -1) {
                if (key < this.greekStartId.intValue()) { 
                    return true;
                } 
            }
        }
        return false;
    } 

    public final String getKeyText(int bookKey)
    {
        // -1 means no entry, which gives empty text here.
        if (bookKey == -1) {
            return "";
        }
        BookInfo pRecord = getBook(bookKey);
        String keyText;
        // Strong's dictionaries and dictionaries showing codes both display the record key. Other
        // dictionaries display the entry text.
        if (hasStrongs()) {
            keyText = "" + pRecord.getKey();
        } else if (showsCode()) {
            keyText = "" + pRecord.getKey();
        } else {
            keyText = pRecord.getText();
        }
        return keyText;
    } 

    public final String getFullKeyText(int bookKey)
    {
        String keyText;
        // Unlike getKeyText, this returns null rather than "" for -1.
        if (bookKey != -1) { 
            keyText = getKeyText(bookKey);
            if (hasStrongs()) {
                String entryName;
                BookInfo pRecord = getBook(bookKey);
                entryName = pRecord.getText();
                // For Strong's dictionaries this is the key, a space, then the entry text.
                keyText = keyText + " " + entryName;
            }
            return keyText;
        }
        return null;
    }

    /**
     * Convert Strong's key to key index
     * 
     * @param strongs
     * @return Key index
     */
    public final int toKeyIndex(String strongs)
    {
        // The G or H prefix is matched in any case and dropped, so "g25" and "H25" both parse
        // "25". The language is not kept. Other prefixes, or non-Strong's dictionaries, give 0.
        if (hasStrongs()) {
            if (strongs.toUpperCase().startsWith("G")) {
                return AppContext.parseNumber(strongs.substring(1));
            } else if (strongs.toUpperCase().startsWith("H")) {
                return AppContext.parseNumber(strongs.substring(1));
            }
        }
        return 0;
    } 

    /**
     * Whether the dictionary has etymology data. Default to false
     * 
     * @return Etymology exists
     */
    public final boolean hasEtymology()
    {
        if (this.etymologyExists == null) {
            this.etymologyExists = readBooleanSetting("ISETYMOLOGYEXIST");
            if (this.etymologyExists == null) {
                // The default false is cached, so ISETYMOLOGYEXIST is read at most once.
                this.etymologyExists = new Boolean(false);
            }
        }
        return this.etymologyExists.booleanValue();
    } 

    /**
     * Return the etymology origins of an entry, split on '|'
     * 
     * @param strongs Entry key
     * 
     * @return List of origins, empty when not found
     */
    public final ObjectList2 getEtymologyFrom(String strongs)
    {
        ObjectList2 result;
        int bookKey = findKey(strongs);
        if (bookKey == -1) {
            result = new ObjectList2();
        } else if (hasEtymology()) {
            BookInfo pRecord = getBook(bookKey);
            // Origins are kept in the key code column, derived entries in the value column, both
            // separated by '|'.
            String keyCode = pRecord.getKeyCode();
            result = AppContext.split(keyCode, "|", true);
        } else {
            result = new ObjectList2();
        }
        return result;
    } 

    /**
     * Return the entries derived from an entry, split on '|'
     * 
     * @param strongs Entry key
     * 
     * @return List of entries, empty when not found
     */
    public final ObjectList2 getEtymologyTo(String strongs)
    {
        ObjectList2 result;
        int bookKey = findKey(strongs);
        if (bookKey == -1) {
            result = new ObjectList2();
        } else if (hasEtymology()) {
            BookInfo pRecord = getBook(bookKey);
            String value = pRecord.getValue();
            result = AppContext.split(value, "|", true);
        } else {
            result = new ObjectList2();
        }
        return result;
    } 

    /** 
     * Find the id of the first record matching the query
     * 
     * @param key
     * 
     * @return Key id or -1
     */
    public final int findKey(String key)
    { 
        // An empty key returns -1 without searching.
        if ("".equals(key)) {
            return -1;
        }
        // A bare "H" or "G" becomes the first entry of that language, but only when that language
        // is present.
        if (hasHebrew() && "H".equals(key)) {
            key = "H1";
        }
        if (hasGreek() && "G".equals(key)) {
            key = "G1";
        }
        String lookupTerm = key;
        int bookKey = -1;
        FilterSet criteriaSet = new FilterSet();
        criteriaSet.matchMode = "WORDEXACT";
        int iCB;
        // --------------------------------------------------------------------
        // Search the code column when codes are shown, else the entry column
        // --------------------------------------------------------------------
        if (showsCode()) { 
            // The column number passed to search must match whereColumn: 1 with WHERECODE, 2 with
            // WHEREENTRY.
            iCB = 1;
            criteriaSet.whereColumn = "WHERECODE";
        } else {
            iCB = 2;
            criteriaSet.whereColumn = "WHEREENTRY";
        } 

        // --------------------------------------------------------------------
        // A single word is looked up in the headings, first exact, then
        // partial
        // --------------------------------------------------------------------
        ObjectList2 wordList = AppContext.lookupWords(
                lookupTerm, IndexQuery.defaultFlags());
        // Single-word keys always return from this branch. Truncation and index queries apply only
        // to multi-word keys.
        if (wordList.size() == 1) {
            int wordNumber = -1; 
            ObjectList2 searchResults = null;  

            // ----------------------------------------------------------------
            // Search for exact match using headings search
            // ----------------------------------------------------------------
            searchResults = search(iCB, lookupTerm, false, 1);
            if (searchResults.size() != 0) {
                EntryKey pKey = (EntryKey) searchResults.get(0);
                searchResults = findItemIdsByWord(
                    pKey.number, 1, true, 0);
                if (searchResults.size() != 0) {
                    wordNumber = ((Integer) searchResults.get(0)).intValue();
                } 
            } 

            // ----------------------------------------------------------------
            // Search for partial match using headings search, trying each
            // heading until one matches
            // ----------------------------------------------------------------
            if (wordNumber == -1) {
                // The partial search is tried only when the exact heading search gave no item id.
                searchResults = search(iCB, lookupTerm, true, 5);
                for (int j = 0; j < searchResults.size(); j++) {
                    EntryKey pKey = (EntryKey) searchResults.get(j);
                    int selectMode = 0;
                    // Only the last candidate is queried with select mode -1. The others use 0.
                    if (j == (searchResults.size() - 1)) {
                        selectMode = -1;
                    }
                    ObjectList2 itemIds = findItemIdsByWord(
                        pKey.number, 1, true, selectMode);
                    if (itemIds.size() != 0) {
                        wordNumber = ((Integer) itemIds.get(0)).intValue();
                    } 
                    // The first candidate that yields an item id wins.
                    if (wordNumber != -1) {
                        return wordNumber;
                    }
                } 
            }
            // Stays -1 when neither the exact nor the partial search found an id.
            bookKey = wordNumber;
            return bookKey;
        } 

        // --------------------------------------------------------------------
        // Truncate after 100 characters at the next space
        // --------------------------------------------------------------------
        if (key.length() > 100) { 
            int nextSpace = key.indexOf(" ", 100);
            if (nextSpace != -1) {
                lookupTerm = key.substring(0, nextSpace);
            }
        } 

        // --------------------------------------------------------------------
        // Find exact match
        // --------------------------------------------------------------------
        IndexQuery ctr = new IndexQuery(
            null, false, this, lookupTerm, criteriaSet);
        if (ctr.results.size() != 0) {
            bookKey = ctr.results.getInt(0, "ROWID");
            return bookKey;
        } 

        // --------------------------------------------------------------------
        // Find word start match
        // --------------------------------------------------------------------
        criteriaSet.matchMode = "WORDSTART";
        ctr = new IndexQuery(null, false, this, lookupTerm, criteriaSet);
        if (ctr.results.size() != 0) {
            bookKey = ctr.results.getInt(0, "ROWID");
            return bookKey;
        }

        return bookKey;
    } 

    // ------------------------------------------------------------------------
    // get a dictionary entry.
    // ------------------------------------------------------------------------
    public final EntryInfo getEntry(int bookKey)
    {
        // The entry name is the dictionary name, not the entry text.
        EntryInfo pEntry = new EntryInfo();
        BookInfo pRecord = getBook(bookKey);
        pEntry.dictName = this.getName();
        pEntry.index = bookKey;
        pEntry.value = pRecord.getKey();
        pEntry.keyText = pRecord.getText();
        return pEntry;
    }
}
