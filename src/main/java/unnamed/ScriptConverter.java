package unnamed;

/**
 * Removes the cantillation marks (accents U+0591-U+05AF, meteg and paseq) from Hebrew text and
 * keeps its letters, vowel points and punctuation.
 */
public final class ScriptConverter {
  private boolean[] removed;

  /**
   * Builds the table of the marks convert removes.
   */
  public void prepare() {
    removed = new boolean[0x05C8 - 0x0591];
    for (char c = '\u0591'; c <= '\u05AF'; c++) removed[c - 0x0591] = true;
    removed['\u05BD' - 0x0591] = true;
    removed['\u05C0' - 0x0591] = true;
  }

  public String convert(String text) {
    if (removed == null) prepare();

    StringBuilder out = new StringBuilder(text.length());

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      if ((c < '\u0591') || (c >= '\u05C8') || !removed[c - 0x0591]) out.append(c);
    }
    return out.toString();
  }
}
