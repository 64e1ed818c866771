/*
 * Holds one row of the list: an int type plus an untyped data object that holders read back, for
 * example AdViewHolder expecting a NewsEntity.
 */
package com.pelraria.busniess.mine.bean;

/**
 * 描述：我的页面Item 占位的Bean
 */
public class MineItem {

    public int type;
    /**
     * 数据Bean
     */
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
