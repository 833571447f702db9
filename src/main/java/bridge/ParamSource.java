package bridge;

/**
 * Named values a page can ask its host for.
 */
public interface ParamSource {
    String get(String key);

    String getOrDefault(String key, String def);
}
