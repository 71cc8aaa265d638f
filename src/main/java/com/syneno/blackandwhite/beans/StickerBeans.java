/*
 * Pairs a sticker string with an images string; both are set together by the constructor and read
 * or replaced one at a time through their getters and setters.
 */
package com.syneno.blackandwhite.beans;

public class StickerBeans {

   String Sticker;
   String Images;

    public StickerBeans(String sticker, String images) {
        Sticker = sticker;
        Images = images;
    }

    public String getSticker() {
        return Sticker;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
