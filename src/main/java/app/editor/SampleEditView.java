/*
 * Declares what a sample-editing screen offers. It adds SampleDpt, SampleDiameter, SampleSpt,
 * SampleLayer or SampleWater records one at a time, and replaces the whole layer list through
 * setSampleLayers. It checks a name with isNameUsed and reads the hole id and detail, the project
 * id and info, and the saved and valid flags.
 */
package app.editor;

import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;

import java.util.List;

public interface SampleEditView {

    void addSampleDpt(SampleDpt record);

    void addSampleDiameter(SampleDiameter record);

    void addSampleSpt(SampleSpt record);

    void addSampleLayer(SampleLayer record);

    void setSampleLayers(List<SampleLayer> records);

    void addSampleWater(SampleWater record);

    boolean isNameUsed(String name);

    String getHoleId();

    HoleDetailInfo getHoleDetail();

    String getProjectId();

    ProjectInfo getProjectInfo();

    boolean isSaved();

    boolean isValid();
}
