package app.cell;

/**
 * Callback that delivers one x, y point.
 */
public interface PointListener {
	void onPoint(int x, int y);
}
