package app.cell;

/**
 * Icon resource ids; these must match the generated resource table.
 */
public final class IconIds {

	// aapt resource value: 0x7f020011
	public static int iconPrimary = 2130837521;

	// aapt resource value: 0x7f020017
	public static int iconSecondary = 2130837527;

}
