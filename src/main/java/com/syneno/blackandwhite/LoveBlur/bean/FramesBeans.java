/*
 * Pairs a frame string with an image string, set by the constructor in that argument order and
 * changeable later through the plain setters.
 */
package com.syneno.blackandwhite.LoveBlur.bean;

public class FramesBeans {
    String Frames;
    String Images;

    public FramesBeans(String Frames, String Images){
        this.Frames=Frames;
        this.Images=Images;
    }

    public String getFrames() {
        return Frames;
    }

    public void setFrames(String frames) {
        Frames = frames;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
