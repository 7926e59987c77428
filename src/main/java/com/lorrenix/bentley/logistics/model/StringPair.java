/*
 * Holds two or three strings fixed at construction, with getters and no setters.
 */
package com.lorrenix.bentley.logistics.model;

public class StringPair {

    private String first;
    private String second;
    private String third;

    public StringPair(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The two-argument form leaves third null, so getThird returns null.
     */
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public String getThird() {
        return third;
    }
}
