package unnamed;

import java.util.Comparator;
import java.util.HashMap;

/**
 * The collation of a module's WORD table, for ModuleBuilder's sort and the readers' binary
 * searches (AppContext.search). Words compare case-insensitively, with the
 * Hungarian accented vowels folded as BibleWordIndex.stripAccents folds them: each sorts after
 * its plain vowel followed by any letter ("az" before "á"), and the curly single quotes are
 * ignored. So every word that starts with a given text, with or without those accents, lies in
 * one run of rows. A one-character delimiter word sorts before all other words. The sort keys are
 * kept, as the same words are compared again and again.
 */
public class SearchCache implements Comparator {
  private final String delimiters;
  private final HashMap keys = new HashMap();

  /**
   * delimiters holds the characters of both lists, which are the one-character delimiter words.
   */
  public SearchCache(String nonSearchableDelims, String searchableDelims, String delimiters) {
    this.delimiters = delimiters;
  }

  public int compare(Object a, Object b) {
    return key(a).compareTo(key(b));
  }

  private String key(Object value) {
    String text = String.valueOf(value);
    String key = (String) keys.get(text);

    if (key == null) {
      if ((text.length() == 1) && (delimiters.indexOf(text) != -1)) {
        key = "\u0000" + text;
      }
      else {
        key = fold(text.toLowerCase());
      }
      keys.put(text, key);
    }
    return key;
  }

  private static String fold(String text) {
    StringBuilder key = new StringBuilder(text.length() + 4);

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      switch (c) {
        case '\u00e1': key.append("a\u00ff"); break;
        case '\u00e9': key.append("e\u00ff"); break;
        case '\u00ed': key.append("i\u00ff"); break;
        case '\u00f3': key.append("o\u00ff"); break;
        case '\u00f6': key.append("o\u00ff\u00ff"); break;
        case '\u0151': key.append("o\u00ff\u00ff\u00ff"); break;
        case '\u00fa': key.append("u\u00ff"); break;
        case '\u00fc': key.append("u\u00ff\u00ff"); break;
        case '\u0171': key.append("u\u00ff\u00ff\u00ff"); break;
        case '\u2018':
        case '\u2019': break;
        default: key.append(c);
      }
    }
    return key.toString();
  }
}
