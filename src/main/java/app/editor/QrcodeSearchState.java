/*
 * Holds the error state of a QR-code search: a list of results, a message, a change flag, and a
 * check for a given error code. setErrorResult is overloaded to take either a whole result list or
 * a single code and message.
 */
package app.editor;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.QrcodeSearchResult;

import java.util.List;

public interface QrcodeSearchState {

    String getErrorMsg();

    boolean isErrorResultChange();

    void setErrorResultChange(boolean errorResultChange);

    List<BaseResult<List<QrcodeSearchResult>>> getErrorResult();

    void setErrorResult(List<BaseResult<List<QrcodeSearchResult>>> errorResult);

    void setErrorResult(String code, String msg);

    boolean containsErrorCode(String errorCode);
}
