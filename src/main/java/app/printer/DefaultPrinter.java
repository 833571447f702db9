/*
 * Provides one lazily created DefaultPrinter through double-checked locking on the volatile
 * instance field, locking on the BzxPrintTask class.
 */
package app.printer;

public class DefaultPrinter extends BzxPrintTask {
    public static volatile DefaultPrinter instance;

    public static BzxPrintTask getSharedInstance() {
        if (instance == null) {
            synchronized (BzxPrintTask.class) {
                if (instance == null) {
                    instance = new DefaultPrinter();
                }
            }
        }
        return instance;
    }
}
