/*
 * Binds one event row of the dog list. The holder looks up its views once, create inflates the row
 * layout, and bind optionally reports a show event, fills the views from an ActivityInfo and
 * installs a click listener. A click plays a sound, opens the action URL through H5Navigator and
 * reports a click event. The countdown is computed only at bind time, measured from
 * DogTaskManager's last load time.
 */
package com.pelraria.busniess.dog.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.dog.bean.ActivityInfo;
import com.pelraria.busniess.dog.manager.DogTaskManager;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class EventItemHolder extends DogItemHolder {

    private ImageView eventImage;
    private TextView extraRewardText;
    private TextView countdownText;
    private TextView reward1Text;
    private TextView reward2Text;
    private ImageView reward1Image;
    private ImageView reward2Image;
    private TextView levelText;
    private RelativeLayout contentLayout;

    public EventItemHolder(View itemView) {
        super(itemView);
        levelText = itemView.findViewById(R.id.txt_level);
        eventImage = itemView.findViewById(R.id.img_event);
        extraRewardText = itemView.findViewById(R.id.txt_extra_reward);
        countdownText = itemView.findViewById(R.id.txt_countdown_time);
        reward1Text = itemView.findViewById(R.id.txt_reward1);
        reward2Text = itemView.findViewById(R.id.txt_reward2);
        reward1Image = itemView.findViewById(R.id.img_reward1);
        reward2Image = itemView.findViewById(R.id.img_reward2);
        contentLayout = itemView.findViewById(R.id.rl_content);
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView adds the row itself, while the parent
     * still supplies the layout params.
     */
    public static EventItemHolder create(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dog_event_item, container, false);
        return new EventItemHolder(view);
    }

    @Override
    public void bind(final Context context, ActivityInfo info, boolean needReport) {
        // The show event is sent only when the caller asks for it; the click event below is sent
        // on every click regardless of this flag.
        if (needReport) {
            EventReporter.report("1010072", "entry", "", "", info.getTitle(), "show");
        }
        render(context, info);
        // Captured in a final local so the listener keeps this bind's URL; the listener is
        // replaced on every bind, so a recycled row opens the current item's URL.
        final String actionUrl = info.getActionUrl();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                H5Navigator.openUrlOrLogin(context, actionUrl);
                EventReporter.report("1010072", "entry", "", "", "", "click");
            }
        });
    }

    private void render(Context context, ActivityInfo info) {
        String iconUrl = info.getIconUrl();
        ImageLoader.loadImage(context, eventImage, iconUrl);

        // The level label text comes from the link URL field; an empty or null value hides the
        // label so a recycled row does not keep an old level.
        String level = info.getLinkUrl();
        if (!TextUtils.isEmpty(level)) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(level);
        } else {
            levelText.setVisibility(View.GONE);
        }

        // Remaining seconds, reduced by the time elapsed since the data was loaded
        long intervalSec = (System.currentTimeMillis() - DogTaskManager.getInstance().getLastLoadTime()) / 1000;
        // Example: count 3725 with 5 seconds since the last load gives 3720. This is recomputed
        // only when the row is rebound, so the shown time does not tick on its own.
        int countdown = info.getCount() - (int)intervalSec;
        // At zero or below the countdown and the extra-reward text are hidden together, and both
        // are shown together otherwise.
        if (countdown <= 0) {
            countdownText.setVisibility(View.GONE);
            extraRewardText.setVisibility(View.GONE);
        } else {
            countdownText.setVisibility(View.VISIBLE);
            extraRewardText.setVisibility(View.VISIBLE);
            // Format as hh:mm:ss
            StringBuffer stringBuffer = new StringBuffer();
            // Example: 3720 gives hour 1, minute 120 / 60 = 2 and second 0, shown as 01:02:00; 100
            // hours or more print with three or more digits.
            int hour = countdown / 3600;
            stringBuffer.append(hour < 10? "0" + hour : "" + hour).append(":");
            int minute = (countdown % 3600) / 60;
            stringBuffer.append(minute < 10? "0" + minute : "" + minute).append(":");
            int second = (countdown %3600) % 60;
            stringBuffer.append(second < 10? "0" + second : "" + second);
            countdownText.setText(stringBuffer);
        }

        reward1Text.setText(info.getSummary());
        reward2Text.setText(info.getRemark());

        // The label and tag values are used as image URLs for the two reward icons.
        String lblIcon = info.getLabel();
        ImageLoader.loadImage(context, reward1Image, lblIcon);
        String tagIcon = info.getTag();
        ImageLoader.loadImage(context, reward2Image, tagIcon);
    }

}
