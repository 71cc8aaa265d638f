/*
 * Describes one curve filter choice: a title, a filter type, a degree and a raw resource id, all
 * fixed by the constructor since there are no setters.
 */
package com.syneno.blackandwhite.LoveBlur.courveFilters;

import com.syneno.blackandwhite.GPUImageFilterTools;

public class FilterEffect {
    private GPUImageFilterTools.FilterType type;
    private String title;
    private int degree;
    private int FilterfileRaw;

    /**
     * The argument order differs from the field order: title comes first, then type.
     */
    public FilterEffect(String title, GPUImageFilterTools.FilterType type, int degree, int FilterfileRaw){
        this.type = type;
        this.degree = degree;
        this.title = title;
        this.FilterfileRaw = FilterfileRaw;
    }

    public int getFilterfileRaw() {
        return FilterfileRaw;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getDegree() {
        return degree;
    }
}
