/*
 * Takes hole detail data, validates a HoleDetailInfo, and keeps a saving flag with a setter and
 * getter.
 */
package app.editor;

import com.synotia.suishenxing.beans.HoleDetailInfo;

public interface HoleDetailView {

    void setHoleDetail(HoleDetailInfo detail);

    boolean validateHoleDetail(HoleDetailInfo detail);

    void setSaving(boolean isSaving);

    boolean isSaving();
}
