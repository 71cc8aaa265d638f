package com.syneno.blackandwhite.LoveBlur.textviewBubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog that edits the text of a text bubble: an EditText filled with the bubble's current text
 * and a Done button that hands the new text to the CompleteCallBack and closes the dialog.
 */
public class BubbleInputDialog extends Dialog {

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str);
    }

    private final EditText editText;
    private TextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        editText = new EditText(context);
        layout.addView(editText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnDone = new Button(context);
        btnDone.setText("Done");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the bubble given to setBubbleTextView, so the callback knows which
                // view to update.
                completeCallBack.onComplete(bubbleTextView, editText.getText().toString());
                dismiss();
            }
        });
        layout.addView(btnDone);
        setContentView(layout);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /** The bubble to edit; the EditText starts with its current text. */
    public void setBubbleTextView(TextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        editText.setText(bubbleTextView.getText());
        // Puts the cursor after the existing text, so typing appends to it.
        editText.setSelection(editText.length());
    }
}
