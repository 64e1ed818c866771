package android.support.shadow.rewardvideo.cache;

import android.support.shadow.bean.MaterialBean;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.listener.RewardListener;
import android.support.shadow.rewardvideo.listener.RewardListenerBase;

public class CacheEntry<T> {
    public AdRequestInfo model;
    public MaterialBean material;
    public RewardListenerBase callback;
    public boolean ready;
    public long time;
    public String source;
    public T payload;

    public void deliver(RewardListener listener) {
        if (callback != null) {
            callback.setListener(listener);
        }
    }
}
