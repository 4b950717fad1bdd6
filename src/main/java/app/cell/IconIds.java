package app.cell;

import com.selvidex.ap46.R;

/**
 * Drawable resource ids; these must match the generated resource table.
 */
public final class IconIds {

	// aapt resource value: 0x7f020011
	public static int titleBar = R.drawable.title_bar;

	// aapt resource value: 0x7f020017
	public static int divider = R.drawable.divider;

}
