package app.check;

import java.util.Objects;
import java.util.function.Function;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments.
 */
public class Preconditions {

	/**
	 * Returns val unchanged when the predicate holds. A null Boolean from the predicate throws
	 * NullPointerException on unboxing.
	 */
	public static <T> T checkPredicate(T val, Function<T, Boolean> predicate, Object errorMsg) {
		if (!predicate.apply(val)) {
			// A null errorMsg becomes the text "null".
			throw new IllegalArgumentException(String.valueOf(errorMsg));
		} else {
			return val;
		}
	}

    /**
     * Failure throws IllegalArgumentException, not NullPointerException.
     */
    public static <T> T checkNotNull(T val) {
        return checkNotNullWithMessage(val, "Argument should be not null");
    }

    public static <T> T checkNotNullWithMessage(T val, Object errorMsg) {
        return checkPredicate(val, Objects::nonNull, errorMsg);
    }
}
