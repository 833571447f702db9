package option;

/**
 * Names of the files the image picker writes.
 */
public interface FileNames {
}
