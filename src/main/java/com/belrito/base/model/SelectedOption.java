/*
 * One option name of a variant and the value chosen for it.
 */
package com.belrito.base.model;

public class SelectedOption {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
