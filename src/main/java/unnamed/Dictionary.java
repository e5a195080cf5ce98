package unnamed;

/**
 * Dictionary database; its behaviour is driven by database properties
 * such as DICT_TYPE and PRINT_CODE.
 */
public interface Dictionary {
  public String getName();
  public void setName(String name);
  public String getCategory();

  public String getShortName();

  /**
   * Whether text is HTML text or ordinary text
   */
  public boolean isHtmlText();

  /**
   * Whether dictionary entries have bible verse references
   */
  public boolean hasVerseReferences();

  /**
   * Whether word codes are shown as keys, rather than the word script.
   */
  public boolean showsCode();

  public boolean hasStrongs();
  public boolean hasHebrew();
  public boolean hasGreek();

  /**
   * Whether the row index lies in the Hebrew range.
   */
  public boolean isHebrewKey(int index);

  public String getKeyText(int index);

  public String getFullKeyText(int index);

  /**
   * Parse the number after a Strong's prefix (G or H); 0 if there is none
   */
  public int toKeyIndex(String key);

  public boolean hasEtymology();

  public app.core.ObjectList2 getEtymologyFrom(String key);

  public app.core.ObjectList2 getEtymologyTo(String key);

  /**
   * Row index of the key, or -1 when it is not found or the key is blank.
   */
  public int findKey(String key);

  public unnamed.EntryInfo getEntry(int index);
}
