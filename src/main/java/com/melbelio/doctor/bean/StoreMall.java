/*
 * Groups three lists: categories plus hot and latest entries of type Experts. Each starts empty,
 * setters replace a list by reference, and toString prints each list through its elements' own
 * toString.
 */
package com.melbelio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class StoreMall {

    private List<Category> category = new ArrayList<Category>();
    private List<Experts> hot = new ArrayList<Experts>();
    private List<Experts> latest = new ArrayList<Experts>();

    public List<Category> getCategory() {
        return category;
    }

    /**
     * Passing null is stored, making getCategory return null.
     */
    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public List<Experts> getHot() {
        return hot;
    }

    public void setHot(List<Experts> hot) {
        this.hot = hot;
    }

    public List<Experts> getLatest() {
        return latest;
    }

    public void setLatest(List<Experts> latest) {
        this.latest = latest;
    }

    @Override
    public String toString() {
        return "StoreMall{" +
                "category=" + category +
                ", hot=" + hot +
                ", latest=" + latest +
                '}';
    }
}
