/*
 * Shows the personal-center screen as a vertical RecyclerView fed by a list of MineItem rows that
 * this activity builds and MineAdapter renders. On creation the list gets one type-1 row. An ad
 * request may then append or refresh a single type-2 row at the end of the same list, which the
 * adapter holds by reference. The activity observes AppEventHub from creation until onDestroy and
 * redraws all rows on certain AccountAction types, and again on every onResume.
 */
package com.pelraria.busniess.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.shadow.AdConfig;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.manager.AdManager;
import android.support.shadow.manager.AdManagerRegistry;
import android.support.shadow.model.AdSource;
import android.support.shadow.utils.AdUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.mine.adapter.MineAdapter;
import com.pelraria.busniess.mine.bean.MineItem;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.view.widget.TitleBar;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 功能说明:用户中心
 */
public class DogUserCenterActivity extends BaseActivity implements Observer {

    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private MineAdapter adapter;
    /**
     * Row list shared with the adapter. It is filled in loadItems and extended by the ad filter,
     * so it must exist before the adapter is built.
     */
    private List<MineItem> items;


    /**
     * Launches this screen. A context that is not an Activity has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added, as Android requires for such starts.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, DogUserCenterActivity.class);

        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dog_user_center);

        // initViews must run first, because setupRecycler uses recyclerView, which is only looked
        // up there.
        initViews();

        setupRecycler();

    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView_mine);
        titleBar = findViewById(R.id.titleBar_setting);
        titleBar.setTitelText(getString(R.string.personal_center));
        titleBar.setRightBtnVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Registered here and removed in onDestroy; without the removal the hub would keep calling
        // update on a destroyed activity.
        AppEventHub.getInstance().addObserver(this);

        //上报事件
        EventReporter.report("1070000", "page", "", "", "", "show");

    }


    private void setupRecycler() {

        // loadItems runs before the adapter is created so that items is non-null when it is passed
        // to MineAdapter.
        loadItems();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MineAdapter(this, items);
        recyclerView.setAdapter(adapter);

    }

    private void loadItems(){

        items = new ArrayList<>();

        MineItem mainItem = new MineItem();
        mainItem.setType(1);
        items.add(mainItem);

        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground, so the rows use
        // current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        AppEventHub.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AccountAction events of type 2, 3 or 18 trigger a full redraw; other arguments and
        // other types are ignored.
        if (arg instanceof AccountAction) {
            AccountAction action = (AccountAction) arg;
            switch (action.getType()) {
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                case 18:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    //加载广告
    private void loadAd(){

        // When PollingVerifyUtil.isVerifyCodeEnabled() is true no ad is requested, and the list
        // keeps only its first row.
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            return;
        }

        final AdSource adSource = new AdSource("bighome");

        int width = AdConfig.getScreenWidth();
        // The screen width in pixels is converted to dp before it is passed as the requested ad
        // width.
        int dp = DensityUtils.px2dp(width);
        AdManagerRegistry.getManager("bighome").doRequest(2, adSource, dp, 275,
                new AdManager.AdFilter<NewsEntity>() {
                    @Override
                    public boolean accept(NewsEntity o) {

                        // Rejects the ad when it is null or the list has no rows, since the code
                        // below reads the last row.
                        if (o == null || items == null || items.isEmpty()){
                            return false;
                        }
                        AdUtils.applyPageInfo(o, adSource);
                        AdEventPoster.postSimple(adSource.priority, o);

                        // Keeps at most one ad row, always last. If the last row is not type 2 a
                        // new row is appended; otherwise its data is replaced. Example: [type 1]
                        // becomes [type 1, type 2], and a second accepted ad keeps the size at 2
                        // and only swaps the data.
                        MineItem adItem = items.get(items.size() - 1);
                        if (adItem.getType() != 2) {
                            adItem = new MineItem();
                            adItem.setType(2);
                            adItem.setData(o);
                            items.add(adItem);
                        } else {
                            adItem.setData(o);
                        }

                        // The notify is posted to the RecyclerView so that it runs on the UI
                        // thread after the current filter call returns.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                        return true;
                    }
                });
    }

}
