/*
 * Binds an ad row. create inflates the big-ad layout and the constructor looks up its
 * MultiShapeProfitView. bind then wraps that view in a MineShapeAdView, feeds the shape the row's
 * NewsEntity and attaches it to the view.
 */
package com.pelraria.busniess.mine.holder;

import android.content.Context;
import android.support.shadow.view.shape.MultiShapeProfitView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.mine.bean.MineItem;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

/**
 * 描述：大广告的广告ViewHolder
 */
public class AdViewHolder extends BaseViewHolder {
    private MultiShapeProfitView adView;

    public static AdViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dog_mine_big_ad, parent, false);
        return new AdViewHolder(itemView);
    }

    protected AdViewHolder(View itemView) {
        super(itemView);
        // This can be null if the layout lacks the id, so bind checks it before use.
        adView = (MultiShapeProfitView) itemView.findViewById(R.id.mineAdView);
    }


    @Override
    public void bind(Context context, MineItem mineItem, int position) {
        super.bind(context, mineItem, position);
        // 考虑广告数据为空的场景
        if (adView != null && mineItem != null && mineItem.getData() instanceof NewsEntity) {
            // A new shape is built on every bind, so a recycled holder gets a shape for its
            // current entity. Rows whose data is null or not a NewsEntity leave the view as it
            // was.
            android.support.shadow.view.shape.MineShapeAdView shape = new android.support.shadow.view.shape.MineShapeAdView(adView);
            shape.onEntityReady((NewsEntity) mineItem.getData());
            adView.bindShape(shape);
        }
    }

}
