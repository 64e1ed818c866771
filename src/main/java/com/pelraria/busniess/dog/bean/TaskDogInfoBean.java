/*
 * Models the dog as a Serializable bean with a nested BackgroundBean that holds its scene images.
 * Both classes hold plain fields with accessors and no logic. BackgroundBean is an inner class, so
 * each instance keeps a hidden reference to its enclosing dog bean. Serializing a background
 * therefore also writes that dog bean, which is why the outer class must stay Serializable too.
 */
package com.pelraria.busniess.dog.bean;

import java.io.Serializable;

/**
 * The dog of the dog home (DOG_HOME dog_info).
 */
public class TaskDogInfoBean implements Serializable {
    private String name;
    private int level;
    private int step;
    /**
     * background stays null until setBackground is called. Callers of getBackground must check it
     * before reading any image from it.
     */
    private BackgroundBean background;
    /**
     * times is a long and city_id an int; neither is checked, converted or tied to city here.
     */
    private long times;
    private String city;
    private int city_id;
    private String dog_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getDog_name() {
        return dog_name;
    }

    public void setDog_name(String dog_name) {
        this.dog_name = dog_name;
    }

    /**
     * The scene images of the dog's current place. Non-static, so it is created from its dog bean
     * (dog.new BackgroundBean()).
     */
    public class BackgroundBean implements Serializable {
        /**
         * Each image is kept as the exact string that was set. Nothing here parses it or falls
         * back from one image, such as sky, to another, such as ground.
         */
        private String build_bg;
        private String build_icon;
        private String land_img;
        private String ground;
        private String sky;
        private String river;

        public String getBuild_bg() {
            return build_bg;
        }

        public void setBuild_bg(String build_bg) {
            this.build_bg = build_bg;
        }

        public String getBuild_icon() {
            return build_icon;
        }

        public void setBuild_icon(String build_icon) {
            this.build_icon = build_icon;
        }

        public String getLand_img() {
            return land_img;
        }

        public void setLand_img(String land_img) {
            this.land_img = land_img;
        }

        public String getGround() {
            return ground;
        }

        public void setGround(String ground) {
            this.ground = ground;
        }

        public String getSky() {
            return sky;
        }

        public void setSky(String sky) {
            this.sky = sky;
        }

        public String getRiver() {
            return river;
        }

        public void setRiver(String river) {
            this.river = river;
        }
    }
}
