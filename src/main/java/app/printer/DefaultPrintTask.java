/*
 * Keeps one lazily created, shared DefaultPrintTask through getSingleton, adding nothing else to
 * PrinterV3Session.
 */
package app.printer;

public class DefaultPrintTask extends PrinterV3Session{

    public static volatile DefaultPrintTask instance6;

    public static DefaultPrintTask getSingleton() {
        if (instance6 == null) {
            // DOUBLE-CHECKED LOCKING
            synchronized (DefaultPrintTask.class) {

                if (instance6 == null) {
                    instance6 = new DefaultPrintTask();
                }
            }
        }
        return instance6;
    }
}
