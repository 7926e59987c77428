/*
 * Developer screen that overwrites the session id of the currently held user with the typed text
 * when the toolbar's right-hand button is pressed.
 */
package com.lorrenix.bentley.basic.service.develop.web;

import android.os.Bundle;
import android.widget.EditText;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.domain.UserInfo;

public class SessionSetActivity extends AbsActivity {

    private EditText sessionInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_set_session;
    }

    @Override
    protected void initViews() {
        sessionInput = findViewById(R.id.et_url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("Session覆盖");
        setRightText("覆盖", v -> saveSession(sessionInput.getText().toString()));
    }

    public void saveSession(String mSessionId) {
        // Reads the held user, changes only its session id, and stores it back, so the user's
        // other fields are kept.
        UserInfo userInfo = SessionHolder.getUser();
        userInfo.mSessionId = mSessionId;
        SessionHolder.setUser(userInfo);
        ToastUtils.show("写入成功");
    }
}
