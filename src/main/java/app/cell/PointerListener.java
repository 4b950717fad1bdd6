/*
 * Callback that receives a latitude/longitude pair, or notice that none is available.
 */
package app.cell;

public interface PointerListener {

    void onLocation(double latitude, double longitude);

    void onLocationUnavailable();
}
