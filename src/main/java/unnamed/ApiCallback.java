package unnamed;

import java.util.ArrayList;

/**
 * Receives the outcome of a ServerRequestTask on the main thread: the parsed reply as a single
 * result or as a list of records, or the exception that stopped the request.
 */
public interface ApiCallback {

	void onSuccess(String action, Object result, ArrayList<?> items);

	void onError(String action, Exception e);
}
