package com.pelraria.common.bean;

/**
 * One entry of the home operation dialog list (HOME_DIALOG_LIST), read with Gson.
 * popup_type: "1" always, "2" once a day, "3" up to num times a day.
 */
public class HomeDialogInfo {
    private String id;
    private String img;
    private String url;
    private String open_type;
    private String popup_type;
    private String num;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getPopup_type() {
        return popup_type;
    }

    public String getNum() {
        return num;
    }
}
