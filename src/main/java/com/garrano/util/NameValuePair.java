package com.garrano.util;

/**
 * <p>Just struct class to store name-value pair.</p>
 */
public class NameValuePair {

    /**
     * instance data
     */
    private String name;
    private String value;

    /**
     * Constructor
     */
    public NameValuePair() {
        // Starts with empty strings, never null.
        this("", "");
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Properties getters/setters
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns a copy with the same name and value.
     */
    public Object clone() {
        // Builds a new instance rather than calling super.clone(). Strings are immutable, so the
        // copy shares no mutable state.
        NameValuePair copy = new NameValuePair();
        copy.setName(this.getName());
        copy.setValue(this.getValue());
        return copy;
    }

}
