package app.cell;

import com.selvidex.ap46.R;

/**
 * Colour resource ids; these must match the generated resource table.
 */
public final class LayoutIds {

	// aapt resource value: 0x7f040000
	public static int inputBackground = R.color.input_background;

	// aapt resource value: 0x7f040014
	public static int dialogBackground = R.color.dialog_background;

	// aapt resource value: 0x7f040023
	public static int proButton = R.color.pro_button;

}
