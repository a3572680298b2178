package unnamed;

import android.graphics.Typeface;

/**
 * The app font the screens set on their texts.
 */
public class FontManager {

	private static FontManager instance;

	private final Typeface typeface = Typeface.DEFAULT;

	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		return instance;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
