package app.cell;

/**
 * Drawable resource id; this must match the generated resource table.
 */
public final class DrawableIds {

	// aapt resource value: 0x7f080000
	public static int iconId = 2131230720;

}
