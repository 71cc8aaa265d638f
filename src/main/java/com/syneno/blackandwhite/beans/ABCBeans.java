/*
 * Holds a category name paired with one ABCs string; the constructor sets both, and each can be
 * read or replaced through plain getters and setters with no checks.
 */
package com.syneno.blackandwhite.beans;

public class ABCBeans {

    String CategoryName;
    String ABCs;

    public ABCBeans(String categoryName, String ABCs) {
        CategoryName = categoryName;
        this.ABCs = ABCs;
    }

    public String getABCs() {
        return ABCs;
    }

    public void setABCs(String ABCs) {
        this.ABCs = ABCs;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
