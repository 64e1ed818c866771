// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the content of one ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Content of one stand-in ad, made from the slot it was requested for. The one-letter field names
 * are the ones the app's material parsers read by reflection.
 */
final class AdContent {

    /** Interaction type of every stand-in ad: a click opens a page (4 would be an app download). */
    static final int INTERACTION_TYPE = 3;

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** Landing page; stays null, the stand-in opens no page. */
    String d;
    /** Title. */
    final String i;
    /** Description. */
    final String j;
    /** Ad id. */
    final String l;
    /** Icon; it has no URL. */
    final Link b = new Link(null);
    /** Download info (a = URL, b = app name, c = package); stays null, no ad is an app download. */
    Object m;
    /** Images; none. */
    final ArrayList<Link> e = new ArrayList<>();
    /** Image mode. */
    final Integer o;
    /** Media: cover, video and end card; stays null, no ad has a video. */
    Object v;

    AdContent(AdSlot slot, int imageMode) {
        i = "CSJ ad " + slot.codeId;
        j = "Stand-in ad for slot " + slot.codeId;
        l = slot.codeId + "-" + SEQUENCE.incrementAndGet();
        o = imageMode;
    }

    /** A plain view showing the title, for ads the SDK renders itself. */
    View newView(Context context) {
        TextView view = new TextView(context);
        view.setText(i);
        return view;
    }

    /** A URL holder, in the shape the parsers read. */
    static final class Link {
        final String a;

        Link(String url) {
            a = url;
        }
    }
}
