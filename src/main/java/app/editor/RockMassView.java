/*
 * Takes main rock-mass data, validates a MainRockMassDTO, and keeps a saving flag with a setter
 * and getter.
 */
package app.editor;

import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

public interface RockMassView {

    void setMainRockMass(MainRockMassDTO aData);

    boolean validateMainRockMass(MainRockMassDTO entity);

    void setSaving(boolean aValue);

    boolean isSaving();
}
