/*
 * Confirmation dialog that reuses the generic class-confirm layout with its own title and message,
 * then reports acceptance through a single callback. The listener is passed in the constructor and
 * is called only from the accept button; cancel closes the dialog without calling it.
 */
package com.taltenex.atom.moduleclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taltenex.atom.R;

/**
 * Asks the member to confirm that they take a reserved online or on-demand class.
 */
public class AssistantUpdateDialog extends Dialog {

    private OnAcceptListener listener;

    public interface OnAcceptListener {
        void onAccept();
    }

    public AssistantUpdateDialog(FragmentActivity activity, OnAcceptListener listener) {
        super(activity, R.style.dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_class_confirm);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_assistant_update);
        ((TextView) findViewById(R.id.txtBody)).setText(R.string.msg_assistant_update);
        findViewById(R.id.cancel).setOnClickListener(v -> this.dismiss());
        findViewById(R.id.accept).setOnClickListener(v -> {
            // Dismisses before calling back, so the dialog is already closing if the listener
            // opens another screen or dialog.
            this.dismiss();
            this.listener.onAccept();
        });
    }
}
