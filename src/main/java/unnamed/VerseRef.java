package unnamed;

/**
 * The name some callers give ResultPayload. Every VerseRef is a ResultPayload, so code that casts
 * either name can share the objects.
 */
public class VerseRef extends ResultPayload {
  public VerseRef() {
  }

  public VerseRef(int book, int chapter, int verse, String note) {
    super(book, chapter, verse, note);
  }
}
