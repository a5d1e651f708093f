package com.jalnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.app.R;
import com.jalnoren.plugin.magicview.manager.BusIconManager;
import com.jalnoren.plugin.magicview.manager.MagicBusIconView;
import com.jalnoren.plugin.magicview.manager.WelcomeRecommendManager;
import com.jalnoren.plugin.magicview.view.ContactPushIconView;
import com.ralbetec.jalnoren.baseservice.BBActivityResultManager;
import com.ralbetec.jalnoren.utils.RxBus;

import rx.Subscription;

/**
 * The launcher activity, the welcome screen: the magic view (recommended apps and the bus icon)
 * and the contact push icon. It is shown while started and hidden while stopped.
 */
public class WelcomeActivity extends Activity {
    private MagicBusIconView magicView;
    private ContactPushIconView pushIconView;
    /** While resumed: recommendations that arrive refresh the magic view at once. */
    private Subscription refresh;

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
        refresh = RxBus.get().toObservable(null, String.class)
                .filter("WELCOME_REFRESH_ACTION"::equals)
                .subscribe(action -> magicView.onResume());
    }

    @Override
    protected void onPause() {
        refresh.unsubscribe();
        super.onPause();
    }

    /** Results (the push icon's parent verify, 8122) go to BBActivityResultManager's listeners. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BBActivityResultManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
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
