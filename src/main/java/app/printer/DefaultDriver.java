/*
 * Holds one lazily created DefaultDriver, a D11PrintTask2 with nothing added, which getInstance9
 * returns using double-checked locking on the class.
 */
package app.printer;

public class DefaultDriver extends D11PrintTask2 {
    public static volatile DefaultDriver instance;

    public static DefaultDriver getInstance9() {
        if (instance == null) {
            synchronized (DefaultDriver.class) {
                if (instance == null) {
                    instance = new DefaultDriver();
                }
            }
        }
        return instance;
    }
}
