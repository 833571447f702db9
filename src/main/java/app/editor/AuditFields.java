/*
 * Reads and writes who created and who last updated a record: a name, a time and an id for each,
 * all kept as strings.
 */
package app.editor;

public interface AuditFields {

    String getCreateUserName();

    void setCreateUserName(String name);

    String getCreateTime();

    void setCreateTime(String time);

    String getCreateUserId();

    void setCreateUserId(String id);

    String getLastUpdateUserName();

    void setLastUpdateUserName(String name);

    String getLastUpdateTime();

    void setLastUpdateTime(String time);

    String getLastUpdateUserId();

    void setLastUpdateUserId(String id);
}
