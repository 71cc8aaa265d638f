/*
 * Holds one string value, set by the constructor and replaceable through the setter.
 */
package com.syneno.blackandwhite.LoveBlur.bean;

public class ABCBeans {
    String ABCs;
    public ABCBeans(String s){
        ABCs = s;
    }

    public String getABCs() {
        return ABCs;
    }

    public void setABCs(String ABCs) {
        this.ABCs = ABCs;
    }
}
