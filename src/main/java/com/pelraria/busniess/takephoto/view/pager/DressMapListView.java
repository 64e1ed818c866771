/*
 * One dress picker tab whose grid shows DressProvider's sticker dresses, filled once when
 * DressItem's constructor calls loadData.
 */
package com.pelraria.busniess.takephoto.view.pager;

import android.content.Context;

import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.dress.DressProvider;

import java.util.ArrayList;
import java.util.List;

public class DressMapListView extends DressItem {
    public DressMapListView(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        // Entries are appended, so a second call would list them twice; a null or empty result
        // leaves the grid empty.
        List<DressBean> mapDresses = DressProvider.getInstance().getStickerDresses();
        if (mapDresses == null || mapDresses.isEmpty()) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(mapDresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }
}
