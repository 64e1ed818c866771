package com.pelraria.busniess.dog.bean;

import java.util.List;

/**
 * The scene images of the dog home: id is the building background, type the building icon,
 * url the land image and title the river image.
 */
public class SceneBean {
    private String id;
    private String type;
    private String url;
    private String title;
    private List<Object> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }
}
