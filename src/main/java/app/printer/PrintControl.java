/*
 * Process-wide flag telling printing code whether printing may proceed; PrintTask clears it when a
 * page starts and sets it again after a pause or cancel.
 */
package app.printer;

public class PrintControl {
    public static PrintControl instance;
    // false暂停时，停止打印
    public volatile boolean enabled = true;

    public static PrintControl getInstance() {
        if (instance == null) {
            instance = new PrintControl();
        }
        return instance;
    }

    /**
     * 设置可打印标识
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
