/*
 * Inflates a name-and-content row layout into this RelativeLayout and fills its two labels through
 * setConfig.
 */
package com.lorrenix.bentley.source.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.source.R;

public class ConfigTableRow extends RelativeLayout {
    TextView nameView;
    TextView contentView;

    public ConfigTableRow(Context context) {
        this(context, null);
    }

    public ConfigTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly, so both findViewById
     * lookups must come after inflate or they return null.
     */
    private void initView(Context context) {
        inflate(context, R.layout.source_include_config_table_row, this);

        nameView = findViewById(R.id.config_name);
        contentView = findViewById(R.id.config_content);
    }

    public void setConfig(String name, String content) {
        nameView.setText(name);
        contentView.setText(content);
    }
}
