/*
 * Supplies a RedPacket with its images for the normal, clicked and gold stages, and receives its
 * hit notice.
 */
package com.pelraria.busniess.dog.hongbao;

import android.graphics.Bitmap;

public interface RedPacketCallback {

    /** 普通状态的红包图片 **/
    Bitmap getNormalBitmap();

    /** 点击状态的红包图片 **/
    Bitmap getClickBitmap();

    /** 金币状态的图片 **/
    Bitmap getGoldBitmap();

    /**
     * 红包被点中时回调
     **/
    void onStart(RedPacket packet);
}
