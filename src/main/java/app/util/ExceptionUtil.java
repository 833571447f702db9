/*
 * Static helpers for searching, converting and printing throwables. findCause looks only at the
 * throwable, its direct cause and its suppressed exceptions, while findCauseOfType and
 * getCauseChain walk the whole getCause chain; the has and find wrappers sit on these. The text
 * variants all go through formatStackTrace.
 */
package app.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FastByteArrayOutputStream;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ReflectUtil;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionUtil {

    /**
     * Checks the throwable, then its direct cause when checkCause is set, then each suppressed
     * exception; deeper causes are never searched. For a RuntimeException wrapping an IOException
     * this returns the IOException when checkCause is true, and null when it is false. Null
     * arguments give null.
     */
    public static <T extends Throwable> T findCause(Throwable throwable, Class<T> tClass, boolean checkCause) {
        T cause;
        int i = 0;
        if (throwable != null && tClass != null) {
            if (tClass.isAssignableFrom(throwable.getClass())) {
                return (T) throwable;
            }
            if (checkCause && (cause = (T) throwable.getCause()) != null && tClass.isAssignableFrom(cause.getClass())) {
                return cause;
            }
            Throwable[] suppressed = throwable.getSuppressed();
            if (ArrayUtil.isNotEmpty(suppressed)) {
                while (i < suppressed.length) {
                    T t = (T) suppressed[i];
                    if (tClass.isAssignableFrom(t.getClass())) {
                        return t;
                    }
                    i++;
                }
            }
        }
        return null;
    }

    /**
     * Walks the whole cause chain, outermost first, and returns the first link matching any listed
     * type; with no types it returns null.
     */
    public static Throwable findCauseOfType(Throwable throwable, Class<? extends Exception>... types) {
        while (throwable != null) {
            for (Class<? extends Exception> type : types) {
                if (type.isInstance(throwable)) {
                    return throwable;
                }
            }
            throwable = throwable.getCause();
        }
        return null;
    }

    /**
     * A caused by B caused by C gives C; a null throwable gives an empty chain and so null.
     */
    public static Throwable getRootCause(Throwable throwable) {
        List<Throwable> causeChain = getCauseChain(throwable);
        if (causeChain.size() < 1) {
            return null;
        }
        return causeChain.get(causeChain.size() - 1);
    }

    /**
     * Element zero of Thread.getStackTrace is the top of the stack, so the last element is the
     * current thread's outermost frame.
     */
    public static StackTraceElement getCallerElement() {
        StackTraceElement[] elements = getStackTrace();
        return elements[elements.length - 1];
    }

    public static List<Throwable> getCauseChain(Throwable throwable) {
        List<Throwable> causeChain = new ArrayList<>();
        // The contains check ends the walk when a throwable repeats, so the list holds each
        // throwable once, outermost first.
        while (throwable != null && !causeChain.contains(throwable)) {
            causeChain.add(throwable);
            throwable = throwable.getCause();
        }
        return causeChain;
    }

    /**
     * Carriage returns, newlines and tabs each become one space, so "a\n\tat X" turns into "a  at
     * X".
     */
    public static String getSingleLineStackTrace(Throwable throwable, int limit) {
        Map<Character, String> replacements = new HashMap<>();
        replacements.put('\r', " ");
        replacements.put('\n', " ");
        replacements.put('\t', " ");
        return formatStackTrace(throwable, limit, replacements);
    }

    /**
     * Prints the full trace into memory and keeps at most limit characters when limit is positive
     * and shorter than the trace. With a non-empty map each character is swapped for its mapping,
     * so the result can be longer than limit; with no map the trace is cut by StrUtil.subPre.
     */
    public static String formatStackTrace(Throwable throwable, int limit, Map<Character,String> map) {
        FastByteArrayOutputStream stream = new FastByteArrayOutputStream();
        throwable.printStackTrace(new PrintStream(stream));
        String trace = stream.toString();
        int length = trace.length();
        if (limit > 0 && limit < length) {
            length = limit;
        }
        if (CollUtil.isNotEmpty(map)) {
            StringBuilder builder = StrUtil.builder();
            for (int index = 0; index < length; index++) {
                char c = trace.charAt(index);
                String replacement = map.get(c);
                if (replacement != null) {
                    builder.append(replacement);
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }
        return StrUtil.subPre(trace, limit);
    }

    /**
     * Peels InvocationTargetException and UndeclaredThrowableException layers, in any mix, until
     * another type is reached; null input or a null target gives null.
     */
    public static Throwable unwrapThrowable(Throwable throwable) {
        while (true) {
            if (!(throwable instanceof InvocationTargetException)) {
                if (!(throwable instanceof UndeclaredThrowableException)) {
                    return throwable;
                }
                throwable = ((UndeclaredThrowableException) throwable).getUndeclaredThrowable();
            } else {
                throwable = ((InvocationTargetException) throwable).getTargetException();
            }
        }
    }
    /**
     * Returns the throwable unchanged when it fits type; otherwise ReflectUtil.newInstance builds
     * a new type with the throwable as constructor argument.
     */
    public static <T extends Throwable> T castThrowable(Throwable throwable, Class<T> type) {
        return (T) (type.isInstance(throwable) ? throwable : ReflectUtil.newInstance(type, throwable));
    }
    /**
     * Runtime exceptions and errors are thrown as they are; anything else, null included, is
     * thrown inside an UndeclaredThrowableException.
     */
    public static void rethrow(Throwable throwable) {
        if (!(throwable instanceof RuntimeException)) {
            if (!(throwable instanceof Error)) {
                throw new UndeclaredThrowableException(throwable);
            }
            throw ((Error) throwable);
        }
        throw ((RuntimeException) throwable);
    }
    /**
     * Unlike rethrow, it returns the exception for the caller to throw.
     */
    public static RuntimeException wrapAsRuntime(Throwable throwable) {
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }
    public static <T extends Throwable> T findThrowable(Throwable throwable, Class<T> type) {
        return findCause(throwable, type, true);
    }
    /**
     * An IOException with message "disk full" gives "IOException: disk full"; null gives the text
     * "null".
     */
    public static String toSimpleString(Throwable throwable) {
        return throwable == null ? "null" : StrUtil.format("{}: {}", throwable.getClass().getSimpleName(), throwable.getMessage());
    }

    public static String describeRootCause(Throwable throwable) {
        return toSimpleString(getRootCause(throwable));
    }

    public static boolean hasCauseOf(Throwable throwable, Class<? extends Exception>... types) {
        return findCauseOfType(throwable, types) != null;
    }

    public static boolean hasCause(Throwable throwable, Class<? extends Throwable> type) {
        return findCause(throwable, type, true) != null;
    }

    public static String getSingleLineStackTraceLimited(Throwable throwable) {
        return getSingleLineStackTrace(throwable, 3000);
    }

    public static boolean hasCauseWithin(Throwable throwable, Class<? extends Throwable> type, boolean checkCause) {
        return findCause(throwable, type, checkCause) != null;
    }

    /**
     * A null throwable gives the text "null", but a throwable whose message is null still returns
     * null.
     */
    public static String getMessageOrNull(Throwable throwable) {
        return throwable == null ? "null" : throwable.getMessage();
    }

    public static String getStackTraceUpTo(Throwable throwable, int limit) {
        return formatStackTrace(throwable, limit, null);
    }

    public static String getStackTraceLimited(Throwable throwable) {
        return getStackTraceUpTo(throwable, 3000);
    }

    /**
     * Frames of this class's own methods count in the index; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static StackTraceElement getStackTraceElement(int index) {
        return getStackTrace()[index];
    }

    public static StackTraceElement[] getStackTrace(){
        return Thread.currentThread().getStackTrace();
    }
}
