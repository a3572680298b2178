package unnamed;

import android.graphics.Path;

/** The android.graphics.Path a {@link PathSegment} draws its edge into. */
public class PathReceiver extends Path {
}
