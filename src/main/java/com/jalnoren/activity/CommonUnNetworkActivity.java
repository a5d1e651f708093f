/*
 * Builds its screen in code, with no layout file: a centered vertical column that holds the
 * network-settings hint and a back button.
 */
package com.jalnoren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.R;

/**
 * The no-network page: the network hint and a button back.
 */
public class CommonUnNetworkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView hint = new TextView(this);
        hint.setText(R.string.setting_net);
        Button back = new Button(this);
        back.setText(R.string.back);
        // Finishing removes this activity from the task, so the user goes back to whichever
        // activity started it. No result is set.
        back.setOnClickListener(v -> finish());
        layout.addView(hint);
        layout.addView(back);
        setContentView(layout);
    }
}
