// Stand-in for com.flask.colorpicker's OnColorSelectedListener: told each colour tapped in the stand-in dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
