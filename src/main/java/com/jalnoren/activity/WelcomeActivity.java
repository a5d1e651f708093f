package com.jalnoren.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.app.R;
import com.jalnoren.plugin.magicview.manager.BusIconManager;
import com.jalnoren.plugin.magicview.manager.MagicBusIconView;
import com.jalnoren.plugin.magicview.manager.WelcomeRecommendManager;
import com.jalnoren.plugin.magicview.view.ContactPushIconView;

/**
 * The launcher activity, the welcome screen: the magic view (recommended apps and the bus icon)
 * and the contact push icon. It is shown while started and hidden while stopped.
 */
public class WelcomeActivity extends Activity {
    private MagicBusIconView magicView;
    private ContactPushIconView pushIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        WelcomeRecommendManager.getInstance().loadRecommend();
        BusIconManager.getInstance().fetchIconConfig();
        magicView = new MagicBusIconView(findViewById(R.id.magic_view));
        pushIconView = new ContactPushIconView(findViewById(R.id.contact_push_icon));
    }

    @Override
    protected void onStart() {
        super.onStart();
        magicView.show();
        pushIconView.showIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        magicView.onResume();
    }

    @Override
    protected void onStop() {
        magicView.hide();
        pushIconView.hideIcon();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        magicView.release();
        super.onDestroy();
    }
}
