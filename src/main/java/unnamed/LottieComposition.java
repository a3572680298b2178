package unnamed;

/** The animation a keyframe belongs to; the parser only passes it through to the keyframe. */
public class LottieComposition {
}
