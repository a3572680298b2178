/*
 * Checks library pieces one by one: keyframe parsing with scaling, blending of colour and gradient
 * shapes, byte builder growth, and an offset path segment wrapper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Shader;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library pieces: keyframe parsing, shape interpolation, the byte builder and offset edges. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Single quotes become double so the JSON parses; scale 2 doubles every point and tangent
     * read.
     */
    private static Keyframe<PointF> parse(String json, boolean animated) throws JsonParseException {
        JsonReader reader = new JsonReader(new StringReader(json.replace('\'', '"')));
        return KeyframeParser.parseKeyframe(reader, null, 2f, ValueParsers::parsePoint, animated, false);
    }

    // --- keyframes

    @Test
    public void parsesLegacyHoldAndBareKeyframes() throws Exception {
        // Frame t stays 12 while points double: s [3,4] gives (6,8), and to [1,2] gives (2,4).
        Keyframe<PointF> eased = parse("{'t':12,'s':[3,4],'e':[5,6],'nm':'skipped',"
                + "'o':{'x':[0.42],'y':[0]},'i':{'x':[1],'y':[1]},'to':[1,2],'ti':[3,4]}", true);
        assertEquals(12f, eased.startFrame, 0f);
        assertEquals(new PointF(6, 8), eased.startValue);
        assertEquals(new PointF(10, 12), eased.endValue);
        assertEquals(new PointF(2, 4), eased.outTangent);
        assertEquals(new PointF(6, 8), eased.inTangent);
        // ease-in: half-way in time is well short of half-way in value
        float half = eased.interpolator.getInterpolation(0.5f);
        // Control points (0.42,0) and (1,1) give about 0.32 at time 0.5; the message shows the
        // actual value on failure.
        assertTrue(String.valueOf(half), half > 0.2f && half < 0.4f);

        // With h set, endValue is the start doubled rather than e, and the shared linear
        // interpolator replaces the easing.
        Keyframe<PointF> hold = parse("{'t':0,'s':[1,1],'e':[9,9],'h':1,'o':{'x':0.5,'y':0},'i':{'x':0.5,'y':1}}", true);
        assertEquals(new PointF(2, 2), hold.endValue);
        assertSame(KeyframeParser.LINEAR_INTERPOLATOR, hold.interpolator);

        // A bare array that is not animated gives one object as both start and end, and no
        // interpolator.
        Keyframe<PointF> bare = parse("[7,8]", false);
        assertEquals(new PointF(14, 16), bare.startValue);
        assertSame(bare.startValue, bare.endValue);
        assertNull(bare.interpolator);
    }

    // --- shapes and colours

    @Test
    public void interpolatesColoursAndGradientsAndScalesAlpha() {
        Shape red = Shape.Companion.fromColor(Color.pack(Color.RED));
        Shape blue = Shape.Companion.fromColor(Color.pack(Color.BLUE));
        // Each channel is averaged: red (1,0,0) and blue (0,0,1) give (0.5,0,0.5).
        long purple = FloatUtils.interpolateShape(red, blue, 0.5f).getColor();
        assertEquals(0.5f, Color.red(purple), 0.01f);
        assertEquals(0f, Color.green(purple), 0f);
        assertEquals(0.5f, Color.blue(purple), 0.01f);

        Shader a = new LinearGradient(0, 0, 10, 0, Color.RED, Color.BLUE, Shader.TileMode.CLAMP);
        Shader b = new LinearGradient(0, 0, 0, 10, Color.GREEN, Color.WHITE, Shader.TileMode.CLAMP);
        Shape ga = Shape.Companion.fromGradient(a, 0.2f);
        Shape gb = Shape.Companion.fromGradient(b, 1f);
        // Shaders are not blended. At 0.25 the first is kept while alpha moves 0.2 + 0.8 × 0.25 =
        // 0.4, and at 0.75 the second is taken.
        Shape early = FloatUtils.interpolateShape(ga, gb, 0.25f);
        assertSame(a, ((GradientShape) early).getGradient());
        assertEquals(0.4f, early.getAlpha(), 1e-6f);
        assertSame(b, ((GradientShape) FloatUtils.interpolateShape(ga, gb, 0.75f)).getGradient());

        // A colour and a gradient can't mix, so an input itself comes back: the first at 0.4, the
        // second at 0.6.
        assertSame(red, FloatUtils.interpolateShape(red, gb, 0.4f));
        assertSame(gb, FloatUtils.interpolateShape(red, gb, 0.6f));

        long translucent = Color.pack(1f, 0f, 0f, 0.8f);
        // 0.8 × 0.5 gives alpha 0.4 with the channels untouched; factor 2 returns the input as is,
        // alpha still 0.8.
        long faded = FloatUtils.scaleAlpha(translucent, 0.5f);
        assertEquals(0.4f, Color.alpha(faded), 0.005f);
        assertEquals(1f, Color.red(faded), 0f);
        assertEquals(translucent, FloatUtils.scaleAlpha(translucent, 2f));
    }

    // --- bytes

    @Test
    public void appendsBytesPastTheInitialCapacity() {
        // Two seed bytes plus 23 appends force growth; both outputs must hold all 25 bytes in
        // order.
        ByteBuilder builder = new ByteBuilder(new byte[]{1, 2});
        byte[] expected = new byte[25];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i + 1);
            if (i >= 2) {
                builder.append(expected[i]);
            }
        }
        assertArrayEquals(expected, builder.toByteArray());
        assertArrayEquals(expected, (byte[]) builder.build());
    }

    // --- path segments

    @Test
    public void offsetSegmentHandsOnTheSecondValueLessTheOffset() {
        float[] seen = new float[3];
        PathSegment edge = new PathSegment() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void buildPath(float length, float center, float interpolation, PathReceiver receiver) {
                seen[0] = length;
                seen[1] = center;
                seen[2] = interpolation;
            }
        };
        // Only the centre shifts: 100 less offset 20 reaches the wrapped segment as 80, while
        // length and interpolation pass through.
        OffsetPathSegment shifted = new OffsetPathSegment(edge, 20f);
        shifted.buildPath(1f, 100f, 2f, new PathReceiver());
        assertArrayEquals(new float[]{1f, 80f, 2f}, seen, 0f);
        assertTrue(shifted.isEnabled());
    }
}
