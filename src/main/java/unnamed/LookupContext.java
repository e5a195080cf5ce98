package unnamed;

/**
 * What a lookup on a text pane starts from. The digit shortcuts that store a quick bookmark pass
 * none (null): the pane's own place is stored.
 */
public final class LookupContext
{
}
