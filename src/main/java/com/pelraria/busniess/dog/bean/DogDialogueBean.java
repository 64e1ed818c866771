package com.pelraria.busniess.dog.bean;

/**
 * A line the dog says, with the page it links to.
 */
public class DogDialogueBean {
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
