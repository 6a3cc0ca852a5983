/*
 * Drives a real-name verification form inside a given root view. setUserInfo supplies the user,
 * and when that user's identity_switch is 2 the back and close controls are hidden. Back and close
 * both end verification with an empty value. Submit checks that the name and id fields are filled,
 * shows a loading dialog, and sends both fields through SdkNetData.checkid with this panel as the
 * result listener. onResult stores the entered values in the user bean, persists it, and finishes
 * with the id. finishVerify turns the value into birthday-and-age JSON for the callback and then
 * notifies the host.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.callback.login.RealNameNetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.floatview.FloatRealNameHost;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.dialog.LoadingDialog;

public class RealNamePanel implements View.OnClickListener, CheckIdListener {
    private View rootView;
    private Activity activity;
    private FloatRealNameHost floatHost;
    private LinearLayout loginBackLayout;
    /**
     * This stays null until setUserInfo is called, and while it is null a tap on submit does
     * nothing.
     */
    private UserInfoBean userInfo;
    private TextView submitButton;
    private TextView nameText;
    private TextView idText;
    private TextView closeText;
    private RealNameCallback realNameCallback;

    public RealNamePanel(View rootView, Activity activity, FloatRealNameHost floatHost) {
        this.rootView = rootView;
        this.activity = activity;
        this.floatHost = floatHost;
        initViews();
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        updateVisibility();
    }

    public void setRealNameCallback(RealNameCallback callback) {
        this.realNameCallback = callback;
    }

    private void initViews() {
        loginBackLayout = rootView.findViewById(MResource.getIdByName(activity,"id","ll_back_user_login"));
        submitButton = rootView.findViewById(MResource.getIdByName(activity,"id","btn_login"));
        nameText = rootView.findViewById(MResource.getIdByName(activity,"id","et_name"));
        idText = rootView.findViewById(MResource.getIdByName(activity,"id","et_id"));
        closeText = rootView.findViewById(MResource.getIdByName(activity,"id","iv_close"));
        // The int overload of setText treats the value as a string resource id.
        submitButton.setText(MResource.getIdByName(activity,"string","go_affirm"));
        loginBackLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    private void updateVisibility() {
        // There is no else branch, so once the controls are hidden a later setUserInfo does not
        // show them again.
        if (userInfo != null && userInfo.getIdentity_switch() == 2) {
            loginBackLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.GONE);
        }
    }

    /**
     * The callback receives its result before the host is told the panel is done.
     */
    private void finishVerify(String value) {
        if (realNameCallback != null) {
            realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(value, activity));
        }
        if (floatHost != null) {
            floatHost.onRealNameFinished();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and close behave the same way, each passing an empty value to the birthday-and-age
        // builder.
        if (v.getId() == loginBackLayout.getId()) {
            finishVerify("");
        } else if (v.getId() == closeText.getId()) {
            finishVerify("");
        } else if (v.getId() == submitButton.getId() && userInfo != null) {
            // TextUtils.isEmpty only tests for null or zero length, so input made only of spaces
            // passes this check.
            if (TextUtils.isEmpty(nameText.getText().toString())) {
                ResponseUtil.showToast(activity, "请输入真实姓名", null);
                return;
            }
            if (TextUtils.isEmpty(idText.getText().toString())) {
                ResponseUtil.showToast(activity, "请输入身份证号码", null);
                return;
            }
            LoadingDialog.show(activity,"加载中...");
            RealNameNetCallBack checkIdCallBack = new RealNameNetCallBack(activity);
            checkIdCallBack.setLoginCallback(this);
            checkIdCallBack.setRequestTag("realName");
            // The fifth argument is sent empty, and the request is tagged realName on the callback
            // above.
            SdkNetData.checkid(activity, userInfo.getId(), nameText.getText().toString(), idText.getText().toString(), "", checkIdCallBack);
        }
    }

    @Override
    public void onResult(CallbackMessage message) {
        // The message is not inspected: the current field text is saved whatever the result says.
        if (this.userInfo != null && nameText != null && idText != null) {
            this.userInfo.setRealID(idText.getText().toString());
            this.userInfo.setRealName(nameText.getText().toString());
            // The bean is written to shared preferences under the key userInfobean.
            PreferencesUtil.saveSharedPreferencesBean(activity, userInfo, "userInfobean");
        }
        // The entered id is passed on, and the birthday and age are derived from it.
        finishVerify(idText != null ? idText.getText().toString() : "");
    }
}
