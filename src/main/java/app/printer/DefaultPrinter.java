package app.printer;

/**
 * Lazily created shared instance. Every call after the first returns the same object.
 */
public class DefaultPrinter extends ByteCodec {
    public static DefaultPrinter instance;

    public static ByteCodec getSharedInstance() {
        if (instance == null) {
            synchronized (ByteCodec.class) {
                if (instance == null) {
                    instance = new DefaultPrinter();
                }
            }
        }
        return instance;
    }
}
