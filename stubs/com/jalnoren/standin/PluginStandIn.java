package com.jalnoren.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.jalnoren.app.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the plugins and screens outside this project (shop, pay page, member center,
 * login/logout/password dialogs, game login, rest, parent verify, parent center, local box, app
 * update, ad system, web navigator). It records each call and shows a plain screen naming what
 * was asked; a tap on the screen passes (RESULT_OK), back cancels.
 */
public class PluginStandIn {
    private static final String TAG = "PluginStandIn";
    private static final String EXTRA_ASKED = "asked";

    /** Every call received, as "plugin: what", oldest first. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /** Records the call and shows a screen naming it over the current activity. */
    public static void open(String plugin, String what) {
        open(plugin, what, -1);
    }

    /**
     * As open; with a current activity the screen is started for a result under requestCode (-1:
     * none).
     */
    public static void open(String plugin, String what, int requestCode) {
        String asked = plugin + ": " + what;
        CALLS.add(asked);
        Log.i(TAG, asked);
        Activity activity = App.get().getCurAct();
        Context context = activity != null ? activity : App.get();
        Intent intent = new Intent(context, Screen.class).putExtra(EXTRA_ASKED, asked);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The plain screen: the name of what was asked. */
    public static class Screen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(EXTRA_ASKED));
            text.setOnClickListener(v -> {
                setResult(RESULT_OK);
                finish();
            });
            setContentView(text);
        }
    }
}
