package unnamed;

/**
 * The name some screens use for ResponseCallback: the same contract.
 */
public interface ApiCallback extends ResponseCallback {
}
