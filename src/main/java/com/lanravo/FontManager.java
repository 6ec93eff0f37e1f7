package com.lanravo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads the SDK's own typefaces from the app's assets and keeps each one once it is loaded.
 * Every {@link FontName} is shipped as {@code assets/fonts/<name>.ttf}.
 */
public final class FontManager {

	private static final String TAG = "FontManager";

	/** The fonts shipped with the SDK; the constant's name is the asset's file name. */
	public enum FontName {
		HELVETICA_ROMAN,
		HELVETICA_BOLD_CN;

		final String assetPath() {
			// The constant's name is the file name, so renaming a constant means renaming its
			// asset too: HELVETICA_BOLD_CN reads fonts/HELVETICA_BOLD_CN.ttf.
			return "fonts/" + name() + ".ttf";
		}
	}

	/**
	 * Typeface objects are heavy and Android keeps no cache for asset fonts, so each font is
	 * created once per process.
	 */
	private static final Map<FontName, Typeface> cache = new EnumMap<FontName, Typeface>(FontName.class);

	private FontManager() {
	}

	/**
	 * Returns the typeface of the font. A font whose asset cannot be read falls back to the
	 * system's default typeface, so callers always get one to set.
	 */
	public static Typeface getTypeface(Context context, FontName font) {
		// One lock covers both the lookup and the creation, so two threads asking at once create a
		// font only once.
		synchronized (cache) {
			Typeface typeface = cache.get(font);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font.assetPath());
				} catch (RuntimeException e) {
					Log.e(TAG, "Font asset " + font.assetPath() + " could not be loaded", e);
					typeface = Typeface.DEFAULT;
				}
				// The fallback is cached too, so a missing asset is tried and logged only once per
				// process.
				cache.put(font, typeface);
			}
			return typeface;
		}
	}

	/**
	 * Returns the typeface of the font with the given {@link FontName} name (as layouts write it in
	 * a view's contentDescription), or null when no font has that name.
	 */
	public static Typeface getTypefaceByName(Context context, String name) {
		if (name == null) {
			return null;
		}
		for (FontName font : FontName.values()) {
			// Case and surrounding spaces are ignored, so " helvetica_roman " finds
			// HELVETICA_ROMAN.
			if (font.name().equalsIgnoreCase(name.trim())) {
				return getTypeface(context, font);
			}
		}
		return null;
	}
}
