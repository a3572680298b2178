package unnamed;

/**
 * Wraps another segment and moves its centre back by a fixed offset. Centre 100 with offset 20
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
    public void buildPath(float length, float center, float interpolation, PathReceiver receiver) {
        delegate.buildPath(length, center - offset, interpolation, receiver);
    }

}
