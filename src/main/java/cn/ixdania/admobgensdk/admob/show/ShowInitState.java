/*
 * Process-wide flag recording whether the show controller has been built; it starts false and only
 * markInited changes it.
 */
package cn.ixdania.admobgensdk.admob.show;

/**
 * Show广告控制器初始状态标记
 */
public class ShowInitState {
    private static ShowInitState instance;

    private boolean inited;

    private ShowInitState() {
    }

    public static ShowInitState getInstance() {
        // Double-checked locking creates the single instance lazily.
        if (null == instance) {
            synchronized (ShowInitState.class) {
                if (null == instance) {
                    instance = new ShowInitState();
                }
            }
        }
        return instance;
    }

    public void markInited() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
