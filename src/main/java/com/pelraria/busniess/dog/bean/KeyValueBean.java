package com.pelraria.busniess.dog.bean;

import java.io.Serializable;

/**
 * A key/value pair, e.g. one dropping (cake) of the dog home: key is its type, value its id.
 * equals is identity, so DogHomeManager.removeShit removes exactly the bean it is given.
 */
public class KeyValueBean implements Serializable {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
