/*
 * Reads and writes the sample prefix settings of an id as a list of ProjectSamplePrefixSettingDto.
 * Submitting sends the list and gets back a BaseResult wrapping a list of the same type, just as
 * loading does, while the view receives only the plain list.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface SamplePrefixContract {

    interface SamplePrefixModel {
        DisposableSubscriber submitSamplePrefix(String id, List<ProjectSamplePrefixSettingDto> items,
                               OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>> callBack);

        DisposableSubscriber loadSamplePrefix(String id, OnModelCallBack<BaseResult<List<ProjectSamplePrefixSettingDto>>> callBack);
    }

    interface SamplePrefixPresenterContract {

        void saveSamplePrefix(String id, List<ProjectSamplePrefixSettingDto> items);

        void loadSamplePrefix(String id);
    }

    interface SamplePrefixView {
        void showSamplePrefix(List<ProjectSamplePrefixSettingDto> items);
    }
}
