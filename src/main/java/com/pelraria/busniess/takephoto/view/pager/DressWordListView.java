/*
 * One dress picker tab whose grid shows DressProvider's word dresses, filled once when DressItem's
 * constructor calls loadData.
 */
package com.pelraria.busniess.takephoto.view.pager;

import android.content.Context;

import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.dress.DressProvider;

import java.util.ArrayList;
import java.util.List;

public class DressWordListView extends DressItem {
    public DressWordListView(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        // Entries are appended, so a second call would list them twice; a null or empty result
        // leaves the grid empty.
        List<DressBean> wordDresses = DressProvider.getInstance().getWordDresses();
        if (wordDresses == null || wordDresses.isEmpty()) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(wordDresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }
}
