package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.AppContext;

public class NounDeclinerTest {
  /**
   * The masculine noun item gives the masculine second declension only; a verb item gives the
   * persons of its tense, voice and mood.
   */
  @Test
  public void paradigmsOfNounAndVerb() {
    new AppContext(null);
    NounDecliner decliner = new NounDecliner();

    String noun = decliner.declineNoun(null, "N-", "M", null, null);
    assertTrue(noun, noun.contains("<td>λόγος</td>") && noun.contains("<td>λόγου</td>") && noun.contains("<td>λόγοις</td>"));
    assertFalse(noun, noun.contains("ἔργον"));

    String verb = decliner.conjugateVerb(null, "A", "P", "I", null, null, null);
    assertTrue(verb, verb.contains("<td>ἐλύθην</td>") && verb.contains("<td>ἐλύθησαν</td>"));
  }
}
