package app.cell;

/**
 * Layout resource ids; these must match the generated resource table.
 */
public final class LayoutIds {

	// aapt resource value: 0x7f040000
	public static int layoutFirst = 2130968576;

	// aapt resource value: 0x7f040014
	public static int layoutSecond = 2130968596;

	// aapt resource value: 0x7f040023
	public static int layoutThird = 2130968611;

}
