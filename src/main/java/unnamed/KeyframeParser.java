/*
 * Turns one keyframe of an animation JSON stream into a Keyframe, choosing among three readers by
 * whether the property is animated and whether it may carry separate x and y easing. The two
 * animated readers gather the frame, start and end values, easing control points, hold flag and
 * spatial tangents, then resolve the easing through interpolatorFor. interpolatorFor clamps the
 * control points, hashes them and keeps built interpolators in a static sparse array of weak
 * references, so equal curves share one object while something else still holds it.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.collection.SparseArrayCompat;
import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import java.lang.ref.WeakReference;

public class KeyframeParser {

    /**
     * Shared by every hold keyframe and every curve that lacks control points, so all of them get
     * this same object.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * selectName returns the position of the matched key in this list, so the switch cases in both
     * animated readers rely on this order: 0 start frame, 1 start value, 2 end value, 3 and 4 out
     * and in control points, 5 hold flag, 6 and 7 out and in tangents.
     */
    public static JsonReader.Options curveKeys = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");
    /**
     * Used inside a split control-point object, where index 0 is x and index 1 is y.
     */
    public static JsonReader.Options pointKeys = JsonReader.Options.of("x", "y");
    /**
     * Created lazily by getCache and keyed by CurveHasher.hash of the four clamped values. Weak
     * values let an interpolator be collected once nothing else holds it; the next lookup then
     * finds a cleared reference and rebuilds it.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Goes through getCache, so the first lookup also creates the map; a hash with no entry yields
     * null.
     */
    public static WeakReference<Interpolator> getCachedInterpolator(int hash) {
        synchronized (KeyframeParser.class) {
            return getCache().get(hash);
        }
    }

    public static Interpolator interpolatorFor(PointF out, PointF in) {
        // Clamps the caller's PointF objects in place, so callers see the clamped values
        // afterwards: x stays within -1..1 and y within -100..100, e.g. an out point of (1.5, 250)
        // becomes (1, 100).
        out.x = MathUtils.clamp(out.x, -1f, 1f);
        out.y = MathUtils.clamp(out.y, -100f, 100f);
        in.x = MathUtils.clamp(in.x, -1f, 1f);
        in.y = MathUtils.clamp(in.y, -100f, 100f);

        int hash = CurveHasher.hash(out.x, out.y, in.x, in.y);
        WeakReference<Interpolator> rawInterpolator = getCachedInterpolator(hash);
        Interpolator interpolator = rawInterpolator == null ? null : rawInterpolator.get();
        // Rebuilds both when nothing was cached and when the weak reference has been cleared.
        if (rawInterpolator == null || interpolator == null) {
            try {
                // out is the first and in the second control point of a cubic curve running from
                // (0,0) to (1,1).
                interpolator = PathInterpolatorCompat.create(out.x, out.y, in.x, in.y);
            } catch (IllegalArgumentException e) {
                // Matches the exact exception message; that case is retried with the first x
                // capped at 1 and the second x raised to at least 0, while any other
                // IllegalArgumentException falls back to a new linear interpolator.
                if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                    interpolator = PathInterpolatorCompat.create(Math.min(out.x, 1f), out.y, Math.max(in.x, 0f), in.y);
                } else {
                    interpolator = new LinearInterpolator();
                }
            }
            // Caching happens only on the rebuild path and relies on getCachedInterpolator above
            // having created the map, since cacheInterpolator writes to the field directly.
            try {
                cacheInterpolator(hash, new WeakReference<>(interpolator));
            } catch (ArrayIndexOutOfBoundsException e) {
                // Ignored; the interpolator is still returned uncached.
            }
        }

        return interpolator;
    }

    /**
     * Both flags true reads a keyframe that may hold separate x and y easing, only animated reads
     * the single-curve form, and neither reads a bare value with no timing.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition
            composition, float scale, ValueParser<T> valueFactory, boolean animated, boolean multiDimensional) throws JsonParseException {
        if (animated && multiDimensional) {
            return parseModernKeyframe(composition, reader, scale, valueFactory);
        } else if (animated) {
            return parseLegacyKeyframe(composition, reader, scale, valueFactory);
        } else {
            return parseValueOnly(reader, scale, valueFactory);
        }
    }

    /**
     * Missing keys keep their defaults: frame 0, null values, null points and no hold.
     */
    public static <T> Keyframe<T> parseLegacyKeyframe(LottieComposition composition, JsonReader reader, float scale, ValueParser<T> valueFactory) throws JsonParseException {
        PointF cp1 = null;
        PointF cp2 = null;
        float startFrame = 0;
        T startValue = null;
        T endValue = null;
        PointF outTangent = null;
        PointF inTangent = null;
        boolean hold = false;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(curveKeys)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueFactory.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueFactory.parse(reader, scale);
                    break;
                case 3:
                    // Control points are read with a scale of 1, unlike the values and tangents,
                    // which use scale.
                    cp1 = ValueParsers.parsePoint(reader, 1);
                    break;
                case 4:
                    cp2 = ValueParsers.parsePoint(reader, 1);
                    break;
                case 5:
                    // Only the integer 1 turns hold on; any other number leaves it off.
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    outTangent = ValueParsers.parsePoint(reader, scale);
                    break;
                case 7:
                    inTangent = ValueParsers.parsePoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        Interpolator interpolator;

        // A hold keyframe copies its start value into the end value, so both ends are equal, and
        // any control points are ignored.
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else {
            // Easing needs both control points; with either one missing the curve is linear.
            interpolator = cp1 != null && cp2 != null ? interpolatorFor(cp1, cp2) : LINEAR_INTERPOLATOR;
        }

        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.outTangent = outTangent;
        keyframe.inTangent = inTangent;
        return keyframe;
    }

    /**
     * Like parseLegacyKeyframe, but the out and in control points may each be an object with
     * separate x and y entries, which yields one interpolator per dimension instead of a single
     * one.
     */
    public static <T> Keyframe<T> parseModernKeyframe(LottieComposition composition, JsonReader reader, float scale, ValueParser<T> valueFactory) throws JsonParseException {
        float startFrame = 0;
        T startValue = null;
        T endValue = null;
        PointF outTangent = null;
        PointF inTangent = null;
        PointF cp1 = null;
        PointF cp2 = null;

        PointF xInterpolatorOut = null;
        PointF yInterpolatorOut = null;
        PointF xInterpolatorIn = null;
        PointF yInterpolatorIn = null;
        boolean hold = false;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(curveKeys)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueFactory.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueFactory.parse(reader, scale);
                    break;
                case 3:
                    // Object form: x and y are each a number or an array of up to two numbers. The
                    // first entries build the point for the x interpolator and the second entries
                    // the point for the y interpolator, e.g. x [0.2, 0.4] with y [0.1, 0.3] gives
                    // (0.2, 0.1) for x and (0.4, 0.3) for y.
                    if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                        reader.beginObject();
                        float outX = 0f;
                        float inX = 0f;
                        float outY = 0f;
                        float inY = 0f;
                        while (reader.hasNext()) {
                            switch (reader.selectName(pointKeys)) {
                                case 0:
                                    // A single number serves both dimensions, and a one-element
                                    // array likewise copies its first number into the second slot.
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outX = (float) reader.nextDouble();
                                        inX = outX;
                                    } else {
                                        reader.beginArray();
                                        outX = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inX = (float) reader.nextDouble();
                                        } else {
                                            inX = outX;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                case 1:
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outY = (float) reader.nextDouble();
                                        inY = outY;
                                    } else {
                                        reader.beginArray();
                                        outY = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inY = (float) reader.nextDouble();
                                        } else {
                                            inY = outY;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        xInterpolatorOut = new PointF(outX, outY);
                        yInterpolatorOut = new PointF(inX, inY);
                        reader.endObject();
                    } else {
                        // The plain form is read with scale here, while the legacy reader uses 1.
                        cp1 = ValueParsers.parsePoint(reader, scale);
                    }
                    break;
                case 4:
                    // Parsed the same way as the out point above, filling the in points of the x
                    // and y curves.
                    if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                        reader.beginObject();
                        float outX = 0f;
                        float inX = 0f;
                        float outY = 0f;
                        float inY = 0f;
                        while (reader.hasNext()) {
                            switch (reader.selectName(pointKeys)) {
                                case 0:
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outX = (float) reader.nextDouble();
                                        inX = outX;
                                    } else {
                                        reader.beginArray();
                                        outX = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inX = (float) reader.nextDouble();
                                        } else {
                                            inX = outX;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                case 1:
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outY = (float) reader.nextDouble();
                                        inY = outY;
                                    } else {
                                        reader.beginArray();
                                        outY = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inY = (float) reader.nextDouble();
                                        } else {
                                            inY = outY;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        xInterpolatorIn = new PointF(outX, outY);
                        yInterpolatorIn = new PointF(inX, inY);
                        reader.endObject();
                    } else {
                        cp2 = ValueParsers.parsePoint(reader, scale);
                    }
                    break;
                case 5:
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    outTangent = ValueParsers.parsePoint(reader, scale);
                    break;
                case 7:
                    inTangent = ValueParsers.parsePoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        Interpolator interpolator = null;
        Interpolator xInterpolator = null;
        Interpolator yInterpolator = null;
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else {
            // Plain control points win over split ones. Split interpolators are built only if all
            // four split points were read, so an object out point paired with an array in point
            // meets neither test and falls back to linear.
            if (cp1 != null && cp2 != null) {
                interpolator = interpolatorFor(cp1, cp2);
            } else if (xInterpolatorOut != null && yInterpolatorOut != null && xInterpolatorIn != null && yInterpolatorIn != null) {
                xInterpolator = interpolatorFor(xInterpolatorOut, xInterpolatorIn);
                yInterpolator = interpolatorFor(yInterpolatorOut, yInterpolatorIn);
            } else {
                interpolator = LINEAR_INTERPOLATOR;
            }
        }

        Keyframe<T> keyframe;

        // The two dimension interpolators are set together or not at all, so this test picks the
        // two-interpolator constructor exactly when the split branch ran.
        if (xInterpolator != null && yInterpolator != null) {
            keyframe = new Keyframe<>(composition, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
        } else {
            keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        }

        keyframe.outTangent = outTangent;
        keyframe.inTangent = inTangent;
        return keyframe;
    }

    /**
     * The reader sits on the value itself rather than on a keyframe object; the result uses the
     * one-argument Keyframe constructor, with no frame, curve or composition.
     */
    public static <T> Keyframe<T> parseValueOnly(JsonReader reader, float scale, ValueParser<T> valueFactory) throws JsonParseException {
        T value = valueFactory.parse(reader, scale);
        return new Keyframe<>(value);
    }

    /**
     * Creation is not locked here; getCachedInterpolator calls this inside the class lock.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> getCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseArrayCompat<>();
        }
        return interpolatorCache;
    }

    /**
     * Writes to the field directly, so getCache must have run first; interpolatorFor keeps that
     * order.
     */
    public static void cacheInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (KeyframeParser.class) {
            interpolatorCache.put(hash, interpolator);
        }
    }
}
