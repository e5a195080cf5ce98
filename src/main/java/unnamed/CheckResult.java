package unnamed;

public final class CheckResult {

    public Object message;                  // message field
}
