package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendDetailInfo;
import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.im.IMManager;

import com.synotia.suishenxing.beans.Account;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * State of the main screen's IM tabs: the chat tab's unread count, the contacts tab's new-friend
 * count, whether the log-in notice shows, and the friend whose private chat is to open.
 */
public class MainPageViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> titleVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> unReadNum = new MutableLiveData<>();
    private final MutableLiveData<Integer> newFriendNum = new MutableLiveData<>();
    private final MutableLiveData<FriendShipInfo> privateChat = new MutableLiveData<>();

    public MainPageViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getTitleVisible() {
        return titleVisible;
    }

    public LiveData<Integer> getUnReadNum() {
        return unReadNum;
    }

    public LiveData<Integer> getNewFriendNum() {
        return newFriendNum;
    }

    public LiveData<FriendShipInfo> getPrivateChatLiveData() {
        return privateChat;
    }

    /**
     * The notice shows while the user is not logged in to both the app and IM.
     */
    public void refresh() {
        titleVisible.setValue(!Account.isLogin(Account.loadDefault(getApplication())) || !IMManager.getInstance().isLogin());
        unReadNum.setValue(RongIM.getInstance().getTotalUnreadCount());
    }

    public void clearMessageUnreadStatus() {
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId());
        }
        unReadNum.setValue(0);
    }

    public void setNewFriendNum(int num) {
        newFriendNum.setValue(num);
    }

    /**
     * Opens the chat with a friend, or with the user id alone when it is no friend.
     */
    public void startPrivateChat(String targetId) {
        FriendShipInfo friend = DBManager.getInstance(getApplication()).getFriend(targetId);
        privateChat.setValue(friend != null ? friend : new FriendShipInfo(new FriendDetailInfo(targetId, targetId), null));
    }
}
