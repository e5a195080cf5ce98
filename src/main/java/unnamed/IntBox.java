package unnamed;

public final class IntBox {
    // Przechowuje liczbe i zwraca ja jako tekst

    private int value;                      // numeric value

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append(value).toString();
    }
}
