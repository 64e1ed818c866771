/*
 * Builds the picture layers for one step of a spotlight guide. The key picks which guide bitmaps
 * to decode, and each layer's position is worked out in pixels from the highlighted area's bounds.
 * The result is null when the context, area or bounds are missing, when a needed bitmap fails to
 * decode, or when the key yields no layers (105 and anything outside 101 to 105).
 */
package com.pelraria.busniess.dog.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.bean.SpriteLayers;
import com.pelraria.busniess.dog.view.SpotlightView;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

public class GuideBubbleFactory {

    public static SpriteLayers createGuideBubble(Context context, SpotlightView.Area area, int key) {
        if (context == null || area == null) {
            return null;
        }

        RectF rectF = area.bounds;
        if (rectF == null) {
            return null;
        }
        switch (key) {
            case 101:
                Bitmap mTxt1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_txt1);
                if (mTxt1 != null) {
                    float txt1X = rectF.left;
                    // The text sits flush with the area's left edge, 20dp below its bottom.
                    float txt1Y = rectF.bottom + DensityUtils.dp2px(20);

                    return  new SpriteLayers(mTxt1, txt1X, txt1Y);
                }
                break;
            case 102:
                Bitmap mLinkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_link_icon);
                Bitmap mTxt2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_txt2);
                if (mLinkIcon != null && mTxt2 != null) {
                    // The link icon goes one icon width left of the area and one icon height plus
                    // 5dp above its top. The second text is placed so its right side ends 10dp
                    // past the area's right edge, with its top one text height minus 5dp above the
                    // icon's top.
                    float txt2X = rectF.left - mLinkIcon.getWidth();
                    float txt2Y = rectF.top - mLinkIcon.getHeight() - DensityUtils.dp2px(5);

                    float linkIconX = rectF.right - mTxt2.getWidth() + DensityUtils.dp2px(10);
                    float linkIconY = txt2Y - mTxt2.getHeight() + DensityUtils.dp2px(5);


                    // The third layer slot is left empty.
                    return new SpriteLayers(mLinkIcon, txt2X, txt2Y, mTxt2, linkIconX, linkIconY,
                            null, 0, 0);
                }
                break;
            case 103:
                Bitmap mTxt3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_txt3);
                if (mTxt3 != null) {
                    // The text ends 20dp left of the area and starts 15dp below its top.
                    float txtX = rectF.left - mTxt3.getWidth() - DensityUtils.dp2px(20);
                    float txtY = rectF.top + DensityUtils.dp2px(15);
                    return new SpriteLayers(mTxt3, txtX, txtY);
                }
                break;
            case 104:
                Bitmap mTxt4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_txt4);
                Bitmap mBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_btn);

                if (mTxt4 != null) {
                    float txtX = rectF.left - mTxt4.getWidth() - DensityUtils.dp2px(20);
                    float txtY = rectF.top + DensityUtils.dp2px(15);

                    // The button is centred with integer division before the float conversion: a
                    // screen 1080 wide and a button 401 wide give 679 / 2 = 339. The button sits
                    // 70dp above the screen's bottom edge.
                    float btnX = (ScreenUtils.getScreenWidth(context) - mBtn.getWidth()) / 2;
                    float btnY = ScreenUtils.getScreenHeight(context) - mBtn.getHeight() - DensityUtils.dp2px(70);

                    return new SpriteLayers(mTxt4, txtX, txtY, mBtn, btnX, btnY);
                }
                break;
            case 105:
                BitmapFactory.decodeResource(context.getResources(), R.drawable.dog_guide_txt5);

                break;
            default:
                break;
        }
        return null;
    }
}
