/*
 * Bottom sheet that offers three pages of dress items in a ViewPager, map stickers at index 0,
 * words at 1 and frames at 2, with a tab for each. Tab taps switch pages without animation, and
 * each page selection restyles the tabs, records the page's type code and reports a page-show
 * event, which expand() also sends. The sheet is driven by a custom bottom sheet behavior attached
 * to the root layout, a tap on the empty area above it collapses it, and one item click listener
 * is handed to all three pages.
 */
package com.pelraria.busniess.takephoto.view.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.takephoto.view.adapter.DressPagerAdapter;
import com.pelraria.busniess.takephoto.view.adapter.DressAdapter.OnItemClickListener;
import com.pelraria.busniess.takephoto.view.pager.DressFrameListView;
import com.pelraria.busniess.takephoto.view.pager.DressItem;
import com.pelraria.busniess.takephoto.view.pager.DressMapListView;
import com.pelraria.busniess.takephoto.view.pager.DressWordListView;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public class DressSelectView extends CoordinatorLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout rootLayout;
    private View topEmptyView;

    private ViewPager viewPager;
    private TextView photoFrameTab;
    private TextView mapTab;
    private TextView wordTab;

    private List<DressItem> items;
    private DressFrameListView frameList;
    private DressMapListView mapList;
    private DressWordListView wordList;

    private CustomBottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * Type code sent with reports: "1" is the photo frame page, "2" the map page and "3" the word
     * page. It starts as the map page, where the pager opens; only onPageSelected changes it.
     */
    private String currentType = "2";

    public DressSelectView(Context context) {
        this(context, null);
    }

    public DressSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DressSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(this.context, R.layout.take_photo_bottom_sheet_view, this);
        rootLayout = findViewById(R.id.root_layout);
        topEmptyView = findViewById(R.id.top_empty_view);
        viewPager = findViewById(R.id.view_pager);
        photoFrameTab = findViewById(R.id.txt_photo_frame);
        mapTab = findViewById(R.id.txt_map);
        wordTab = findViewById(R.id.txt_word);

        items = new ArrayList<>();

        // Insertion order fixes the page indexes that onPageSelected and the tab clicks rely on:
        // map 0, word 1, frame 2. Each page is also given the sheet's root layout.
        mapList = new DressMapListView(this.context);
        mapList.setBottomSheetLayout(rootLayout);
        items.add(mapList);

        wordList = new DressWordListView(this.context);
        wordList.setBottomSheetLayout(rootLayout);
        items.add(wordList);

        frameList = new DressFrameListView(this.context);
        frameList.setBottomSheetLayout(rootLayout);
        items.add(frameList);

        // A limit of 3 covers both pages beside the current one, so all three pages stay created
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new DressPagerAdapter(items));

        // Hideable with a peek height of zero. The behavior goes on rootLayout's params, so
        // rootLayout must be a direct child of this CoordinatorLayout for the cast to hold.
        bottomSheetBehavior = new CustomBottomSheetBehavior<>();
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(0);
        CoordinatorLayout.LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
        lp.setBehavior(bottomSheetBehavior);

        topEmptyView.setOnClickListener(this);
        photoFrameTab.setOnClickListener(this);
        mapTab.setOnClickListener(this);
        wordTab.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The case is the page index, not the tab: case 0 highlights the map tab and sets
                // code 2, case 1 the word tab with code 3, case 2 the frame tab with code 1. The
                // selected tab gets the tab background and white text, the other two no background
                // and the title color.
                switch (position) {
                    case 0:
                        photoFrameTab.setBackground(null);
                        mapTab.setBackgroundResource(R.drawable.take_photo_btn_dress_tab);
                        wordTab.setBackground(null);
                        photoFrameTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        mapTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                        wordTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        currentType = "2";
                        break;
                    case 1:
                        photoFrameTab.setBackground(null);
                        mapTab.setBackground(null);
                        wordTab.setBackgroundResource(R.drawable.take_photo_btn_dress_tab);
                        photoFrameTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        mapTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        wordTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                        currentType = "3";
                        break;
                    case 2:
                        photoFrameTab.setBackgroundResource(R.drawable.take_photo_btn_dress_tab);
                        mapTab.setBackground(null);
                        wordTab.setBackground(null);
                        photoFrameTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                        mapTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        wordTab.setTextColor(ContextCompat.getColor(context, R.color.take_photo_dress_tab_title));
                        currentType = "1";
                        break;
                }
                // Reported after currentType is updated, so the event carries the code of the page
                // now shown.
                EventReporter.report("2010304", "page", "", "", currentType, "show");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to pages 2, 0 and 1, the same mapping onPageSelected uses; the empty view
        // above the sheet collapses it instead of switching pages.
        switch (v.getId()) {
            case R.id.top_empty_view:
                collapse();
                break;
            case R.id.txt_photo_frame:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.txt_map:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.txt_word:
                SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Also reports the current page as shown, since opening the sheet shows that page without any
     * page change event.
     */
    public void expand() {
        // 3: expanded
        bottomSheetBehavior.setState(3);
        EventReporter.report("2010304", "page", "", "", currentType, "show");
    }

    private void collapse() {
        // 4: collapsed
        bottomSheetBehavior.setState(4);
    }

    /**
     * The pages are built in the constructor, so the list is already filled; the same listener
     * object goes to every page.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (items != null && !items.isEmpty()) {
            for (DressItem item : items) {
                item.setOnItemClickListener(listener);
            }
        }
    }
}
