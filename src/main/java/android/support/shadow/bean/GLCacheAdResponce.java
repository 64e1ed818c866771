/*
 * Serializable holder for a cached-ad response: a list of news entities plus cache size, maximum
 * cache size, status, request time and callback parameters. It only stores values, so its contents
 * depend entirely on whoever sets or deserializes it. callback_params has a getter but no setter.
 */
package android.support.shadow.bean;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.io.Serializable;
import java.util.List;

public class GLCacheAdResponce implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2456213538264064528L;
    private List<NewsEntity> data;
    /**
     * 缓存数量
     */
    private int cachesize;
    /**
     * 缓存广告状态
     */
    private int status;

    /**
     * The request time is kept as the raw string and is never parsed here.
     */
    private String requesttime;

    private int cachemaxsize;

    private String callback_params;

    public List<NewsEntity> getData() {
        return data;
    }

    public void setData(List<NewsEntity> data) {
        this.data = data;
    }

    public int getCachesize() {
        return cachesize;
    }

    public void setCachesize(int cachesize) {
        this.cachesize = cachesize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRequesttime() {
        return requesttime;
    }

    public void setRequesttime(String requesttime) {
        this.requesttime = requesttime;
    }


    public int getCachemaxsize() {
        return cachemaxsize;
    }

    public void setCachemaxsize(int cachemaxsize) {
        this.cachemaxsize = cachemaxsize;
    }

    public String getCallback_params() {
        return callback_params;
    }
}
