/*
 * Exposes project data: the project info and id, loaded and editing flags, attributes as a string
 * map, key-value pairs, entries by index, and a reload action.
 */
package app.editor;

import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;

import java.util.List;
import java.util.Map;

public interface ProjectDataView<T> {

    ProjectInfo getProjectInfo();

    String getProjectId();

    void reload();

    boolean isLoaded();

    boolean isEditing();

    Map<String, String> getAttributes();

    T getInfo(int index);

    List<KeyValue> getKeyValues();
}
