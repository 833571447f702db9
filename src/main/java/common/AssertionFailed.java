package common;

/**
 * Thrown by Assertions when a checked condition does not hold.
 */
public class AssertionFailed extends RuntimeException {
    public AssertionFailed() {
        super();
    }

    public AssertionFailed(String message) {
        super(message);
    }
}
