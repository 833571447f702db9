/*
 * Carries two strings, file and log, through plain getters and setters, and is Serializable so it
 * can travel as one object.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;

public class UploadFileResult implements Serializable {

    private String file;

    private String log;


    public String getFile() {
        return file;
    }

    public String getLog() {
        return log;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
