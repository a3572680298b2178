package unnamed;

/**
 * Wraps another segment and narrows the path width by a fixed offset. Width 100 with offset 20
 * reaches the delegate as 80.
 */
public final class OffsetPathSegment extends PathSegment {

    public final PathSegment delegate;
    public final float offset;

    public OffsetPathSegment(PathSegment delegate, float offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public void buildPath(float progress, float pathWidth, float strokeWidth, PathReceiver receiver) {
        delegate.buildPath(progress, pathWidth - offset, strokeWidth, receiver);
    }

}
