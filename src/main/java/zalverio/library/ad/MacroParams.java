/*
 * Mutable holder for the coordinates of one touch down and one touch up: view-relative x and y,
 * plus sx and sy, which BaseAd fills with screen positions. BaseAd fills it from touch events or
 * from adDirectClick. It passes it to UrlMacros when expanding click URLs, and into TrackingData.
 * All values stay 0 until set.
 */
package zalverio.library.ad;

public class MacroParams {

    private int downX, downY, upX, upY, downSX, downSY, upSX, upSY;

    public void setDown(int x, int y, int sx, int sy) {
        downX = x;
        downY = y;
        downSX = sx;
        downSY = sy;
    }

    public void setUp(int x, int y, int sx, int sy) {
        upX = x;
        upY = y;
        upSX = sx;
        upSY = sy;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    public int getDownSX() {
        return downSX;
    }

    public int getDownSY() {
        return downSY;
    }

    public int getUpSX() {
        return upSX;
    }

    public int getUpSY() {
        return upSY;
    }
}
