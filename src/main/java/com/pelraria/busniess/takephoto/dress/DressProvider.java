/*
 * Builds the built-in decoration catalogues for the photo feature as lists of DressBean: frames
 * with dressType 0, stickers with 1 and text labels with 2. A lazily created singleton serves
 * them, but each getter builds a fresh list of fresh beans on every call, so changing a returned
 * list does not affect later calls. Ids are numbered from "1" within each list and repeat across
 * lists, so an item is identified by its dressType together with its id. Entries point at drawable
 * resources, except the last text label, which is rendered as a Bitmap at call time.
 */
package com.pelraria.busniess.takephoto.dress;

import android.graphics.Bitmap;

import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.image.BitmapWatermark;
import com.pelraria.busniess.takephoto.image.PhotoSaver;
import com.pelraria.lib.common.utils.DateUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰品数据提供类
 */

public class DressProvider {

    /**
     * Created on the first getInstance call; the class holds no other state.
     */
    private static DressProvider instance;

    /**
     * Private, so only getInstance creates the instance.
     */
    private DressProvider() {

    }

    /**
     * Checks for null both outside and inside the class lock, so concurrent first calls cannot
     * both construct a provider, and later calls skip the lock.
     */
    public static DressProvider getInstance() {
        if (instance == null) {
            synchronized (DressProvider.class) {
                if (instance == null) {
                    instance = new DressProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns nine frames: a leading none entry, then eight frames with ids "1" to "8", each with
     * a full-size drawable and a separate _min thumbnail.
     */
    public List<DressBean> getBasicDresses() {
        List<DressBean> dressBeanList = new ArrayList<>();

        // The none entry sets no id and uses 0 as its full-size resource, so it carries only a
        // thumbnail for showing the option.
        DressBean dressBean1 = new DressBean();
        dressBean1.setDressType(0);
        dressBean1.setName("无");
        dressBean1.setOriLocalResId(0);
        dressBean1.setThumbLocalResId(R.drawable.take_photo_frame_dress_none);
        dressBeanList.add(dressBean1);

        DressBean dressBean2 = new DressBean();
        // Frame ids run from "1" to "8" in list order, one higher than the list index, because the
        // none entry occupies index 0.
        dressBean2.setId("1");
        dressBean2.setDressType(0);
        dressBean2.setName("纯白记忆");
        dressBean2.setOriLocalResId(R.drawable.take_photo_frame_dress_chunbai);
        dressBean2.setThumbLocalResId(R.drawable.take_photo_frame_dress_chunbai_min);
        dressBeanList.add(dressBean2);

        DressBean dressBean3 = new DressBean();
        dressBean3.setId("2");
        dressBean3.setDressType(0);
        dressBean3.setName("童趣");
        dressBean3.setOriLocalResId(R.drawable.take_photo_frame_dress_tongqu);
        dressBean3.setThumbLocalResId(R.drawable.take_photo_frame_dress_tongqu_min);
        dressBeanList.add(dressBean3);

        DressBean dressBean4 = new DressBean();
        dressBean4.setId("3");
        dressBean4.setDressType(0);
        dressBean4.setName("恭喜发财");
        dressBean4.setOriLocalResId(R.drawable.take_photo_frame_dress_facai);
        dressBean4.setThumbLocalResId(R.drawable.take_photo_frame_dress_facai_min);
        dressBeanList.add(dressBean4);

        DressBean dressBean5 = new DressBean();
        dressBean5.setId("4");
        dressBean5.setDressType(0);
        dressBean5.setName("热带风情");
        dressBean5.setOriLocalResId(R.drawable.take_photo_frame_dress_redai);
        dressBean5.setThumbLocalResId(R.drawable.take_photo_frame_dress_redai_min);
        dressBeanList.add(dressBean5);

        DressBean dressBean50 = new DressBean();
        dressBean50.setId("5");
        dressBean50.setDressType(0);
        dressBean50.setName("暖云");
        dressBean50.setOriLocalResId(R.drawable.take_photo_frame_dress_nuanyun);
        dressBean50.setThumbLocalResId(R.drawable.take_photo_frame_dress_nuanyun_min);
        dressBeanList.add(dressBean50);

        DressBean dressBean51 = new DressBean();
        dressBean51.setId("6");
        dressBean51.setDressType(0);
        dressBean51.setName("少女心事");
        dressBean51.setOriLocalResId(R.drawable.take_photo_frame_dress_shaonv);
        dressBean51.setThumbLocalResId(R.drawable.take_photo_frame_dress_shaonv_min);
        dressBeanList.add(dressBean51);

        DressBean dressBean52 = new DressBean();
        dressBean52.setId("7");
        dressBean52.setDressType(0);
        dressBean52.setName("原木相框");
        dressBean52.setOriLocalResId(R.drawable.take_photo_frame_dress_yuanmu);
        dressBean52.setThumbLocalResId(R.drawable.take_photo_frame_dress_yuanmu_min);
        dressBeanList.add(dressBean52);

        DressBean dressBean53 = new DressBean();
        dressBean53.setId("8");
        dressBean53.setDressType(0);
        dressBean53.setName("记事本");
        dressBean53.setOriLocalResId(R.drawable.take_photo_frame_dress_zhuangding);
        dressBean53.setThumbLocalResId(R.drawable.take_photo_frame_dress_zhuangding_min);
        dressBeanList.add(dressBean53);

        return dressBeanList;
    }

    /**
     * Returns eight stickers with ids "1" to "8". Each uses the same drawable for the full image
     * and the thumbnail, unlike the frames.
     */
    public List<DressBean> getStickerDresses() {
        List<DressBean> dressBeanList = new ArrayList<>();

        DressBean dressBean2 = new DressBean();
        // Sticker ids restart at "1", so this item and frame id "1" are different items told apart
        // by dressType. Here each id equals the list index plus one, since there is no none entry.
        dressBean2.setId("1");
        dressBean2.setDressType(1);
        dressBean2.setName("小太阳");
        dressBean2.setOriLocalResId(R.drawable.take_photo_dress_sun);
        dressBean2.setThumbLocalResId(R.drawable.take_photo_dress_sun);
        dressBeanList.add(dressBean2);

        DressBean dressBean3 = new DressBean();
        dressBean3.setId("2");
        dressBean3.setDressType(1);
        dressBean3.setName("墨镜");
        dressBean3.setOriLocalResId(R.drawable.take_photo_dress_yanjing);
        dressBean3.setThumbLocalResId(R.drawable.take_photo_dress_yanjing);
        dressBeanList.add(dressBean3);

        DressBean dressBean5 = new DressBean();
        dressBean5.setId("3");
        dressBean5.setDressType(1);
        dressBean5.setName("多多爱心");
        dressBean5.setOriLocalResId(R.drawable.take_photo_dress_aixin);
        dressBean5.setThumbLocalResId(R.drawable.take_photo_dress_aixin);
        dressBeanList.add(dressBean5);

        DressBean dressBean6 = new DressBean();
        dressBean6.setId("4");
        dressBean6.setDressType(1);
        dressBean6.setName("耶！");
        dressBean6.setOriLocalResId(R.drawable.take_photo_dress_shengli);
        dressBean6.setThumbLocalResId(R.drawable.take_photo_dress_shengli);
        dressBeanList.add(dressBean6);

        DressBean dressBean7 = new DressBean();
        dressBean7.setId("5");
        dressBean7.setDressType(1);
        dressBean7.setName("小王子");
        dressBean7.setOriLocalResId(R.drawable.take_photo_dress_wangguan);
        dressBean7.setThumbLocalResId(R.drawable.take_photo_dress_wangguan);
        dressBeanList.add(dressBean7);

        DressBean dressBean54 = new DressBean();
        dressBean54.setId("6");
        dressBean54.setDressType(1);
        dressBean54.setName("震惊");
        dressBean54.setOriLocalResId(R.drawable.take_photo_dress_zhenjing);
        dressBean54.setThumbLocalResId(R.drawable.take_photo_dress_zhenjing);
        dressBeanList.add(dressBean54);

        DressBean dressBean55 = new DressBean();
        dressBean55.setId("7");
        dressBean55.setDressType(1);
        dressBean55.setName("嘻嘻");
        dressBean55.setOriLocalResId(R.drawable.take_photo_dress_haixiu);
        dressBean55.setThumbLocalResId(R.drawable.take_photo_dress_haixiu);
        dressBeanList.add(dressBean55);

        DressBean dressBean56 = new DressBean();
        dressBean56.setId("8");
        dressBean56.setDressType(1);
        dressBean56.setName("云朵");
        dressBean56.setOriLocalResId(R.drawable.take_photo_dress_yun);
        dressBean56.setThumbLocalResId(R.drawable.take_photo_dress_yun);
        dressBeanList.add(dressBean56);

        return dressBeanList;
    }

    /**
     * Returns seven fixed text labels with ids "1" to "7", plus an eighth built from the current
     * month if its bitmap could be rendered, so the list holds seven or eight items.
     */
    public List<DressBean> getWordDresses() {
        List<DressBean> dressBeanList = new ArrayList<>();

        // Text labels also reuse one drawable for both the image and the thumbnail.
        DressBean dressBean2 = new DressBean();
        dressBean2.setId("1");
        dressBean2.setDressType(2);
        dressBean2.setName("开心");
        dressBean2.setOriLocalResId(R.drawable.take_photo_word_dress_happy);
        dressBean2.setThumbLocalResId(R.drawable.take_photo_word_dress_happy);
        dressBeanList.add(dressBean2);

        DressBean dressBean3 = new DressBean();
        dressBean3.setId("2");
        dressBean3.setDressType(2);
        dressBean3.setName("你好");
        dressBean3.setOriLocalResId(R.drawable.take_photo_word_dress_hello);
        dressBean3.setThumbLocalResId(R.drawable.take_photo_word_dress_hello);
        dressBeanList.add(dressBean3);

        DressBean dressBean4 = new DressBean();
        dressBean4.setId("3");
        dressBean4.setDressType(2);
        dressBean4.setName("打卡");
        dressBean4.setOriLocalResId(R.drawable.take_photo_word_dress_daka);
        dressBean4.setThumbLocalResId(R.drawable.take_photo_word_dress_daka);
        dressBeanList.add(dressBean4);

        DressBean dressBean5 = new DressBean();
        dressBean5.setId("4");
        dressBean5.setDressType(2);
        dressBean5.setName("世界这么大");
        dressBean5.setOriLocalResId(R.drawable.take_photo_word_dress_shijienameda);
        dressBean5.setThumbLocalResId(R.drawable.take_photo_word_dress_shijienameda);
        dressBeanList.add(dressBean5);

        DressBean dressBean6 = new DressBean();
        dressBean6.setId("5");
        dressBean6.setDressType(2);
        dressBean6.setName("WOW");
        dressBean6.setOriLocalResId(R.drawable.take_photo_word_dress_wow);
        dressBean6.setThumbLocalResId(R.drawable.take_photo_word_dress_wow);
        dressBeanList.add(dressBean6);

        DressBean dressBean7 = new DressBean();
        dressBean7.setId("6");
        dressBean7.setDressType(2);
        dressBean7.setName("闪耀瞬间");
        dressBean7.setOriLocalResId(R.drawable.take_photo_word_dress_shanyao);
        dressBean7.setThumbLocalResId(R.drawable.take_photo_word_dress_shanyao);
        dressBeanList.add(dressBean7);

        DressBean dressBean8 = new DressBean();
        dressBean8.setId("7");
        dressBean8.setDressType(2);
        dressBean8.setName("不负时光");
        dressBean8.setOriLocalResId(R.drawable.take_photo_word_dress_bufushiguang);
        dressBean8.setThumbLocalResId(R.drawable.take_photo_word_dress_bufushiguang);
        dressBeanList.add(dressBean8);

        // Builds the label text from the current month; for a month value of 5 the text is 你好,5月,
        // which also becomes the item's name.
        String str = String.format("你好,%s月", DateUtils.getCurrentMonth());
        // Rendered again on every call, so the bitmap shows the month at the time the list is
        // built and is never cached here.
        Bitmap bitmap = BitmapWatermark.createTextBitmap(str);
        // An empty bitmap drops the entry instead of adding a label with nothing to draw.
        if (!PhotoSaver.isBitmapEmpty(bitmap)) {
            DressBean dressBean = new DressBean();
            // Id "8" continues the fixed numbering above. This bean carries a Bitmap and leaves
            // both resource ids unset.
            dressBean.setId("8");
            dressBean.setDressType(2);
            dressBean.setName(str);
            dressBean.setBitmap(bitmap);
            dressBeanList.add(dressBean);
        }

        return dressBeanList;
    }

}
