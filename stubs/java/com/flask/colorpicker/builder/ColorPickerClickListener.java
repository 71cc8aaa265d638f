// Stand-in for com.flask.colorpicker's ColorPickerClickListener: told the chosen colour when the
// stand-in dialog's positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
