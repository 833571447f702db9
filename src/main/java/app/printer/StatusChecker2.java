/*
 * Overrides only readStatus, so pid 2 reports 0 and every other pid reports -3, leaving all other
 * commands to FirmwareUpdater2.
 */
package app.printer;

import app.print.callback.CommandCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class StatusChecker2 extends FirmwareUpdater2 {


    @Override
    public int readStatus(int pid, OutputStream outputStream, InputStream inputStream, CommandCallback callback) {
        if (pid == 2) {
            return 0;
        }


        return -3;
    }




}
