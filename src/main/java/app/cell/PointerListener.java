package app.cell;

public interface PointerListener {

    void onMove(double x, double y);

    void onRelease();
}
