/*
 * Holds the dog home screen state as plain fields with getters and setters, plus a nested
 * serializable DogInfoBean for one dog's display and city data. No method validates or derives
 * anything; each getter returns the field exactly as stored. List getters hand back the same list
 * object the setter received, so a change made through one holder is seen by every other holder.
 * Java serialization of an instance also needs every field's runtime value to be serializable,
 * including whatever objects card_info holds.
 */
package com.pelraria.busniess.dog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization identifier is computed from the class
 * structure and changes when fields or methods are added, removed or renamed; data written before
 * such a change will then fail to read back.
 */
public class TaskDogHomeBean implements Serializable {
    /**
     * The list fields (bubbles, events, shitList, card_info) stay null until their setters are
     * called, because nothing here creates empty lists; callers must handle null.
     */
    private List<TaskDogBubbleBean> allBubbleList;
    private List<Integer> eventList;
    /**
     * The getter is getOffline_time, while the step field below uses getOffLine_Step; call sites
     * must keep this exact mixed capitalisation.
     */
    private long offline_time; //离线时间
    private int offLine_Step;
    private int mail_count; // 邮件数量
    private int funding; // 基金值
    private int bonus;
    /**
     * The only boolean flag: its getter uses the JavaBeans is prefix (isIs_home), whereas is_city,
     * is_ex_limit and is_st_limit are ints read through getIs_ getters and accept any int value.
     */
    private boolean is_home;  //是否回家了
    private List<KeyValueBean> shitList;
    private int diff_chest;
    private int is_city;
    private int user_type;
    private int process_total;
    private int receive_total;
    private int step_total;
    private int level;
    private int proportion;
    private int range_max;
    private int sure_max;
    private String end_city;
    private int remaining_bonus;
    /**
     * The element type is unconstrained, so anything may be stored; for the bean to serialize,
     * those elements must be serializable too.
     */
    private List<Object> card_info;
    private int is_ex_limit;
    private int is_st_limit;
    private int max_st_limit;//步子最大上限
    /**
     * Typed as TaskDogInfoBean, which is a different type from the nested DogInfoBean declared
     * below.
     */
    private TaskDogInfoBean dog_info;
    private int plant_total;
    
    private int remnant_food;//食物余额
    private int food;
    private int food_total;

    /**
     * Feed times are longs returned without unit conversion. reduce_speed is the only
     * floating-point field, so its value keeps fractions that the int fields cannot.
     */
    private long feed_endTime;
    private long feed_time;
    private double reduce_speed;

    public int getDiff_chest() {
        return diff_chest;
    }

    public void setDiff_chest(int diff_chest) {
        this.diff_chest = diff_chest;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<Integer> getEventList() {
        return eventList;
    }

    public void setEventList(List<Integer> eventList) {
        this.eventList = eventList;
    }

    public void setReduce_speed(double reduce_speed) {
        this.reduce_speed = reduce_speed;
    }

    public double getReduce_speed() {
        return reduce_speed;
    }

    public long getFeed_endTime() {
        return feed_endTime;
    }

    public void setFeed_endTime(long feed_endTime) {
        this.feed_endTime = feed_endTime;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getFood_total() {
        return food_total;
    }

    public void setFood_total(int food_total) {
        this.food_total = food_total;
    }

    public int getRemnant_food() {
        return remnant_food;
    }

    public void setRemnant_food(int remnant_food) {
        this.remnant_food = remnant_food;
    }

    public long getFeed_time() {
        return feed_time;
    }

    public void setFeed_time(long feed_time) {
        this.feed_time = feed_time;
    }

    public int getIs_city() {
        return is_city;
    }

    public void setIs_city(int is_city) {
        this.is_city = is_city;
    }

    public List<KeyValueBean> getShitList() {
        return shitList;
    }

    public void setShitList(List<KeyValueBean> shitList) {
        this.shitList = shitList;
    }

    public List<TaskDogBubbleBean> getAllBubbleList() {
        return allBubbleList;
    }

    public void setAllBubbleList(List<TaskDogBubbleBean> allBubbleList) {
        this.allBubbleList = allBubbleList;
    }

    public int getMail_count() {
        return mail_count;
    }

    public void setMail_count(int mail_count) {
        this.mail_count = mail_count;
    }

    public int getOffLine_Step() {
        return offLine_Step;
    }

    public void setOffLine_Step(int offLine_Step) {
        this.offLine_Step = offLine_Step;
    }

    public long getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(long offline_time) {
        this.offline_time = offline_time;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getFunding() {
        return funding;
    }

    public void setFunding(int funding) {
        this.funding = funding;
    }

    /**
     * Primitive fields default to false or 0 until set; end_city defaults to null.
     */
    public boolean isIs_home() {
        return is_home;
    }

    public void setIs_home(boolean is_home) {
        this.is_home = is_home;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getProcess_total() {
        return process_total;
    }

    public void setProcess_total(int process_total) {
        this.process_total = process_total;
    }

    public int getReceive_total() {
        return receive_total;
    }

    public void setReceive_total(int receive_total) {
        this.receive_total = receive_total;
    }

    public int getStep_total() {
        return step_total;
    }

    public void setStep_total(int step_total) {
        this.step_total = step_total;
    }

    /**
     * This is the home bean's own level; the nested class has a separate level field with its own
     * accessors.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public int getRange_max() {
        return range_max;
    }

    public void setRange_max(int range_max) {
        this.range_max = range_max;
    }

    public int getSure_max() {
        return sure_max;
    }

    public void setSure_max(int sure_max) {
        this.sure_max = sure_max;
    }

    public String getEnd_city() {
        return end_city;
    }

    public void setEnd_city(String end_city) {
        this.end_city = end_city;
    }

    public int getRemaining_bonus() {
        return remaining_bonus;
    }

    public void setRemaining_bonus(int remaining_bonus) {
        this.remaining_bonus = remaining_bonus;
    }

    /**
     * Returns the stored reference, so changes made to the returned object show up in this bean
     * too.
     */
    public TaskDogInfoBean getDog_info() {
        return dog_info;
    }

    public void setDog_info(TaskDogInfoBean dog_info) {
        this.dog_info = dog_info;
    }

    /**
     * Elements come back as Object, so readers must cast them to whatever type was stored.
     */
    public List<Object> getCard_info() {
        return card_info;
    }

    public void setCard_info(List<Object> card_info) {
        this.card_info = card_info;
    }

    public int getPlant_total() {
        return plant_total;
    }

    public void setPlant_total(int plant_total) {
        this.plant_total = plant_total;
    }

    public int getIs_ex_limit() {
        return is_ex_limit;
    }

    public void setIs_ex_limit(int is_ex_limit) {
        this.is_ex_limit = is_ex_limit;
    }

    public int getIs_st_limit() {
        return is_st_limit;
    }

    public void setIs_st_limit(int is_st_limit) {
        this.is_st_limit = is_st_limit;
    }

    public int getMax_st_limit() {
        return max_st_limit;
    }

    public void setMax_st_limit(int max_st_limit) {
        this.max_st_limit = max_st_limit;
    }

    /**
     * Declared as a non-static inner class, so each instance holds a hidden reference to an
     * enclosing TaskDogHomeBean and can only be created through one (outer.new DogInfoBean()).
     * Serializing an instance writes that enclosing bean as well.
     */
    public class DogInfoBean implements Serializable {

        private String build_bg;
        private String build_icon;
        private String land_img;
        private String name;
        private int level;
        private int step;
        private String background;
        /**
         * times is a long and city_id a String; both are returned exactly as set.
         */
        private long times;
        private String city;
        private String city_id;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Reads the inner class's own level field, which shadows the outer bean's level, so this
         * value is independent of TaskDogHomeBean.getLevel.
         */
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

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }
    }
    
}
