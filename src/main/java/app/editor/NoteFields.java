/*
 * Reads and writes four note details as strings: audit name, biz date, project leader name and
 * note taker.
 */
package app.editor;

public interface NoteFields {

    String getAuditName();

    String getBizDate();

    String getProjectLeaderName();

    String getNoteTaker();

    void setAuditName(String v);

    void setBizDate(String v);

    void setProjectLeaderName(String v);

    void setNoteTaker(String v);
}
