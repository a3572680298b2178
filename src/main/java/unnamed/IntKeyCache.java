package unnamed;

import android.util.SparseArray;

/** A map from int keys to values, as android.util.SparseArray keeps it. */
public class IntKeyCache<E> extends SparseArray<E> {
}
