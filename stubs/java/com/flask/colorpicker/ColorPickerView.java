// Stand-in for com.flask.colorpicker's ColorPickerView (served only by JitPack): holds only the
// wheel type the app names; the stand-in dialog draws the same swatch grid for any type.
package com.flask.colorpicker;

public final class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private ColorPickerView() {
    }
}
