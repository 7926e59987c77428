/*
 * One step of adding an introducer. With TYPE_INPUT the field is titled for a mobile number; any
 * other type titles it for a name. The text argument pre-fills the field. getText and setText work
 * before the view exists by falling back to the cached text field.
 */
package com.lorrenix.bentley.dms.fragment.intro;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.dms.R;

/**
 * 添加介绍人的一步：301 输入介绍人手机号，302 显示并可修改查到的介绍人姓名
 */
public class IntroFragment extends AbsFragment {

    /**
     * Step types passed to newInstance; only TYPE_INPUT is tested in this class.
     */
    public static final int TYPE_INPUT = 301;
    public static final int TYPE_RESULT = 302;

    private int type;
    private String text;

    public static IntroFragment newInstance(int type, String text) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_intro;
    }

    @Override
    protected void initViews() {
        type = getArguments().getInt("type");
        ((TextView) findView(R.id.tv_title)).setText(type == TYPE_INPUT ? R.string.dms_intro_mobile : R.string.dms_intro_name);
        setText(getArguments().getString("text"));
    }

    @Override
    public void lazyLoad() {
    }

    public String getText() {
        EditText edit = findView(R.id.et_content);
        // Once the field exists this reads its live content, trimmed; before that it returns the
        // last cached text, untrimmed.
        return edit == null ? text : edit.getText().toString().trim();
    }

    public void setText(String text) {
        this.text = text;
        // The contentView check keeps the lookup from running before the layout is inflated; the
        // text is cached either way so getText can return it.
        EditText edit = contentView == null ? null : findView(R.id.et_content);
        if (edit != null) {
            edit.setText(text);
        }
    }
}
