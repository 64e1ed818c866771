/*
 * Shows a sized dialog that lists activity events loaded through `DogTaskManager`, or an
 * empty-state text when there are none. Each time the window gains focus, the list is reloaded
 * into the shared `events` list that backs `EventAdapter`. When there is more than one entry, a
 * long-running countdown timer switches the adapter's animation flag off and redraws on each tick.
 * `dismiss` cancels that timer.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.adapter.EventAdapter;
import com.pelraria.busniess.dog.bean.ActivityInfo;
import com.pelraria.busniess.dog.manager.DogTaskManager;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件列表弹框
 *
 */
public class EventListDialog extends Dialog implements View.OnClickListener {
    private TextView closeText, emptyText;
    private Context context;
    private RecyclerView eventList;
    /**
     * Backing list owned by this dialog and handed to the adapter. It is cleared and refilled in
     * place so the adapter keeps seeing the same list.
     */
    private List<ActivityInfo> events = new ArrayList<>();
    private EventAdapter adapter;
    /**
     * Created lazily on the first multi-entry load and reused. It is restarted on every load and
     * cancelled on dismiss.
     */
    private CountDownTimer countDownTimer;

    public EventListDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
    }

    private void initViews(Context context) {
        // The context field must be set before `initWindow`, which reads it to size the window.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dog_event_list_dialog, null);
        setContentView(view);
        initWindow();

        closeText = findViewById(R.id.txt_close);
        emptyText = findViewById(R.id.txt_no_event);
        eventList = findViewById(R.id.list_event);
        adapter = new EventAdapter(this.context, events);

        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        eventList.setLayoutManager(manager);
        eventList.setAdapter(adapter);

        closeText.setOnClickListener(this);
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window is the screen size minus 58dp of width and 240dp of height.
        layoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(58);
        layoutParams.height = ScreenUtils.getScreenHeight(context) - DensityUtils.dp2px(240);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading runs on every focus gain, not only the first, so the list refreshes each time
        // the dialog regains focus.
        if (hasFocus) {
            loadEvents();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.txt_close) {
            return;
        }
        SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
        EventReporter.report("1010071", "page", "", "", "", "click");
        dismiss();
    }

    private void loadEvents() {
        DogTaskManager.getInstance().loadTasks(new DogTaskManager.OnTasksLoadedListener() {
            @Override
            public void onTasksLoaded(List<ActivityInfo> infos) {
                if (infos != null && infos.size() != 0) {
                    emptyText.setVisibility(View.GONE);
                    eventList.setVisibility(View.VISIBLE);

                    // 只有一条活动时添加一条空活动
                    if (infos.size() == 1) {
                        // Pads a single entry with a placeholder whose code is "-1", giving the
                        // list two rows. This also mutates the list passed in by the task manager.
                        ActivityInfo emptyInfo = new ActivityInfo();
                        emptyInfo.setCode("-1");
                        infos.add(emptyInfo);
                    }

                    events.clear();
                    events.addAll(infos);
                    // Each load first turns animation on. The timer ticks then turn it off and
                    // redraw.
                    adapter.setAnimating(true);
                    adapter.notifyDataSetChanged();

                    if (infos.size() > 1) {
                        if (countDownTimer == null) {
                            // Runs for 12 hours with one-second ticks. `cancel` before `start`
                            // restarts it from the beginning on each reload.
                            countDownTimer = new CountDownTimer(12 * 60 * 60 * 1000, 1000) { //设置计时器的总时长和间隔时长
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    adapter.setAnimating(false);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                        }
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the tick redraws once the dialog is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
