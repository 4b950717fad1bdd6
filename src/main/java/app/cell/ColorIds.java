package app.cell;

/**
 * Color resource id; this must match the generated resource table.
 */
public final class ColorIds {

	// aapt resource value: 0x7f0b0001
	public static int colorId = 2131427329;

}
