/*
 * Lets a logged-in user change their password. The new-password field is rated on every edit, and
 * a check 100 ms later toasts every rule the password breaks. Input on that field is limited to 20
 * characters from an allowed set. The rating moves a progress bar and enables submit only for the
 * two top grades. On submit, the old password is hashed and lowercased, then sent with the new one
 * and the user id through SubmitPresenter. Its success callback clears the stored login data,
 * broadcasts a logout and closes the screen.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.mvp.presenter.SubmitPresenter;
import com.kw.rxbus.RxBus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.contract.SubmitContract;
import app.security.PasswordHasher;
import app.view.RxContract;

public class ChangePasswordActivity extends BaseActivity implements SubmitContract.View2 {

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextView submitView;
    private ImageView showPwdIcon;
    private LinearLayout confirmPwdLayout;
    //密码强度进度条
    private ProgressBar progressBar;
    private SubmitPresenter presenter;
    /**
     * Filled from the saved account only when Account.isLogin accepts it; while userName stays
     * null or empty, the no-username rule is skipped in both checks.
     */
    private String userName = null, userId = null;
    private Account account = null;
    /**
     * True while the new password is shown as plain text; in that state the confirm row is hidden
     * and submit does not compare against it.
     */
    private boolean pwdVisible = false;
    /**
     * The what value of messages whose obj is the new-password text to hand to validatePassword.
     */
    private static final int MSG_CHECK_STRENGTH = 8193;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        // CLEAR_TOP brings an instance already in the task to the front and finishes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> viewList) {
        viewList.add(presenter = new SubmitPresenter(this));
    }

    /**
     * Created while the activity is constructed, so validatePassword runs on the UI thread. Each
     * edit removes any pending check before posting its own, so only the latest text is checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_STRENGTH) {
                String pwd = (String) msg.obj;
                validatePassword(pwd);
            }
            super.handleMessage(msg);
        }
    };
    /*
     * 密码强度验证
     *   1、密码不少于8位
     *   2、不能出现连续3个字母或数字，例如abc、123
     *   3、不能出现连续3个倒序的字母或数字，例如cba、321
     *   4、密码不能包含用户名
     *   5、密码由大写字母、小写字母、数字以及特殊字符四种组成
     * */
    private void validatePassword(String pwd) {
        // Unlike checkStrength, which stops at the first failure, this collects one line for every
        // failing rule and also rejects a new password equal to the current old-password text.
        StringBuilder info = new StringBuilder();
        if (pwd.length() < 8) {
            info.append("密码需不少于8位\n");
        }
        if (hasAscendingSequence(pwd)) {
            info.append("不能出现连续3个的字母或数字\n");
        }
        if (hasDescendingSequence(pwd)) {
            info.append("不能出现连续3个倒序的字母或数字\n");
        }
        if (!TextUtils.isEmpty(userName) && pwd.contains(userName)) {
            info.append("密码不能包含用户名\n");
        }
        // The length guard means a short password reports only the length line and not the
        // category line as well.
        if (pwd.length() >= 8 && !hasMinCategories(pwd, 4)) {
            info.append("密码由大写字母、小写字母、数字以及特殊字符中四种以上组成\n");
        }
        String oldPassword = String.valueOf(oldPasswordEdit.getText());
        if (!TextUtils.isEmpty(oldPassword) && oldPassword.equals(pwd)) {
            info.append("新密码与旧密码不能相同，请重新填写\n");
        }
        // Nothing is shown when every rule passes.
        if (!TextUtils.isEmpty(info.toString())) {
            showToast(String.valueOf(info));
        }
    }

    /**
     * 密码强度等级：非常弱、弱、强、非常强，不满足任一等级时返回密码本身
     */
    public String checkStrength(String pwd) {
        // Rules are tried in order and the first failure returns 非常弱; e.g. "Abc12345!x" has ten
        // characters and all four categories but returns 非常弱 because of the run "123".
        if (pwd.length() < 8) {
            return "非常弱";
        }
        if (hasAscendingSequence(pwd)) {
            return "非常弱";
        }
        if (hasDescendingSequence(pwd)) {
            return "非常弱";
        }
        if (!TextUtils.isEmpty(userName) && pwd.contains(userName)) {
            return "非常弱";
        }

        // Example: "Aq1!Wz2@" passes the earlier rules and has all four categories, and its
        // lowercase letters form two separate runs "q" and "z", so strengthFlags is 1 and the
        // result is 非常强.
        if (pwd.length() >= 8 && hasMinCategories(pwd, 4)) {
            if (strengthFlags(pwd) > 0) {
                return "非常强";
            } else {
                return "强";
            }
        }
        // Two or three categories give 弱.
        if (pwd.length() >= 8 && hasMinCategories(pwd, 2)) {
            return "弱";
        }
        return pwd;
    }

    /**
     * 各类字符出现多段时的标志位
     */

    private int strengthFlags(String pwd) {
        // A bit is set when its category appears as more than one separate run, i.e. broken up by
        // other characters; e.g. "ab1cd" has two lowercase runs and sets bit 1.
        int flags = 0;
        if (countMatches("[a-z]+", pwd) > 1) {
            //小写字母
            flags |= 1;
        }
        if (countMatches("[A-Z]+", pwd) > 1) {
            //大写字母
            flags |= 2;
        }
        if (countMatches("[0-9]+", pwd) > 1) {
            //数字
            flags |= 4;
        }
        // Same special-character set as hasMinCategories and the input filter; a character outside
        // it counts toward no category.
        String specialRegex = "[~!@#$%^&*_\\-+='|\\(\\)\\{\\}\\[\\]:;\"'<>,\\.?\\/\\\\]+";
        if (countMatches(specialRegex, pwd) > 1) {
            //特殊字符
            flags |= 8;
        }
        return flags;
    }

    /**
     * 判断密码包含的字符种类是否不少于min种
     */
    public static boolean hasMinCategories(String pwd, int min) {
        // Counts how many of the four categories occur at least once and compares with min. Any
        // exception is swallowed and reported as false.
        boolean has = false;
        try {
            int flags = 0;
            //小写字母
            if (matchesPattern("[a-z]+", pwd)) {
                flags++;
            }
            //大写字母
            if (matchesPattern("[A-Z]+", pwd)) {
                flags++;
            }
            //数字
            if (matchesPattern("[0-9]+", pwd)) {
                flags++;
            }
            //特殊字符
            String specialRegex = "[~!@#$%^&*_\\-+='|\\(\\)\\{\\}\\[\\]:;\"'<>,\\.?\\/\\\\]+";
            if (matchesPattern(specialRegex, pwd)) {
                flags++;
            }
            return flags >= min;
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * 判断密码是否包含连续3个的字母或者数字
     */
    private boolean hasAscendingSequence(String pwd) {
        // siteMax is 1 when the previous pair stepped up by exactly one char code, so a second
        // such step in a row means three in a row. Example "x123": '1'→'2' sets siteMax, then
        // '2'→'3' finds it set and returns true. The test is on char codes, so runs such as "#$%"
        // count too.
        boolean has = false;
        int siteMax = 0;
        for (int i = 0; i < pwd.length(); i++) {
            if (i > 0) {
                char ch = pwd.charAt(i);
                char chOld = pwd.charAt(i - 1);
                if (ch == chOld + 1) {
                    if (siteMax == 1) {
                        has = true;
                        break;
                    }
                    siteMax = 1;
                } else {
                    siteMax = 0;
                    if (has) {
                        break;
                    }
                }
            }
        }
        return has;
    }

    /**
     * 判断密码是否包含连续3个的倒序字母或者数字
     */
    private boolean hasDescendingSequence(String pwd) {
        // Mirror of hasAscendingSequence with a step of minus one, e.g. "cba" or "321".
        boolean has = false;
        int siteMax = 0;
        for (int i = 0; i < pwd.length(); i++) {
            if (i > 0) {
                char ch = pwd.charAt(i);
                char chOld = pwd.charAt(i - 1);
                if (ch == chOld - 1) {
                    if (siteMax == 1) {
                        has = true;
                        break;
                    }
                    siteMax = 1;
                } else {
                    siteMax = 0;
                    if (has) {
                        break;
                    }
                }
            }
        }
        return has;
    }

    /**
     * 判断内容中是否存在与regex匹配的部分
     */
    public static boolean matchesPattern(String regex, String content) {
        // Uses find, so a match anywhere in content is enough; a regex that fails to compile
        // yields false.
        boolean has = false;
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            has = m.find();
            m.groupCount();
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * 获取匹配个数
     */
    public static int countMatches(String regex, String content) {
        // Counts non-overlapping matches. With a "+" pattern that is the number of separate runs,
        // e.g. "[0-9]+" on "1a22b3" gives 3. A compile error yields 0.
        int count = 0;
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            while (m.find()) {
                count++;
            }
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // thumbnail while passwords are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        oldPasswordEdit = findViewById(R.id.oldPassword);
        newPasswordEdit = findViewById(R.id.newPassword);
        confirmPasswordEdit = findViewById(R.id.confirmPassword);
        submitView = findViewById(R.id.sure);
        showPwdIcon = findViewById(R.id.showPwd);
        confirmPwdLayout = findViewById(R.id.confirmPwdLayout);
        progressBar = findViewById(R.id.progress_bar);
        account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            userId = account.getUserId();
            userName = account.getUserName();
        }
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // Clearing the field resets the bar but leaves the button state as it was and
                // posts no delayed check.
                if (TextUtils.isEmpty(pwd)) {
                    progressBar.setProgress(0);
                } else {
                    // checkStrength returns the password itself when it has 8+ characters of only
                    // one category, e.g. "qwertyui". That matches no case, so the bar keeps the
                    // state the previous edit left and the submit button is disabled.
                    switch (checkStrength(pwd)) {
                        case "非常弱":
                            progressBar.setProgress(25);
                            submitView.setEnabled(false);
                            break;
                        case "弱":
                            progressBar.setProgress(50);
                            submitView.setEnabled(false);
                            break;
                        case "强":
                            progressBar.setProgress(75);
                            submitView.setEnabled(true);
                            break;
                        case "非常强":
                            progressBar.setProgress(100);
                            submitView.setEnabled(true);
                            break;
                        default:
                            submitView.setEnabled(false);
                            break;
                    }
                    handler.removeMessages(MSG_CHECK_STRENGTH);
                    Message message = handler.obtainMessage(MSG_CHECK_STRENGTH);
                    message.obj = pwd;
                    // The detailed check runs 100 ms after the latest edit, on the text captured
                    // here.
                    handler.sendMessageDelayed(message, 100);
                }
            }
        });

        // Returning "" drops the whole inserted chunk when any character in it is outside the
        // allowed set, so a paste with one bad character inserts nothing. Returning null accepts
        // the input unchanged.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String content = source.toString();
                //只能字母数字以及部分特殊字符
                String regex = "[^0-9a-zA-Z~!@#$%^&*_\\-+='|\\(\\)\\{\\}\\[\\]:;\"'<>,\\.?\\/\\\\]+";
                if (matchesPattern(regex, content)) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // The length filter runs before the character filter and caps the field at 20 characters.
        newPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20), filter});

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change to the confirm field, so the mismatch toast appears on
                // each keystroke until the two texts are equal.
                String newPassword = String.valueOf(newPasswordEdit.getText());
                if (TextUtils.isEmpty(newPassword)) {
                    showToast("请先输入新密码");
                } else if (!(s.toString()).equals(newPassword)) {
                    showToast("两次密码输入不一致，请重新填写");
                }
            }
        });
        submitView.setOnClickListener(v -> {
            String oldPassword = String.valueOf(oldPasswordEdit.getText());
            String newPassword = String.valueOf(newPasswordEdit.getText());
            String confirmPassword = String.valueOf(confirmPasswordEdit.getText());
            submit(oldPassword, newPassword, confirmPassword);
        });
        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding switches back to masked input and restores the confirm row. Showing
                // unmasks the text and removes the confirm row, which also changes what submit
                // validates.
                if (pwdVisible) {
                    showPwdIcon.setImageResource(R.drawable.ic_hide_pwd);
                    pwdVisible = false;
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdLayout.setVisibility(View.VISIBLE);
                } else {
                    showPwdIcon.setImageResource(R.drawable.ic_show_pwd);
                    pwdVisible = true;
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reached only from the submit button, which the strength watcher enables just for 强 or 非常强.
     * In visible mode only the old and new fields must be non-empty; otherwise the confirm field
     * must also be filled and equal the new one. The old password goes through PasswordHasher.hash
     * and toLowerCase; the new one is sent as typed.
     */
    private void submit(String oldPassword, String newPassword, String confirmPassword) {
        if (pwdVisible) {
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                showToast("密码不能为空");
                return;
            }
            presenter.saveSubmitForm(userId, PasswordHasher.hash(oldPassword).toLowerCase(), newPassword);
        } else {
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                showToast("密码不能为空");
                return;
            }
            if (newPassword.equals(confirmPassword)) {
                presenter.saveSubmitForm(userId, PasswordHasher.hash(oldPassword).toLowerCase(), newPassword);
            } else {
                showToast("两次密码输入不一致，请重新填写");
            }
        }
    }


    @Override
    public void showSubmitSuccess() {
        // A successful change ends the session. Authorization is cleared, the saved account and
        // two form drafts are removed from the "data" preferences, and a LOGOUT event goes out
        // over RxBus before the screen closes.
        MyApplication.clearAuthorization();
        SharedPreferences.Editor spe = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        spe.remove("ACCOUNT_INFO");
        spe.remove(DisasterSurveyEditorActivity.FORM_TMP_KEY);
        spe.remove("RiskDetailActivity.KEY_FORM_TMP_NEW");
        // commit writes synchronously, so the removals are stored before the logout event is sent.
        spe.commit();
        RxBus.getInstance().send(new LoginEvent<>(LoginEvent.EventType.LOGOUT));
        showToast("修改成功");
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }
}
