/*
 * Holds one filter choice as a title, a filter type, a degree and a resource id, all set only in
 * the constructor and read back through getters.
 */
package com.syneno.blackandwhite.BlendFilters;

import com.syneno.blackandwhite.GPUImageFilterTools;

public class BlendScreenFilterEffect {

    private GPUImageFilterTools.FilterType type;
    private int degree;
    private String title;
    /**
     * A resource id; BlendScreenEffectService passes drawable ids here.
     */
    private int FilterfileRaw;

    public BlendScreenFilterEffect(String title, GPUImageFilterTools.FilterType type, int degree,int FilterFileRaw) {
        this.type = type;
        this.degree = degree;
        this.title = title;
        this.FilterfileRaw = FilterFileRaw;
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
