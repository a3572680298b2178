package unnamed;

/**
 * One edge of a shape's outline. This plain edge is a straight line of the given length; subclasses
 * draw other edges into the receiver.
 */
public class PathSegment {
    /** Whether the edge is forced to meet its neighbours; a plain edge is not. */
    public boolean isEnabled() {
        return false;
    }

    /** Draws the edge from the receiver's current point along the x axis. */
    public void buildPath(float length, float center, float interpolation, PathReceiver receiver) {
        receiver.lineTo(length, 0f);
    }
}
