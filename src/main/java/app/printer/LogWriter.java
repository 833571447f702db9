package app.printer;

/**
 * Destination of SDK log lines, written with their level.
 */
public interface LogWriter {
    void write(String level, String message);
}
