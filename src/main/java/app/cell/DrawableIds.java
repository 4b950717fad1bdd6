package app.cell;

import com.selvidex.ap46.R;

/**
 * Mipmap resource id of the app icon; this must match the generated resource table.
 */
public final class DrawableIds {

	// aapt resource value: 0x7f080000
	public static int notificationIcon = R.mipmap.ic_launcher;

}
