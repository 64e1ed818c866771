/*
 * Shows the user's sign-in calendar as a horizontally paged month list, with streak days and a
 * coin total, and lets the user claim rewards by tapping days. `onCreate` builds the views and
 * starts a loading dialog while `SignInManager` loads sign-in data and the overall coin total; the
 * callbacks `onSignInSuccess` and `onRewardAll` fill the views. `currentPage` is shared by the
 * arrow buttons, the scroll listener and `formatMonthTitle`, so the title always follows the
 * visible page. Day taps go through `onDayClick`, which either plays a reward video or calls the
 * reward API, then updates the day's status and the coin total.
 */
package com.pelraria.busniess.dog.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.adapter.SignCalendarAdapter;
import com.pelraria.busniess.dog.sign.SignApi;
import com.pelraria.busniess.dog.bean.ConfigBean;
import com.pelraria.busniess.dog.bean.DogStatus;
import com.pelraria.busniess.dog.animation.DateUtils;
import com.pelraria.busniess.dog.animation.GoldRewardHelper;
import com.pelraria.busniess.dog.bean.TaskProgress;
import com.pelraria.busniess.dog.callback.OnRewardListener;
import com.pelraria.busniess.dog.manager.SignInManager;
import com.pelraria.busniess.dog.view.widget.CalendarView;
import com.pelraria.busniess.dog.view.widget.CheckInRuleDialog;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.common.font.FontManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityUtils;
import com.xyz.rundog.R;

import java.util.Date;

/**
 * 签到日历页面
 */
public class SignCalendarActivity extends BaseActivity implements View.OnClickListener, SignInManager.SignInCallback, SignInManager.RewardAllCallback, CalendarView.OnItemDayClickListener {

    /**
     * Title showing the year and month of the visible page; rewritten whenever `currentPage`
     * changes.
     */
    private TextView dateTextView;
    private RecyclerView calendarRecycler;
    private SignCalendarAdapter calendarAdapter;
    private TextView daysTextView;
    private TextView coinsTextView;
    /**
     * Index of the visible month page. The arrow buttons keep it between 0 and 2, and the scroll
     * listener overwrites it with the first visible position. It starts at 1.
     */
    private int currentPage = 1;
    private LoadingDialog loadingDialog;
    /**
     * `Integer.MIN_VALUE` marks that `onRewardAll` has not delivered a total yet. Reward callbacks
     * test for it to choose between re-requesting the total and adding to it locally.
     */
    private int totalCoins = Integer.MIN_VALUE;
    /**
     * Streak day count as a string, set in `onSignInSuccess`. It is passed as the day argument to
     * both reward paths in `onDayClick`.
     */
    private String signDay;

    /**
     * Opens the calendar only for a logged-in user. Otherwise it routes to the one-key login flow
     * with a `login_from` extra instead.
     */
    public static void start(Context context) {
        if (UserManager.isLoggedIn()) {
            ActivityUtils.startActivity(context, SignCalendarActivity.class);
        } else {
            Bundle extras = new Bundle();
            extras.putInt("login_from", 15);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, extras);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        // `initViews` must run before `initData`, because the sign-in callbacks write into the
        // views and the adapter it creates.
        initViews();
        initData();
    }

    private void initViews() {
        dateTextView = findViewById(R.id.check_in_date_TextView);

        ImageView left = findViewById(R.id.check_in_left_ImageView);
        ImageView right = findViewById(R.id.check_in_right_ImageView);
        daysTextView = findViewById(R.id.check_in_days_TextView);
        coinsTextView = findViewById(R.id.check_in_coins_TextView);

        // The streak and coin numbers share the custom font from `FontManager`.
        Typeface typeface = FontManager.getInstance().getTypeface();
        daysTextView.setTypeface(typeface);
        coinsTextView.setTypeface(typeface);

        TextView rule = findViewById(R.id.check_in_rule_TextView);
        initTitleBar();
        initCalendarList();

        // listeners
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        rule.setOnClickListener(this);

        // At this point the adapter has only its initial base date, so the title is refreshed
        // again once sign-in data arrives.
        dateTextView.setText(formatMonthTitle());

        EventReporter.report("1040020", "page", "", "", "", "show");
    }

    private void initCalendarList() {
        calendarRecycler = findViewById(R.id.check_in_RecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        calendarRecycler.setLayoutManager(manager);
        // `PagerSnapHelper` makes each swipe settle on exactly one month page, so the first
        // visible position equals the displayed page.
        new PagerSnapHelper().attachToRecyclerView(calendarRecycler);

        calendarAdapter = new SignCalendarAdapter(this, this);
        calendarRecycler.setAdapter(calendarAdapter);
        // Starts on page 1 to match the initial `currentPage`.
        calendarRecycler.scrollToPosition(currentPage);
        calendarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates both when scrolling stops and when the user starts dragging. Positions
                // that report `NO_POSITION` (e.g. during a layout pass) are ignored, leaving the
                // old page and title in place.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int page = manager.findFirstVisibleItemPosition();
                    if (page != RecyclerView.NO_POSITION) {
                        currentPage = page;
                        dateTextView.setText(formatMonthTitle());
                    }
                }
            }
        });
    }

    private void initData() {
        // The dialog stays up until onSignInSuccess or onSignInFailed. rewardAll fills
        // totalCoins through onRewardAll.
        showLoading();
        // Both requests are issued together and report back through this activity's callback
        // interfaces.
        SignInManager.getInstance().loadSignIn(this);
        SignInManager.getInstance().rewardAll(this);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar_check_in);
        titleBar.setContentTitleTextColor(R.color.checkIn_normal_color);
        titleBar.showLeftImgBtn();
        titleBar.setLeftImgBtnImg(R.drawable.check_in_back_arrow);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setTitelText("签到日历");
    }

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_in_left_ImageView:
                scrollToPreviousPage();
                break;
            case R.id.check_in_right_ImageView:
                scrollToNextPage();
                break;
            case R.id.check_in_rule_TextView:
                CheckInRuleDialog dialog = new CheckInRuleDialog(this);
                dialog.show();
                break;
        }
    }

    private void scrollToNextPage() {
        // Page 2 is the last page the buttons reach, so the next arrow does nothing there.
        if (currentPage >= 2) {
            return;
        }

        currentPage++;
        calendarRecycler.smoothScrollToPosition(currentPage);
    }

    private void scrollToPreviousPage() {
        // Page 0 is the first page, so the previous arrow does nothing there.
        if (currentPage <= 0) {
            return;
        }

        currentPage--;
        calendarRecycler.smoothScrollToPosition(currentPage);
    }

    // 当前页对应的年月标题
    private String formatMonthTitle() {
        // Adds the page offset to the adapter's base month and carries whole years. For example,
        // base month 11 with `currentPage` 2 gives 13, so the year advances by one and month index
        // 1 is shown as month 2, since the index is zero-based and printed plus one.
        int[] baseDate = calendarAdapter.getBaseDate();
        int baseYear = baseDate[0];
        int baseMonth = baseDate[1] + currentPage;
        int currentYear = baseYear + baseMonth / 12;
        int currentMonth = baseMonth % 12;

        return String.format("%d年%d月", currentYear, currentMonth + 1);
    }

    @Override
    public void onDayClick(ConfigBean date, final DogStatus status) {
        // Days without a status cannot be claimed.
        if (status == null) {
            return;
        }

        int lockType = status.getCount();
        // A count of 16 plays a reward video. Counts of 4 or 8 claim through `SignApi`. Any other
        // value is ignored.
        if (lockType == 16) {
            final OnRewardListener rewardListener = new OnRewardListener() {
                @Override
                public void onRewardReceived(TaskProgress taskProgress) {
                    // After the video reward, the count becomes 1 or 2 depending on the locked
                    // flag, and the day is re-enabled.
                    if (status.isLocked()) {
                        status.setCount(1);
                    } else {
                        status.setCount(2);
                    }
                    status.setEnabled(true);

                    calendarAdapter.notifyDataSetChanged();
                    // If the total has not arrived yet, the whole total is fetched again instead
                    // of adding to the placeholder value.
                    if (totalCoins == Integer.MIN_VALUE) {
                        SignInManager.getInstance().rewardAll(SignCalendarActivity.this);
                    } else {
                        totalCoins += taskProgress.getMaxProgress();
                        coinsTextView.setText(String.valueOf(totalCoins));
                    }
                }

                @Override
                public void onRewardEmpty() {
                }
            };
            GoldRewardHelper.playCheckinRewardVideo(this, signDay, rewardListener);
        } else if (lockType == 4 || lockType == 8) {
            OnRewardListener rewardListener = new OnRewardListener() {
                @Override
                public void onRewardReceived(TaskProgress taskProgress) {
                    // A claimed day moves to count 16 and is disabled. That also makes it eligible
                    // for the video path on a later tap.
                    status.setCount(16);
                    status.setEnabled(false);

                    calendarAdapter.notifyDataSetChanged();
                    if (totalCoins == Integer.MIN_VALUE) {
                        SignInManager.getInstance().rewardAll(SignCalendarActivity.this);
                    } else {
                        // This path adds `getProgress`, while the video path adds
                        // `getMaxProgress`.
                        totalCoins += taskProgress.getProgress();
                        coinsTextView.setText(String.valueOf(totalCoins));
                    }
                }

                @Override
                public void onRewardEmpty() {
                }
            };
            SignApi.receiveReward("0", signDay, rewardListener);
        }
    }

    @Override
    public void onSignInSuccess(int days, String date) {
        // The streak is shown and the loader dismissed before date parsing, so a bad date still
        // leaves the page usable.
        signDay = String.valueOf(days);
        daysTextView.setText(signDay);
        hideLoading();
        if (!TextUtils.isEmpty(date)) {
            try {
                Date signDate = DateUtils.dateFormat.parse(date);
                // If today's reward was already taken, the base date becomes the previous month
                // and the current page is kept. Otherwise the base is the sign date's month and
                // the view jumps to page 0. A parse failure leaves the base date unchanged but
                // still refreshes the title and list below.
                if (SignInManager.getInstance().hasRewardedToday()) {
                    calendarAdapter.setBaseDate(DateUtils.previousMonthYmd(signDate.getTime()));
                } else {
                    calendarAdapter.setBaseDate(DateUtils.toYearMonthDay(signDate.getTime()));
                    currentPage = 0;
                    calendarRecycler.scrollToPosition(currentPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dateTextView.setText(formatMonthTitle());
        calendarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSignInFailed() {
        hideLoading();
    }

    public void showLoading() {
        // Skips showing once the page is finishing, so no dialog is attached to a closing window.
        if (isPageFinished()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Clears the reference after dismissing, so the next `showLoading` creates a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Clears the sign-in manager's cached records when the page goes away, so a later visit
        // starts from a fresh load.
        SignInManager.getInstance().clearRecords();
    }

    @Override
    public void onRewardAll(int all) {
        totalCoins = all;
        coinsTextView.setText(String.valueOf(totalCoins));
    }
}
