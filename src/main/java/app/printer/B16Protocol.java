/*
 * Holds process-wide static state and fixed byte frames for the printer, plus helpers that
 * classify a status code by its high byte. B16PrintTask2 sets aborted on each failure in its poll,
 * and it searches printer replies for commandFrame100 to read the page counter and for
 * commandFrame103 to detect an error. Every field is static, so all tasks in the process share one
 * copy, and only the five handle fields are volatile.
 */
package app.printer;

public class B16Protocol {
    /**
     * Each handle starts at -1 and nothing in this class sets it. Being volatile, a value written
     * on one thread is seen by the others.
     */
    public static volatile int inputHandle = -1;
    public static volatile int outputHandle = -1;
    public static volatile int deviceHandle = -1;
    public static volatile int portHandle = -1;
    public static volatile int jobHandle = -1;
    /**
     * Set to true by B16PrintTask2.waitForProgress on each path where it gives up. Nothing shown
     * here resets it, so it stays true until other code clears it.
     */
    public static boolean aborted = false;
    /**
     * Initial setting values, public and non-final, so any code can change them, and a change
     * affects every later job in the process.
     */
    public static int speedSetting = 17;
    public static int densitySetting = 27;
    public static int offsetSetting = 26;
    public static int marginSetting = 20;
    /**
     * Starts at zero and is shared by every user of the class.
     */
    public static int retryCount = 0;
    /**
     * Last states the heartbeat saw, -1 until seen. startPrintThread resets them before it starts
     * a new heartbeat.
     */
    public static int lastCoverState = -1;
    public static int lastPowerState = -1;
    public static int lastPaperState = -1;
    public static int lastRfidState = -1;
    public static int lastChargeState = -1;
    /**
     * final fixes only the array reference; any caller can still change the bytes, and the change
     * would be seen everywhere. Treat the contents as read-only.
     */
    public static final byte[] commandFrame001 = new byte[]{85, 85, -63, 1, 1, -63, -86, -86};
    public static final byte[] commandFrame002 = new byte[]{85, 85, -62, 1, 1, -62, -86, -86};
    public static final byte[] commandFrame003 = new byte[]{85, 85, -62, 1, 0, -61, -86, -86};
    public static final byte[] commandFrame004 = new byte[]{85, 85, -62, 1, 2, -63, -86, -86};
    public static final byte[] commandFrame005 = new byte[]{85, 85, -62, 1, 3, -64, -86, -86};
    public static final byte[] commandFrame006 = new byte[]{85, 85, -91, 1, 1, -91, -86, -86};
    public static final byte[] commandFrame007 = new byte[]{85, 85, -62, 1, 90, -103, -86, -86};
    public static final byte[] commandFrame008 = new byte[]{85, 85, 49, 1, 1, 49, -86, -86};
    public static final byte[] commandFrame009 = new byte[]{85, 85, 49, 1, 0, 48, -86, -86};
    public static final byte[] commandFrame010 = new byte[]{85, 85, 32, 1, 1, 32, -86, -86};
    public static final byte[] commandFrame011 = new byte[]{85, 85, 48, 1, 1, 48, -86, -86};
    public static final byte[] commandFrame012 = new byte[]{85, 85, 50, 1, 1, 50, -86, -86};
    public static final byte[] commandFrame013 = new byte[]{85, 85, 50, 1, 0, 51, -86, -86};
    public static final byte[] commandFrame014 = new byte[]{85, 85, 51, 1, 1, 51, -86, -86};
    public static final byte[] commandFrame015 = new byte[]{85, 85, 51, 1, 0, 50, -86, -86};
    public static final byte[] commandFrame016 = new byte[]{85, 85, 55, 1, 1, 55, -86, -86};
    public static final byte[] commandFrame017 = new byte[]{85, 85, 55, 1, 0, 54, -86, -86};
    public static final byte[] commandFrame018 = new byte[]{85, 85, 54, 1, 1, 54, -86, -86};
    public static final byte[] commandFrame019 = new byte[]{85, 85, 54, 1, 0, 55, -86, -86};
    public static final byte[] commandFrame020 = new byte[]{85, 85, 40, 1, 1, 40, -86, -86};
    public static final byte[] commandFrame021 = new byte[]{85, 85, 56, 1, 1, 56, -86, -86};
    public static final byte[] commandFrame022 = new byte[]{85, 85, 56, 1, 0, 57, -86, -86};
    /**
     * Shorter frames of three, four or seven bytes. The four-byte frames commandFrame100 and
     * commandFrame103 are located inside printer replies by B16PrintTask2.waitForProgress.
     */
    public static final byte[] commandFrame023 = new byte[]{85, 85, 65};
    public static final byte[] commandFrame024 = new byte[]{85, 85, 66};
    public static final byte[] commandFrame025 = new byte[]{85, 85, 67};
    public static final byte[] commandFrame026 = new byte[]{85, 85, 70};
    public static final byte[] commandFrame027 = new byte[]{85, 85, 71};
    public static final byte[] commandFrame028 = new byte[]{85, 85, 72};
    public static final byte[] commandFrame029 = new byte[]{85, 85, 73};
    public static final byte[] commandFrame030 = new byte[]{85, 85, 74};
    public static final byte[] commandFrame031 = new byte[]{85, 85, 76};
    public static final byte[] commandFrame032 = new byte[]{85, 85, 77};
    public static final byte[] commandFrame033 = new byte[]{85, 85, -12};
    public static final byte[] commandFrame034 = new byte[]{85, 85, -48};
    public static final byte[] commandFrame035 = new byte[]{85, 85, -32};
    public static final byte[] commandFrame036 = new byte[]{85, 85, -36, 1, 3, -34, -86, -86};
    public static final byte[] commandFrame037 = new byte[]{85, 85, -34};
    public static final byte[] commandFrame038 = new byte[]{85, 85, 78};
    public static final byte[] commandFrame039 = new byte[]{85, 85, 75};
    public static final byte[] commandFrame040 = new byte[]{85, 85, -35};
    public static final byte[] commandFrame041 = new byte[]{85, 85, 26, 1, 1, 26, -86, -86};
    public static final byte[] commandFrame042 = new byte[]{85, 85, 27, 1, 0, 26, -86, -86};
    public static final byte[] commandFrame043 = new byte[]{85, 85, 27};
    public static final byte[] commandFrame044 = new byte[]{85, 85, 28, 1, 1, 28, -86, -86};
    public static final byte[] commandFrame045 = new byte[]{85, 85, 29, 1, 0, 28, -86, -86};
    public static final byte[] commandFrame046 = new byte[]{85, 85, 29};
    public static final byte[] commandFrame047 = new byte[]{85, 85, -36, 1, 1, -36, -86, -86};
    public static final byte[] commandFrame048 = new byte[]{85, 85, 1, 1, 1, 1, -86, -86};
    public static final byte[] commandFrame049 = new byte[]{85, 85, 2, 1, 1, 2, -86, -86};
    public static final byte[] commandFrame050 = new byte[]{85, 85, 2, 1, 0, 3, -86, -86};
    public static final byte[] commandFrame051 = new byte[]{85, 85, 3, 1, 1, 3, -86, -86};
    public static final byte[] commandFrame052 = new byte[]{85, 85, 4, 1, 1, 4, -86, -86};
    public static final byte[] commandFrame053 = new byte[]{85, 85, 4, 1, 0, 5, -86, -86};
    public static final byte[] commandFrame054 = new byte[]{85, 85, 6, 1, 1, 6, -86, -86};
    public static final byte[] commandFrame055 = new byte[]{85, 85, 24, 1, 1, 24, -86, -86};
    public static final byte[] commandFrame056 = new byte[]{85, 85, 31, 1, 1, 31, -86, -86};
    public static final byte[] commandFrame057 = new byte[]{85, 85, 20, 1, 1, 20, -86, -86};
    public static final byte[] commandFrame058 = new byte[]{85, 85, 20, 2, 1, 0, 23, -86, -86};
    public static final byte[] commandFrame059 = new byte[]{85, 85, 22, 1, 1, 22, -86, -86};
    public static final byte[] commandFrame060 = new byte[]{85, 85, -29, 1, 1, -29, -86, -86};
    public static final byte[] commandFrame061 = new byte[]{85, 85, -28, 1, 0, -27, -86, -86};
    public static final byte[] commandFrame062 = new byte[]{85, 85, -28, 1, 1, -28, -86, -86};
    public static final byte[] commandFrame063 = new byte[]{85, 85, -13, 1, 1, -13, -86, -86};
    public static final byte[] commandFrame064 = new byte[]{85, 85, -12, 1, 1, -12, -86, -86};
    public static final byte[] commandFrame065 = new byte[]{85, 85, -12, 1, 0, -11, -86, -86};
    public static final byte[] commandFrame066 = new byte[]{85, 85, -38, 1, 1, -38, -86, -86};
    public static final byte[] commandFrame067 = new byte[]{85, 85, -48, 1, 1, -48, -86, -86};
    public static final byte[] commandFrame068 = new byte[]{85, 85, -48, 1, 0, -47, -86, -86};
    public static final byte[] commandFrame069 = new byte[]{85, 85, -99, 0, 0, 1, 1, -99, -86, -86};
    public static final byte[] commandFrame070 = new byte[]{85, 85, -99, 0, 0, 1, 0, -100, -86, -86};
    public static final byte[] commandFrame071 = new byte[]{85, 85, -99, 0, 0, 1, 0};
    public static final byte[] commandFrame072 = new byte[]{85, 85, -99, 0, 0, 1, 1};
    public static final byte[] commandFrame073 = new byte[]{85, 85, -110, 0, 0, 1, 1};
    public static final byte[] commandFrame074 = new byte[]{85, 85, -112, 0, 0, 1, 1};
    public static final byte[] commandFrame075 = new byte[]{85, 85, -61, 1, 1, -61, -86, -86};
    public static final byte[] commandFrame076 = new byte[]{85, 85, -60};
    public static final byte[] commandFrame077 = new byte[]{85, 85, -60, 1, 1, -60, -86, -86};
    public static final byte[] commandFrame078 = new byte[]{85, 85, -60, 1, 0, -59, -86, -86};
    public static final byte[] commandFrame079 = new byte[]{85, 85, -113, 1, 1, -113, -86, -86};
    public static final byte[] commandFrame080 = new byte[]{85, 85, -113, 1, 0, -114, -86, -86};
    public static final byte[] commandFrame081 = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78};
    public static final byte[] commandFrame082 = new byte[]{85, 85, 98};
    public static final byte[] commandFrame083 = new byte[]{85, 85, 99, 1};
    public static final byte[] commandFrame084 = new byte[]{85, 85, 84, 1, 1, 84, -86, -86};
    public static final byte[] commandFrame085 = new byte[]{85, 85, 100};
    public static final byte[] commandFrame086 = new byte[]{85, 85, -95};
    public static final byte[] commandFrame087 = new byte[]{85, 85, -79, 1, 1, -79, -86, -86};
    public static final byte[] commandFrame088 = new byte[]{85, 85, -79, 1, 0, -80, -86, -86};
    public static final byte[] commandFrame089 = new byte[]{85, 85, -94, 1, 1, -94, -86, -86};
    public static final byte[] commandFrame090 = new byte[]{85, 85, -78};
    public static final byte[] commandFrame091 = new byte[]{85, 85, 113, 1, 1, 113, -86, -86};
    public static final byte[] commandFrame092 = new byte[]{85, 85, 113, 1, 0, 112, -86, -86};
    public static final byte[] commandFrame093 = new byte[]{85, 85, 44, 1, 1, 44, -86, -86};
    public static final byte[] commandFrame094 = new byte[]{85, 85, 44, 1, 2, 47, -86, -86};
    public static final byte[] commandFrame095 = new byte[]{85, 85, 60, 1, 1, 60, -86, -86};
    public static final byte[] commandFrame096 = new byte[]{85, 85, 60, 1, 0, 61, -86, -86};
    public static final byte[] commandFrame097 = new byte[]{85, 85, 61, 1, 1, 61, -86, -86};
    public static final byte[] commandFrame098 = new byte[]{85, 85, 61, 1, 0, 60, -86, -86};
    public static final byte[] commandFrame099 = new byte[]{85, 85, -93, 1, 1, -93, -86, -86};
    /**
     * waitForProgress finds this frame in a reply and builds the page counter from the two bytes
     * at offsets 4 and 5 after the match. This needs at least six bytes from the match to the end
     * of the reply.
     */
    public static final byte[] commandFrame100 = new byte[]{85, 85, -77, 4};
    /**
     * This frame differs from commandFrame100 only in its fourth byte, so a search for
     * commandFrame100 does not match it.
     */
    public static final byte[] commandFrame101 = new byte[]{85, 85, -77, 8};
    public static final byte[] commandFrame102 = new byte[]{85, 85, -74, 1};
    /**
     * When waitForProgress finds this frame in a reply, it aborts the job. The error code comes
     * from the byte at offset 4 after the match, shifted into the high byte.
     */
    public static final byte[] commandFrame103 = new byte[]{85, 85, -37, 1};
    public static final byte[] commandFrame104 = new byte[]{85, 85, 0, 1, 1, 0, -86, -86};

    public static class StatusCodes {
        public static boolean isPrinterError(int status) {
            // 5644 & 65280 = 5632, so 5632 and 5644, the two codes B16PrintTask2 throws, both
            // count as printer errors. 0x500 gives 1280 and does not.
            return (status & '\uff00') == 5632;
        }

        public static boolean isKnownError(int status) {
            // A code counts as known when its high byte is one of the nine listed values. 3333
            // masks to 3328 and is known, while 5632 is not in the list, and -1 masks to 65280,
            // which is also not in the list.
            int highByte = status & '\uff00';
            return highByte == 256 || highByte == 512 || highByte == 2048 || highByte == 3072 || highByte == 3328 || highByte == 3584 || highByte == 3840 || highByte == 6912 || highByte == 7424;
        }
    }
}
