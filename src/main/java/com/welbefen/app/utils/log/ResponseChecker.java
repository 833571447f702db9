package com.welbefen.app.utils.log;

/**
 * Finds the code that called the logger, for the log tag.
 */
class ResponseChecker {

    /**
     * The first stack frame outside the thread machinery and this logging package.
     */
    static StackTraceElement getCaller() {
        String loggingPackage = ResponseChecker.class.getPackage().getName() + ".";
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.startsWith(loggingPackage) && !className.equals(Thread.class.getName())
                    && !className.startsWith("dalvik.") && !className.startsWith("java.lang.")) {
                return element;
            }
        }
        return new StackTraceElement("LogUtils", "log", null, -1);
    }
}
