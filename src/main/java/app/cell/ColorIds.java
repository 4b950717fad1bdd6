package app.cell;

import com.selvidex.ap46.R;

/**
 * Style resource id of the dialogs' theme; this must match the generated resource table.
 */
public final class ColorIds {

	// aapt resource value: 0x7f0b0001
	public static int dialogTheme = R.style.DialogTheme;

}
