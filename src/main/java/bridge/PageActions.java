package bridge;

/**
 * Commands and results a page hands to its host.
 */
public interface PageActions {
    void handleCommand(String command);

    void handleResult(String result);
}
