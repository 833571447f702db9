/*
 * Reads the system build property file into a new Properties on every call. A file that cannot be
 * read raises IOException from the open or the load, and the stream is closed either way.
 */
package properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system build properties (/system/build.prop).
 */
public class FileNames {
    public static final String BUILD_PROP = "/system/build.prop";

    public static Properties getProperties() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(BUILD_PROP)) {
            properties.load(in);
        }
        return properties;
    }
}
