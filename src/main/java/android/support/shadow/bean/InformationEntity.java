/*
 * Serializable page result for a news stream. It holds a status and message, keys for the first,
 * last and start items, split words in both string and list form, the page of news entities and
 * counts. It also keeps start keys and last columns for the zixun and video channels, a category
 * id and callback parameters. It is filled either by the eleven-argument constructor or by the
 * no-argument constructor followed by setters. Unset fields stay null or zero.
 */
package android.support.shadow.bean;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.io.Serializable;
import java.util.List;

public class InformationEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6351234710883333998L;

    //请求状态
    private String stat;
    //返回信息
    private String info;

    //返回的最后一条信息的主键
    private String endkey;
    //返回的第一条信息的主键
    private String newkey;
    //分词列表
    private String splitwordsarr;

    /**
     * Neither a setter nor the constructor writes startkey, so it stays null unless it is filled
     * outside the shown setters, as deserialization can do.
     */
    private String startkey;
    /**
     * 缓存的数量
     */
    private int cachesize;
    /**
     * 最大拉取数量
     */
    private String maxnum;

    /**
     * This is the list form of the split words. splitwordsarr holds a separate string form, and
     * nothing here keeps the two in step.
     */
    public List<String> getSplitword() {
        return splitword;
    }

    public void setSplitword(List<String> splitword) {
        this.splitword = splitword;
    }

    //分词列表
    private List<String> splitword;

    //分页数据对象数据
    @com.google.gson.annotations.Expose
    private List<NewsEntity> data;

    //数据数量

    private String count;

    /**
     * Start key and last column are tracked separately for the zixun and video channels, and each
     * pair has its own getters and setters.
     */
    private String stkey_zixun;

    private String lastcol_zixun;
    private String stkey_video;

    private String lastcol_video;

    private String categoryId;

    /**
     * Only getCallback_params reads this. No setter or constructor argument writes it.
     */
    private String callback_params;

    /**
     * Sets eleven fields in one step. splitwordsarr, startkey, cachesize, maxnum, categoryId and
     * callback_params keep their defaults, and the list arguments are stored as the same
     * references that were passed in.
     */
    public InformationEntity(String stat,
                             String info,
                             String endkey,
                             String newkey,
                             List<String> splitword,
                             String stkey_zixun,
                             String lastcol_zixun,
                             String stkey_video,
                             String lastcol_video,
                             List<NewsEntity> data,
                             String count) {
        this.stat = stat;
        this.info = info;
        this.endkey = endkey;
        this.newkey = newkey;
        this.splitword = splitword;
        this.stkey_zixun = stkey_zixun;
        this.lastcol_zixun = lastcol_zixun;
        this.stkey_video = stkey_video;
        this.lastcol_video = lastcol_video;
        this.data = data;
        this.count = count;
    }

    /**
     * Leaves every field at null or zero, so the entity must be filled through setters.
     */
    public InformationEntity() {
        ;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getEndkey() {
        return endkey;
    }

    public String getStartkey() {
        return startkey;
    }

    public void setEndkey(String endkey) {
        this.endkey = endkey;
    }

    public String getNewkey() {
        return newkey;
    }

    public void setNewkey(String newkey) {
        this.newkey = newkey;
    }

    public String getSplitwordsarr() {
        return splitwordsarr;
    }

    public void setSplitwordsarr(String splitwordsarr) {
        this.splitwordsarr = splitwordsarr;
    }


    public List<NewsEntity> getData() {
        return data;
    }

    public void setData(List<NewsEntity> data) {
        this.data = data;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The count is a string, so callers have to parse it themselves. The same applies to maxnum.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLastcol_zixun() {
        return lastcol_zixun;
    }

    public void setLastcol_zixun(String lastcol_zixun) {
        this.lastcol_zixun = lastcol_zixun;
    }

    public String getLastcol_video() {
        return lastcol_video;
    }

    public void setLastcol_video(String lastcol_video) {
        this.lastcol_video = lastcol_video;
    }

    public String getStkey_zixun() {
        return stkey_zixun;
    }

    public void setStkey_zixun(String stkey_zixun) {
        this.stkey_zixun = stkey_zixun;
    }

    public String getStkey_video() {
        return stkey_video;
    }

    public void setStkey_video(String stkey_video) {
        this.stkey_video = stkey_video;
    }

    public int getCachesize() {
        return cachesize;
    }

    public void setCachesize(int cachesize) {
        this.cachesize = cachesize;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }

    public String getCallback_params() {
        return callback_params;
    }
}
