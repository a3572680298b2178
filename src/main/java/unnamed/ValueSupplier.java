package unnamed;

/** Supplies a value when asked, e.g. a fallback that is only worked out if it is needed. */
public interface ValueSupplier<T> {
    T invoke();
}
