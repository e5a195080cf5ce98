package unnamed;

import java.util.HashMap;

import app.core.AppContext;

/**
 * Greek paradigms as HTML tables for the Tools > Greek inflection menu, chosen by morphology codes:
 * the article, the personal and relative pronouns, second-declension nouns and adjectives, and the
 * common forms of the model verb λύω. A null code shows every value of it; a null lemma gives the
 * sample word.
 */
public final class NounDecliner {
  private static final String[] CASES = {"N", "G", "D", "A", "V"};
  private static final String[] CASE_NAMES = {"Nominative", "Genitive", "Dative", "Accusative", "Vocative"};

  /**
   * Columns of the declension tables: gender (null when the column has none), heading, stem, then
   * the five singular and the five plural forms (endings after the stem), "-" where there is none.
   */
  private static final String[][] ARTICLE = {
    {"M", "Masculine", "", "ὁ τοῦ τῷ τόν - οἱ τῶν τοῖς τούς -"},
    {"F", "Feminine", "", "ἡ τῆς τῇ τήν - αἱ τῶν ταῖς τάς -"},
    {"N", "Neuter", "", "τό τοῦ τῷ τό - τά τῶν τοῖς τά -"}};
  private static final String[][] PERSONAL_PRONOUN = {
    {null, "1", "", "ἐγώ ἐμοῦ/μου ἐμοί/μοι ἐμέ/με - ἡμεῖς ἡμῶν ἡμῖν ἡμᾶς -"},
    {null, "2", "", "σύ σοῦ/σου σοί/σοι σέ/σε - ὑμεῖς ὑμῶν ὑμῖν ὑμᾶς -"},
    {"M", "3 Masculine", "αὐτ", "ός οῦ ῷ όν - οί ῶν οῖς ούς -"},
    {"F", "3 Feminine", "αὐτ", "ή ῆς ῇ ήν - αί ῶν αῖς άς -"},
    {"N", "3 Neuter", "αὐτ", "ό οῦ ῷ ό - ά ῶν οῖς ά -"}};
  private static final String[][] RELATIVE_PRONOUN = {
    {"M", "Masculine", "", "ὅς οὗ ᾧ ὅν - οἵ ὧν οἷς οὕς -"},
    {"F", "Feminine", "", "ἥ ἧς ᾗ ἥν - αἵ ὧν αἷς ἅς -"},
    {"N", "Neuter", "", "ὅ οὗ ᾧ ὅ - ἅ ὧν οἷς ἅ -"}};
  private static final String[][] NOUN = {
    {"M", "Masculine", "λόγ", "ος ου ῳ ον ε οι ων οις ους οι"},
    {"F", "Feminine", "παρθέν", "ος ου ῳ ον ε οι ων οις ους οι"},
    {"N", "Neuter", "ἔργ", "ον ου ῳ ον ον α ων οις α α"}};
  private static final String[][] ADJECTIVE = {
    {"M", "Masculine", "ἀγαθ", "ός οῦ ῷ όν έ οί ῶν οῖς ούς οί"},
    {"F", "Feminine", "ἀγαθ", "ή ῆς ῇ ήν ή αί ῶν αῖς άς αί"},
    {"N", "Neuter", "ἀγαθ", "όν οῦ ῷ όν όν ά ῶν οῖς ά ά"}};

  /**
   * Forms of λύω by tense, voice and mood: for the finite moods the 1st, 2nd and 3rd person
   * singular, then plural; for a participle the nominative masculine, feminine and neuter singular,
   * then plural.
   */
  private static final HashMap VERB = new HashMap();

  static {
    VERB.put("PAI", "λύω λύεις λύει λύομεν λύετε λύουσι(ν)");
    VERB.put("IAI", "ἔλυον ἔλυες ἔλυε(ν) ἐλύομεν ἐλύετε ἔλυον");
    VERB.put("PAS", "λύω λύῃς λύῃ λύωμεν λύητε λύωσι(ν)");
    VERB.put("PAN", "λύειν");
    VERB.put("PAP", "λύων λύουσα λῦον λύοντες λύουσαι λύοντα");
    VERB.put("FAI", "λύσω λύσεις λύσει λύσομεν λύσετε λύσουσι(ν)");
    VERB.put("AAI", "ἔλυσα ἔλυσας ἔλυσε(ν) ἐλύσαμεν ἐλύσατε ἔλυσαν");
    VERB.put("AAS", "λύσω λύσῃς λύσῃ λύσωμεν λύσητε λύσωσι(ν)");
    VERB.put("AAM", "- λῦσον λυσάτω - λύσατε λυσάτωσαν");
    VERB.put("AAN", "λῦσαι");
    VERB.put("AAP", "λύσας λύσασα λῦσαν λύσαντες λύσασαι λύσαντα");
    VERB.put("RAI", "λέλυκα λέλυκας λέλυκε(ν) λελύκαμεν λελύκατε λελύκασι(ν)");
    VERB.put("AMI", "ἐλυσάμην ἐλύσω ἐλύσατο ἐλυσάμεθα ἐλύσασθε ἐλύσαντο");
    VERB.put("RPI", "λέλυμαι λέλυσαι λέλυται λελύμεθα λέλυσθε λέλυνται");
    VERB.put("PPI", "λύομαι λύῃ λύεται λυόμεθα λύεσθε λύονται");
    VERB.put("PPN", "λύεσθαι");
    VERB.put("API", "ἐλύθην ἐλύθης ἐλύθη ἐλύθημεν ἐλύθητε ἐλύθησαν");
    VERB.put("APS", "λυθῶ λυθῇς λυθῇ λυθῶμεν λυθῆτε λυθῶσι(ν)");
    VERB.put("APN", "λυθῆναι");
    VERB.put("RPP", "λελυμένος λελυμένη λελυμένον λελυμένοι λελυμέναι λελυμένα");
  }

  private AppContext messages = AppContext.instance;

  /**
   * The declension of a word class: a table per number, a row per case, a column per gender (or
   * person). A noun or adjective lemma ending in -ος or -ον is declined on its own stem.
   */
  public String declineNoun(String lemma, String wordClass, String gender, String number, String grammaticalCase) {
    String[][] columns = "T-".equals(wordClass) ? ARTICLE : "P-".equals(wordClass) ? PERSONAL_PRONOUN
        : "R-".equals(wordClass) ? RELATIVE_PRONOUN : "A-".equals(wordClass) ? ADJECTIVE : NOUN;
    StringBuilder html = new StringBuilder();

    for (int n = 0; n < 2; n++) {
      if (number != null && !number.equals((n == 0) ? "S" : "P")) continue;
      html.append("<b>").append(messages.translate((n == 0) ? "Singular" : "Plural")).append("</b><br>");
      html.append("<table border=\"1\" cellpadding=\"3\"><tr><th></th>");
      for (int c = 0; c < columns.length; c++) {
        if (matches(gender, columns[c][0])) html.append("<th>").append(heading(columns[c][1])).append("</th>");
      }
      html.append("</tr>");
      for (int k = 0; k < CASES.length; k++) {
        if (grammaticalCase != null && !grammaticalCase.equals(CASES[k])) continue;
        StringBuilder row = new StringBuilder();
        boolean any = false;

        for (int c = 0; c < columns.length; c++) {
          if (!matches(gender, columns[c][0])) continue;
          String form = columns[c][3].split(" ")[n * 5 + k];
          String stem = columns[c][2];

          // A given lemma lends its stem to the nouns and adjectives.
          if (lemma != null && lemma.length() > 2 && (columns == NOUN || columns == ADJECTIVE)) stem = lemma.substring(0, lemma.length() - 2);
          any = any || !form.equals("-");
          row.append("<td>").append(form.equals("-") ? "" : stem + form).append("</td>");
        }
        if (any) html.append("<tr><td>").append(messages.translate(CASE_NAMES[k])).append("</td>").append(row).append("</tr>");
      }
      html.append("</table><br>");
    }
    return html.toString();
  }

  /**
   * The forms of λύω for a tense, voice and mood: a row per person (or gender for a participle),
   * a column per number. lemma and form do not change the model verb.
   */
  public String conjugateVerb(String lemma, String tense, String voice, String mood, String person, String number, String form) {
    String forms = (String) VERB.get(tense + voice + mood);
    StringBuilder html = new StringBuilder("<b>λύω</b><br><br>");

    if (forms == null) return html.toString();
    String[] items = forms.split(" ");
    if (items.length == 1) return html.append(items[0]).toString();

    boolean participle = "P".equals(mood);
    String[] rows = participle ? new String[] {"Masculine", "Feminine", "Neuter"} : new String[] {"1", "2", "3"};
    html.append("<table border=\"1\" cellpadding=\"3\"><tr><th>").append(participle ? messages.translate("Nominative") : "")
        .append("</th>");
    for (int n = 0; n < 2; n++) {
      if (number == null || number.equals((n == 0) ? "S" : "P")) html.append("<th>").append(messages.translate((n == 0) ? "Singular" : "Plural")).append("</th>");
    }
    html.append("</tr>");
    for (int r = 0; r < 3; r++) {
      if (!participle && person != null && !person.equals(rows[r])) continue;
      if (!participle && items[r].equals("-") && items[r + 3].equals("-")) continue;
      html.append("<tr><td>").append(heading(rows[r])).append("</td>");
      for (int n = 0; n < 2; n++) {
        if (number == null || number.equals((n == 0) ? "S" : "P")) html.append("<td>").append(items[n * 3 + r].equals("-") ? "" : items[n * 3 + r]).append("</td>");
      }
      html.append("</tr>");
    }
    return html.append("</table>").toString();
  }

  private static boolean matches(String gender, String columnGender) {
    return gender == null || columnGender == null || gender.equals(columnGender);
  }

  /**
   * A column heading: a person number ("3 Masculine" is the 3rd person masculine) and a gender
   * name, translated.
   */
  private String heading(String key) {
    int space = key.indexOf(' ');

    if (Character.isDigit(key.charAt(0))) {
      return key.charAt(0) + ". " + messages.translate("person") + ((space < 0) ? "" : " " + messages.translate(key.substring(space + 1)));
    }
    return messages.translate(key);
  }
}
