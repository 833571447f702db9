package com.welbefen.app.utils.log;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Sets log4j up once for Log4jPrinter: every logger writes to the console.
 */
class FileNames {
    private static boolean configured;

    static synchronized void configure() {
        if (!configured && !Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        configured = true;
    }
}
