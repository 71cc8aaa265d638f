// Stand-in for com.flask.colorpicker's ColorPickerDialogBuilder (served only by JitPack): a small
// working colour dialog. build() gives an AlertDialog with a grid of swatches (density hues at full
// strength, then black, grey and white) and, when showColorEdit is on, a field with the selected
// colour's hex code. The selection starts at initialColor; tapping a swatch selects it (ringed) and
// tells the OnColorSelectedListener; the positive button tells the ColorPickerClickListener the
// selection, or the colour typed in the field if it parses.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selected = Color.WHITE;
    private int density = 12;
    private OnColorSelectedListener onColorSelectedListener;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;
    private EditText colorEdit;
    private View selectedSwatch;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selected = color;
        return this;
    }

    /**
     * The type is ignored and the grid is always the same, whereas the library picks its wheel
     * renderer from it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** The number of hues in the grid. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            if (colorEdit != null) {
                try {
                    selected = Color.parseColor(colorEdit.getText().toString().trim());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // allColors holds only the selected colour here; in the library it carries the colour
            // of every slot the picker was given.
            listener.onClick(dialog, selected, new Integer[]{selected});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 4, size / 2, 0);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        root.addView(grid);
        int[] colors = new int[density + 3];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        colors[density] = Color.BLACK;
        colors[density + 1] = Color.GRAY;
        colors[density + 2] = Color.WHITE;
        for (final int color : colors) {
            final View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setBackground(swatchDrawable(color, color == selected, size));
            swatch.setOnClickListener(v -> {
                select(swatch, color, size);
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(color);
                }
            });
            if (color == selected) {
                selectedSwatch = swatch;
            }
            grid.addView(swatch);
        }
        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setSingleLine(true);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(String.format("#%08X", selected));
            root.addView(colorEdit);
        }
        builder.setView(root);
        return builder.create();
    }

    private void select(View swatch, int color, int size) {
        if (selectedSwatch != null) {
            selectedSwatch.setBackground(swatchDrawable(selected, false, size));
        }
        selected = color;
        selectedSwatch = swatch;
        swatch.setBackground(swatchDrawable(color, true, size));
        if (colorEdit != null) {
            colorEdit.setText(String.format("#%08X", color));
        }
    }

    /** The colour with a thin grey edge, or when selected a thick ring that stands out from it. */
    private static GradientDrawable swatchDrawable(int color, boolean selected, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        boolean light = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 128;
        drawable.setStroke(selected ? size / 8 : 1, selected ? (light ? Color.BLACK : Color.WHITE) : Color.GRAY);
        return drawable;
    }
}
