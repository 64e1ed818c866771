/*
 * Screen for editing the nickname of the account entry stored under key 1. It preloads that
 * entry's nickname and tints the title bar's save button by whether the text differs from the
 * original. On save it posts the new nickname together with the entry's existing sex and
 * figureurl. A response code "0" writes the nickname back into the same entry, passes the updated
 * AccountInfo to AccountManager with an action of type 15 and closes the screen; any other code
 * shows the server's message.
 */
package com.pelraria.busniess.personalcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameInput;
    private ImageView clearButton;
    private TitleBar titleBar;
    private String originalNickname;
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initViews();
        loadNickname();
        bindListeners();

    }

    private void initViews() {
        clearButton = findViewById(R.id.iv_clear);
        nameInput = findViewById(R.id.et_name);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                ModifyNickNameActivity.this.finish();
            }
        });
        titleBar.setTitelText(context.getString(R.string.modify_nickname));
        titleBar.setRightBtnVisible(true);
        titleBar.setRightBtnText(context.getString(R.string.save));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                saveNickname();
            }
        });
    }

    private void loadNickname() {
        // Key 1 here is the same key the entry is stored back under after a save, and the same
        // value sent as usertype.
        loginInfo = AccountManager.getInstance(context).getLoginInfo(1);
        originalNickname = loginInfo.getNickname();
        nameInput.setText(originalNickname);
        // Moves the cursor to the end of the preloaded nickname; skipped when the field is empty.
        if (!TextUtils.isEmpty(nameInput.getText())) {
            nameInput.setSelection(nameInput.length());
        }
    }

    private void bindListeners() {
        nameInput.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // With an empty original nickname the colour is never changed, so the save button
                // keeps its initial colour.
                if (!TextUtils.isEmpty(originalNickname)) {
                    // Example: with an original of "abc", typing back to "abc" gives the unchanged
                    // colour, while "abcd" gives the changed one.
                    if (originalNickname.equals(s.toString())) {
                        titleBar.setRightBtnTextColor(context.getResources().getColor(R.color.save_nick_unchang));
                    }else{
                        titleBar.setRightBtnTextColor(context.getResources().getColor(R.color.save_nick_chang));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            // Clicks on the field pass the click check but trigger no action.
            case R.id.et_name:
                break;
            case R.id.iv_clear:
                nameInput.setText("");
                break;
        }
    }
    private void saveNickname() {
        // Final so that the response callback stores exactly the text that was sent, even if the
        // field changes meanwhile.
        final String nickname = nameInput.getText().toString();
        // Only emptiness is checked; a nickname equal to the original is still sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.nickname_cannot_be_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sex and figureurl are copied from the stored entry, so the request carries them
        // unchanged alongside the new nickname.
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", nickname);
        params.put("usertype", String.valueOf(1));
        ApiRequest.sendEncrypted(UrlConstants.UPDATE_USER_INFO_URL, params, new StringCallback() {

            @Override
            public void onResult(String result) {
                // An empty response is ignored without any message and leaves the screen open.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("0".equals(jo.optString("code"))) {
                        // Changes the cached entry, then puts it back into the account map under
                        // key 1 before updateAccount, so the stored account holds the new
                        // nickname.
                        loginInfo.setNickname(nickname);
                        AccountManager am = AccountManager.getInstance(context);
                        AccountInfo info = am.getAccountInfo();

                        info.getAccountMap().put(1, loginInfo);

                        AccountAction aa = new AccountAction();
                        aa.setType(15);
                        am.updateAccount(info, aa);
                        ToastUtils.show(context.getString(R.string.modify_susscess));
                        // The soft keyboard is hidden first if it is showing, then the screen
                        // closes.
                        if (ScreenUtils.isSoftInputShowing(ModifyNickNameActivity.this)) {
                            ScreenUtils.hideSoftInput(ModifyNickNameActivity.this);
                        }
                        ModifyNickNameActivity.this.finish();
                    } else {
                        ToastUtils.show(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees no message and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
