/*
 * Starts DogMainActivity from the welcome screen. It passes on the page tag and URL the welcome
 * screen was launched with, then finishes the caller and plays a fade transition.
 */
package com.pelraria.busniess.welcome.redirect;

import android.app.Activity;
import android.content.Intent;

import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.xyz.rundog.R;

/**
 * 欢迎页到主页面的跳转层
 */
public class MainActivityLauncher {

    public static void launchDogMain(Activity activity) {
        Intent intent = new Intent(activity, DogMainActivity.class);
        copyLaunchExtras(activity, intent);
        activity.startActivity(intent);
        // overridePendingTransition comes after startActivity and finish so the fade animations
        // apply to this switch.
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_splash_alpha_in, R.anim.anim_splash_alpha_out);
    }

    public static void copyLaunchExtras(Activity activity, Intent intent) {
        Intent launchIntent = activity.getIntent();
        if (launchIntent == null) {
            return;
        }
        int intentPage = launchIntent.getIntExtra("intent_tag", 0);
        String intentUrl = launchIntent.getStringExtra("intent_url");
        // Extras are copied only for a positive tag. A missing tag reads as 0, so nothing is
        // copied and the URL is dropped as well. For example, tag 5 with a URL copies both, and
        // tag 0 copies neither.
        if (intentPage > 0) {
            intent.putExtra("intent_tag", intentPage);
            intent.putExtra("intent_url", intentUrl);
        }
    }
}
