/*
 * Hosts the game screen. onCreate shows the activity_game layout, whose id is looked up by name,
 * and only then starts this activity's own GameDelegate, so the layout's views exist when the
 * delegate runs. onStop and onDestroy reach the delegate after the platform's own handling.
 */
package com.xy.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.xy.sdk.common.utils.ResourceUtil;

public class GameActivity extends Activity {
    private final GameDelegate delegate = new GameDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "activity_game"));
        delegate.onCreate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }
}
