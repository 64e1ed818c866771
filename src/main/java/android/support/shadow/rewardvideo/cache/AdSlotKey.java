package android.support.shadow.rewardvideo.cache;

import com.pelraria.lib.common.utils.StringUtils;

public class AdSlotKey {
    public AdSlotKey(String key, String slot) {
        keyHash = StringUtils.toInt(key);
        this.slot = slot;
    }

    public int keyHash;
    public String slot;
}
