package handler;

/**
 * A screen that answers the web page's get calls (JSHook.get) with values it holds.
 */
public interface BundleHandler {

    String get(String json);

    String get(String name, String param);
}
