/*
 * One dress picker tab whose grid shows DressProvider's basic dresses, filled once when
 * DressItem's constructor calls loadData.
 */
package com.pelraria.busniess.takephoto.view.pager;

import android.content.Context;

import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.dress.DressProvider;

import java.util.ArrayList;
import java.util.List;

public class DressFrameListView extends DressItem {
    public DressFrameListView(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        // Entries are appended, so a second call would list them twice; a null or empty result
        // leaves the grid empty.
        List<DressBean> frameDresses = DressProvider.getInstance().getBasicDresses();
        if (frameDresses == null || frameDresses.isEmpty()) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(frameDresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }
}
