package unnamed;

import app.core.AppContext;
import app.core.ChainedMap;
import java.text.Normalizer;

/**
 * One term of a search (IndexQuery) in one module: a word, a word start or part, a phrase, or a
 * Strong's number ("H430", "G3056"). The module's applyFilters fills its maps; the renderers mark
 * the words it matches. The two search back ends name one map differently: matchedVerses is
 * results (the same map).
 */
public final class FilterRule {
  public ModuleInfo module;
  /**
   * The term, as normalize gives it for its module.
   */
  public String pattern;
  /**
   * A rule that is not enabled is not looked up in an index, only matched in a full scan.
   */
  public boolean enabled = true;
  /**
   * Set once the module has answered the rule.
   */
  public boolean done;
  /**
   * Set when the rule's hits are known before the search; nothing sets it yet.
   */
  public boolean found;
  public boolean strongRule;
  public int strongNumber;
  /**
   * "H" or "G" for a Strong's number, "" otherwise.
   */
  public String type = "";
  /**
   * The matching words (word rows or word ids) and the matching verses or entries (rows, or item
   * ids of a SQLite dictionary), as sets: the values are null.
   */
  public final ChainedMap matchedRows = new ChainedMap();
  public final ChainedMap results = new ChainedMap();
  public final ChainedMap matchedVerses = results;

  private final FilterSet options;

  FilterRule(FilterSet options, ModuleInfo module, String term) {
    this.options = options;
    this.module = module;
    if (term.matches("[HhGg]\\d{1,6}")) {
      strongRule = true;
      type = term.substring(0, 1).toUpperCase();
      strongNumber = Integer.parseInt(term.substring(1));
    }
    boolean caseSensitive = false;
    boolean accentSensitive = false;
    if (module instanceof BibleModule) {
      caseSensitive = ((BibleModule) module).isCaseSensitive();
      accentSensitive = ((BibleModule) module).isAccentSensitive();
    }
    pattern = normalize(options, term, caseSensitive, accentSensitive);
  }

  /**
   * Whether a text, normalized as the term was, matches the term: for a phrase, when it holds the
   * phrase's words one after the other; otherwise when it is the word, starts with it or holds it,
   * by the match mode.
   */
  public boolean matches(String text) {
    if (text == null) return false;
    if (options.isPhrase()) return (" " + text + " ").indexOf(" " + pattern + " ") != -1;
    if (options.isPrefixMatch()) return text.startsWith(pattern);
    if (options.isSubstringMatch()) return text.indexOf(pattern) != -1;
    return text.equals(pattern);
  }

  /**
   * A text as searches compare it: composed (NFC), in lower case unless caseSensitive, without
   * accents and other marks unless accentSensitive, and outside word mode with every run of other
   * characters than letters, digits and marks made one space (so a phrase ignores punctuation).
   */
  public static String normalize(FilterSet options, String text, boolean caseSensitive, boolean accentSensitive) {
    if (text == null) return "";
    String s = AppContext.normalizeText(text);
    if (!caseSensitive) s = s.toLowerCase();
    if (!accentSensitive) s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    if ((options != null) && options.isWordMode()) return s;
    return s.replaceAll("[^\\p{L}\\p{N}\\p{M}]+", " ").trim();
  }
}
