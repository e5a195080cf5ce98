package unnamed;

/**
 * What a Greek inflection menu item asks NounDecliner.conjugateVerb for: tense (P present, I
 * imperfect, F future, A aorist, R perfect), voice (A active, M middle, P passive) and mood (I
 * indicative, S subjunctive, M imperative, N infinitive, P participle) and, each optional, the
 * lemma, person (1-3), number (S, P), form, and the case of a participle.
 */
public final class GreekVerbParams {
  public String lemma;
  public String tense;
  public String voice;
  public String mood;
  public String person;
  public String number;
  public String form;
  public String grammaticalCase;
}
