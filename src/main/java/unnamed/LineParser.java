package unnamed;

import app.core.ObjectList2;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the source text of a module line by line (src/main/modules/README.md describes the
 * format). parseLine takes one line, and null at the end of the input; the fields then hold the
 * entry that is complete when verseReady is true, and finished is true after the null.
 *
 * Every source: blank lines and lines starting with '#' are skipped; "@KEY=value" puts a module
 * attribute into attributes (digits give an Integer, true or false a Boolean, anything else the
 * text).
 *
 * Bible sources (any source type but 2, 3 and 4; 5 is the one-line form of a SQLite Bible): one
 * verse per line, "Gen 1:1 text" (the verse label of AppConfig.books.verseNumber, or any reference
 * VerseRef reads, then the text). Each verse is complete at once. In the text, "<H7225>" or
 * "<G3056>" gives the word before it a Strong's number, "{V-AAI-3S}" a morphology code and
 * "[[text]]" a footnote; body is the text without them, words its space-separated words, and
 * wordNumbers (0-based word index, -1 for a number before the first word) with strongNumbers,
 * indexesA with valuesA (morphology) and indexesB with valuesB (footnotes) tell which word
 * carries what.
 *
 * Dictionary (2), commentary (3) and reference (4) sources: an entry starts with a '$' line and
 * runs to the next one; its other lines are the body (joined with line breaks), except lines
 * starting with '>', which hold verse references separated by '|' (verseRefs; header joins them
 * with '|'). The '$' line holds, for a dictionary, the code (keyword; number is its digits) and
 * after a space the heading (word); for a commentary, the reference of the note (book, chapter,
 * verse; a range counts from its first verse); for a reference module, the label of the group
 * (word).
 */
public final class LineParser {
  private static final Pattern VERSE_LINE = Pattern.compile("^(.+?\\s+\\d+[:,.]\\d+)(?:\\s+(.*))?$");
  private static final Pattern WORD_TAG = Pattern.compile("<[HG](\\d+)>|\\{([^}]*)\\}|\\[\\[(.*?)\\]\\]");

  /**
   * The module attributes; "@" lines add to them.
   */
  public HashMap attributes;

  public int book;
  public int chapter;
  public int verse;
  public int number;
  public String keyword;
  public String heading;
  public String word;
  public String title;
  public String footnote;
  public String header;
  public String body;
  public String altBody;
  public boolean useAltBody;
  public boolean verseReady;
  public boolean finished;
  public ObjectList2 verseRefs;
  public ObjectList2 words;
  public ObjectList2 wordNumbers;
  public ObjectList2 strongNumbers;
  public ObjectList2 indexesA;
  public ObjectList2 valuesA;
  public ObjectList2 indexesB;
  public ObjectList2 valuesB;

  private final StatusLogger log;
  private final int sourceType;
  private int lineNumber;
  // the entry being read: its '$' line (null before the first), body lines and references
  private String entryKey;
  private StringBuilder entryBody;
  private ObjectList2 entryRefs;

  public LineParser(StatusLogger log, int sourceType) {
    this.log = log;
    this.sourceType = sourceType;
  }

  public void reset() {
    lineNumber = 0;
    entryKey = null;
    verseReady = false;
    finished = false;
    clear();
  }

  /**
   * The value of a module attribute given as text: an Integer for digits, a Boolean for true or
   * false, otherwise the text.
   */
  public static Object attributeValue(String text) {
    if (text.matches("-?\\d{1,9}")) return Integer.valueOf(text);
    if (text.equals("true") || text.equals("false")) return Boolean.valueOf(text);
    return text;
  }

  public void parseLine(String line) {
    verseReady = false;

    if (line == null) {
      if (entryKey != null) completeEntry();
      entryKey = null;
      finished = true;
      return;
    }

    lineNumber++;
    line = line.replace("\uFEFF", "").trim();

    if ((line.length() == 0) || line.startsWith("#")) return;

    if (line.startsWith("@")) {
      int equals = line.indexOf('=');

      if (equals == -1) warn("no '=' in the attribute line");
      else attributes.put(line.substring(1, equals).trim(), attributeValue(line.substring(equals + 1).trim()));
      return;
    }

    if ((sourceType != 2) && (sourceType != 3) && (sourceType != 4)) {
      parseVerse(line);
      return;
    }

    if (line.startsWith("$")) {
      if (entryKey != null) completeEntry();
      entryKey = line.substring(1).trim();
      entryBody = new StringBuilder();
      entryRefs = new ObjectList2();
    }
    else if (entryKey == null) {
      warn("text before the first '$' line");
    }
    else if (line.startsWith(">")) {
      String[] refs = line.substring(1).split("\\|");

      for (int i = 0; i < refs.length; i++) {
        if (refs[i].trim().length() != 0) entryRefs.add(refs[i].trim());
      }
    }
    else {
      if (entryBody.length() != 0) entryBody.append('\n');
      entryBody.append(line);
    }
  }

  private void parseVerse(String line) {
    Matcher m = VERSE_LINE.matcher(line);
    VerseRef ref = new VerseRef();

    clear();
    if (m.matches()) ref.parse(m.group(1));
    if (ref.book == 0) {
      warn("no verse reference at the start");
      return;
    }

    book = ref.book;
    chapter = ref.chapter;
    verse = ref.verse;

    String text = (m.group(2) == null) ? "" : m.group(2);
    StringBuilder plain = new StringBuilder(text.length());
    Matcher tag = WORD_TAG.matcher(text);
    int last = 0;

    while (tag.find()) {
      plain.append(text, last, tag.start());
      last = tag.end();

      Integer index = new Integer(plain.toString().trim().length() == 0 ? -1 : plain.toString().trim().split("\\s+").length - 1);

      if (tag.group(1) != null) {
        wordNumbers.add(index);
        strongNumbers.add(Integer.valueOf(tag.group(1)));
      }
      else if (tag.group(2) != null) {
        indexesA.add(index);
        valuesA.add(tag.group(2));
      }
      else {
        indexesB.add(index);
        valuesB.add(tag.group(3));
      }
    }
    plain.append(text.substring(last));

    body = plain.toString().trim().replaceAll("\\s+", " ");
    if (body.length() != 0) {
      String[] tokens = body.split(" ");

      for (int i = 0; i < tokens.length; i++) words.add(tokens[i]);
    }
    verseReady = true;
  }

  private void completeEntry() {
    clear();
    body = entryBody.toString();
    verseRefs = entryRefs;
    for (int i = 0; i < entryRefs.size(); i++) header = (i == 0 ? "" : header + "|") + entryRefs.get(i);

    if (sourceType == 3) {
      VerseRef ref = new VerseRef();

      ref.parse(entryKey);
      if (ref.book == 0) warn("no verse reference in \"$" + entryKey + "\"");
      book = ref.book;
      chapter = ref.chapter;
      verse = ref.verse;
    }
    else if (sourceType == 4) {
      word = entryKey;
    }
    else {
      int space = entryKey.indexOf(' ');

      keyword = (space == -1) ? entryKey : entryKey.substring(0, space);
      word = (space == -1) ? "" : entryKey.substring(space + 1).trim();

      String digits = keyword.replaceAll("^\\D+", "");
      number = digits.matches("\\d{1,9}") ? Integer.parseInt(digits) : 0;
    }
    verseReady = true;
  }

  // every entry gets its own lists, as VerseEntry keeps them
  private void clear() {
    book = 0;
    chapter = 0;
    verse = 0;
    number = 0;
    keyword = null;
    heading = null;
    word = null;
    title = null;
    footnote = null;
    header = "";
    body = "";
    altBody = null;
    useAltBody = false;
    verseRefs = new ObjectList2();
    words = new ObjectList2();
    wordNumbers = new ObjectList2();
    strongNumbers = new ObjectList2();
    indexesA = new ObjectList2();
    valuesA = new ObjectList2();
    indexesB = new ObjectList2();
    valuesB = new ObjectList2();
  }

  private void warn(String message) {
    log.logMessage("Line " + lineNumber + ": " + message);
  }
}
