package unnamed;

/**
 * What a Greek inflection menu item asks NounDecliner.declineNoun for: the word class as a
 * morphology code prefix ("N-" noun, "A-" adjective, "T-" article, "P-" personal pronoun, "R-"
 * relative pronoun) and, each optional, the lemma, gender (M, F, N), number (S, P), case (N, G, D,
 * A, V) and form.
 */
public final class GreekNounParams {
  public String lemma;
  public String partOfSpeech;
  public String gender;
  public String number;
  public String grammaticalCase;
  public String form;
}
