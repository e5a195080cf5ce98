package unnamed;

import java.text.Normalizer;

/**
 * Transliterates Hebrew and Greek into Latin letters, in a general Latin scheme ("default") or in
 * Hungarian spelling. Other characters pass through unchanged. format() applies the schemes
 * chosen with the use...() methods, which init() sets to the Latin ones; the defaultHebrew,
 * hungarianHebrew, defaultGreek and hungarianGreek methods apply one scheme each.
 *
 * Hebrew: the consonants with their dagesh, shin and sin dots, and the vowel points. Sheva is
 * written only under the first letter of a word, a vowelless alef and a yod after an i or e vowel
 * are silent, vav with holam or shureq is the vowel, a patah under a final het, ayin or he is
 * spoken before it, and cantillation is dropped. Greek: letters, rough breathing ("h"), iota
 * subscript, the diphthongs with upsilon, and nasal gamma.
 */
public final class ErrorFormatter {
  // Hebrew letters U+05D0 (alef) to U+05EA (tav), final forms included
  private static final String[] HEBREW_LATIN = {
    "'", "v", "g", "d", "h", "v", "z", "ch", "t", "y", "kh", "kh", "l", "m", "m", "n", "n", "s",
    "'", "f", "f", "ts", "ts", "q", "r", "sh", "t"};
  private static final String[] HEBREW_HUNGARIAN = {
    "'", "v", "g", "d", "h", "v", "z", "ch", "t", "j", "ch", "ch", "l", "m", "m", "n", "n", "sz",
    "'", "f", "f", "c", "c", "k", "r", "s", "t"};
  // Hebrew vowel points U+05B0 (sheva) to U+05BB (qubuts)
  private static final String[] VOWELS_LATIN = {"e", "e", "a", "o", "i", "e", "e", "a", "a", "o", "o", "u"};
  private static final String[] VOWELS_HUNGARIAN = {"e", "e", "a", "o", "i", "é", "e", "a", "á", "ó", "ó", "u"};

  // Greek letters U+03B1 (alpha) to U+03C9 (omega), final sigma included
  private static final String[] GREEK_LATIN = {
    "a", "b", "g", "d", "e", "z", "ē", "th", "i", "k", "l", "m", "n", "x", "o", "p", "r", "s", "s",
    "t", "y", "ph", "ch", "ps", "ō"};
  private static final String[] GREEK_HUNGARIAN = {
    "a", "b", "g", "d", "e", "dz", "é", "th", "i", "k", "l", "m", "n", "x", "o", "p", "r", "sz",
    "sz", "t", "ü", "f", "kh", "psz", "ó"};

  private boolean hungarianHebrewScheme;
  private boolean hungarianGreekScheme;

  public void init() {
    useDefaultHebrew();
    useDefaultGreek();
  }

  public void useDefaultHebrew() {
    hungarianHebrewScheme = false;
  }

  public void useHungarianHebrew() {
    hungarianHebrewScheme = true;
  }

  public void useDefaultGreek() {
    hungarianGreekScheme = false;
  }

  public void useHungarianGreek() {
    hungarianGreekScheme = true;
  }

  public String format(String text) {
    String hebrewDone = hebrew(text, hungarianHebrewScheme);

    return greek(hebrewDone, hungarianGreekScheme);
  }

  public String defaultHebrew(String text) {
    return hebrew(text, false);
  }

  public String hungarianHebrew(String text) {
    return hebrew(text, true);
  }

  public String defaultGreek(String text) {
    return greek(text, false);
  }

  public String hungarianGreek(String text) {
    return greek(text, true);
  }

  private static boolean isHebrewLetter(char c) {
    return (c >= '\u05D0') && (c <= '\u05EA');
  }

  private static boolean isHebrewMark(char c) {
    return (c >= '\u0591') && (c <= '\u05C7') && (c != '\u05BE') && (c != '\u05C0') && (c != '\u05C3') && (c != '\u05C6');
  }

  private static String hebrew(String text, boolean hungarian) {
    String s = Normalizer.normalize(text, Normalizer.Form.NFD);
    StringBuilder out = new StringBuilder(s.length() * 2);
    boolean wordStart = true;
    char lastVowel = 0;
    int i = 0;

    while (i < s.length()) {
      char c = s.charAt(i);

      if (!isHebrewLetter(c)) {
        if (c == '\u05BE') out.append('-');
        else if (c == '\u05C3') out.append('.');
        else if (!isHebrewMark(c) && (c != '\u05C0')) out.append(c);
        wordStart = true;
        lastVowel = 0;
        i++;
        continue;
      }

      boolean dagesh = false, shinDot = false, sinDot = false;
      char vowel = 0;
      int j = i + 1;

      for (; (j < s.length()) && isHebrewMark(s.charAt(j)); j++) {
        char m = s.charAt(j);

        if (m == '\u05BC') dagesh = true;
        else if (m == '\u05C1') shinDot = true;
        else if (m == '\u05C2') sinDot = true;
        else if ((m >= '\u05B0') && (m <= '\u05BB')) vowel = m;
        else if (m == '\u05C7') vowel = '\u05B3';
      }

      boolean wordEnd = (j >= s.length()) || !isHebrewLetter(s.charAt(j));
      String consonant = (hungarian ? HEBREW_HUNGARIAN : HEBREW_LATIN)[c - 0x05D0];

      switch (c) {
        case '\u05D1': if (dagesh) consonant = "b"; break;
        case '\u05DA':
        case '\u05DB': if (dagesh) consonant = "k"; break;
        case '\u05E3':
        case '\u05E4': if (dagesh) consonant = "p"; break;
        case '\u05E9': if (sinDot) consonant = hungarian ? "sz" : "s"; break;
        default: break;
      }

      String sound = "";

      if ((vowel != 0) && ((vowel != '\u05B0') || wordStart)) {
        sound = (hungarian ? VOWELS_HUNGARIAN : VOWELS_LATIN)[vowel - 0x05B0];
      }

      if ((c == '\u05D5') && ((vowel == '\u05B9') || (vowel == '\u05BA')) && (lastVowel == 0) && !wordStart) {
        consonant = "";
      }
      else if ((c == '\u05D5') && dagesh && (vowel == 0) && ((lastVowel == 0) || wordStart)) {
        consonant = "";
        sound = hungarian ? "ú" : "u";
      }
      else if ((c == '\u05D0') && (vowel == 0)) {
        consonant = "";
      }
      else if ((c == '\u05D9') && (vowel == 0) && ((lastVowel == '\u05B4') || (lastVowel == '\u05B5') || (lastVowel == '\u05B6'))) {
        consonant = "";
      }
      else if ((c == '\u05D0') && wordStart) {
        consonant = "";
      }

      if (wordEnd && (vowel == '\u05B7') && ((c == '\u05D7') || (c == '\u05E2') || (c == '\u05D4'))) {
        out.append(sound).append(consonant);
      }
      else {
        out.append(consonant).append(sound);
      }

      lastVowel = (sound.length() != 0) ? vowel : 0;
      wordStart = false;
      i = j;
    }
    return out.toString();
  }

  private static int greekIndex(char c) {
    char lower = Character.toLowerCase(c);

    if ((lower >= '\u03B1') && (lower <= '\u03C9')) return lower - 0x03B1;
    return -1;
  }

  private static String greek(String text, boolean hungarian) {
    String s = Normalizer.normalize(text, Normalizer.Form.NFD);
    String[] letters = hungarian ? GREEK_HUNGARIAN : GREEK_LATIN;
    StringBuilder out = new StringBuilder(s.length() * 2);
    int i = 0;

    while (i < s.length()) {
      char c = s.charAt(i);
      int index = greekIndex(c);

      if (index == -1) {
        if (c == '\u037E') out.append('?');
        else if (c == '\u0387') out.append(';');
        else if ((c < '\u0300') || (c > '\u036F')) out.append(c);
        i++;
        continue;
      }

      boolean rough = false, subscript = false;
      int j = i + 1;

      for (; (j < s.length()) && (s.charAt(j) >= '\u0300') && (s.charAt(j) <= '\u036F'); j++) {
        if (s.charAt(j) == '\u0314') rough = true;
        if (s.charAt(j) == '\u0345') subscript = true;
      }

      String sound = letters[index];

      // a vowel and an upsilon without diaeresis are one diphthong
      if ((j < s.length()) && (greekIndex(s.charAt(j)) == 20) && ((index == 0) || (index == 4) || (index == 6) || (index == 14))) {
        boolean diaeresis = false;
        int k = j + 1;

        for (; (k < s.length()) && (s.charAt(k) >= '\u0300') && (s.charAt(k) <= '\u036F'); k++) {
          if (s.charAt(k) == '\u0314') rough = true;
          if (s.charAt(k) == '\u0308') diaeresis = true;
        }
        if (!diaeresis) {
          sound = (index == 14) ? (hungarian ? "u" : "ou") : sound + "u";
          j = k;
        }
      }
      else if ((index == 2) && (j < s.length())) {
        int next = greekIndex(s.charAt(j));

        if ((next == 2) || (next == 9) || (next == 13) || (next == 22)) sound = "n";
      }

      if (subscript) sound = sound + "i";
      if (rough) sound = (index == 16) ? sound + "h" : "h" + sound;
      if (Character.isUpperCase(c)) sound = sound.substring(0, 1).toUpperCase() + sound.substring(1);

      out.append(sound);
      i = j;
    }
    return out.toString();
  }
}
