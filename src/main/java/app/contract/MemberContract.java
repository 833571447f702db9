/*
 * Declares the member contract: the view updates a member by id with a parameter map, and the
 * model fetches members of a department.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MemberInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface MemberContract {
    interface MemberView {
        void onMemberUpdated(String id, Map<String, Object> params);
    }

    interface MemberCallback {
        void onMembersLoaded(List<MemberInfo> memberInfos);
    }

    interface MemberModel {
        /**
         * The result wraps a List<MemberInfo> in a BaseResult, while onMembersLoaded takes the
         * bare list.
         */
        DisposableSubscriber fetchMembers(String departmentId, Map<String, Object> params, OnModelCallBack<BaseResult<List<MemberInfo>>> callBack);
    }
}
