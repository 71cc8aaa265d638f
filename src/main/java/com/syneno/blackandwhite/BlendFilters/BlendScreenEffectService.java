/*
 * Supplies the fixed catalogue of blend filter choices through a lazily created singleton.
 * getLocalFilters builds a new list on every call with eighteen entries. Each entry pairs a
 * numeric title string with a GPUImageFilterTools filter type, a degree of 0 and a drawable
 * resource. Entries keep insertion order, so a caller can use a list position directly.
 */
package com.syneno.blackandwhite.BlendFilters;

import com.syneno.blackandwhite.GPUImageFilterTools;
import com.syneno.blackandwhite.R;

import java.util.ArrayList;
import java.util.List;

public class BlendScreenEffectService {
    /**
     * The single shared instance, created on the first getInst call.
     */
    private static BlendScreenEffectService mInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static BlendScreenEffectService getInst() {
        if (mInstance == null)
            synchronized (BlendScreenEffectService.class) {
                if (mInstance == null)
                    mInstance = new BlendScreenEffectService();
            }
        return mInstance;
    }

    /**
     * Private, so getInst is the only way to obtain an instance.
     */
    private BlendScreenEffectService() {
    }

    public List<BlendScreenFilterEffect> getLocalFilters()
    {
        // A new list on each call, so a caller that changes its copy does not affect later calls.
        List<BlendScreenFilterEffect> filters = new ArrayList<>();

        // The first entry uses the NORMAL type with ic_start; after it, title n pairs
        // Blend_img(n-1) with img(n-1), for example title "2" with Blend_img1 and img1.
        filters.add(new BlendScreenFilterEffect("1",GPUImageFilterTools.FilterType.NORMAL,0,R.drawable.ic_start));
        filters.add(new BlendScreenFilterEffect("2",GPUImageFilterTools.FilterType.Blend_img1,0,R.drawable.img1));
        filters.add(new BlendScreenFilterEffect("3",GPUImageFilterTools.FilterType.Blend_img2,0,R.drawable.img2));
        filters.add(new BlendScreenFilterEffect("4",GPUImageFilterTools.FilterType.Blend_img3,0,R.drawable.img3));
        filters.add(new BlendScreenFilterEffect("5",GPUImageFilterTools.FilterType.Blend_img4,0,R.drawable.img4));
        filters.add(new BlendScreenFilterEffect("6",GPUImageFilterTools.FilterType.Blend_img5,0,R.drawable.img5));
        filters.add(new BlendScreenFilterEffect("7",GPUImageFilterTools.FilterType.Blend_img6,0,R.drawable.img6));
        filters.add(new BlendScreenFilterEffect("8",GPUImageFilterTools.FilterType.Blend_img7,0,R.drawable.img7));
        filters.add(new BlendScreenFilterEffect("9",GPUImageFilterTools.FilterType.Blend_img8,0,R.drawable.img8));
        filters.add(new BlendScreenFilterEffect("10",GPUImageFilterTools.FilterType.Blend_img9,0,R.drawable.img9));
        filters.add(new BlendScreenFilterEffect("11",GPUImageFilterTools.FilterType.Blend_img10,0,R.drawable.img10));
        filters.add(new BlendScreenFilterEffect("12",GPUImageFilterTools.FilterType.Blend_img11,0,R.drawable.img11));
        filters.add(new BlendScreenFilterEffect("13",GPUImageFilterTools.FilterType.Blend_img12,0,R.drawable.img12));
        filters.add(new BlendScreenFilterEffect("14",GPUImageFilterTools.FilterType.Blend_img13,0,R.drawable.img13));
        filters.add(new BlendScreenFilterEffect("15",GPUImageFilterTools.FilterType.Blend_img14,0,R.drawable.img14));
        filters.add(new BlendScreenFilterEffect("16",GPUImageFilterTools.FilterType.Blend_img15,0,R.drawable.img15));
        filters.add(new BlendScreenFilterEffect("17",GPUImageFilterTools.FilterType.Blend_img16,0,R.drawable.img16));
        filters.add(new BlendScreenFilterEffect("18",GPUImageFilterTools.FilterType.Blend_img17,0,R.drawable.img17));


        return  filters;
    }
}
