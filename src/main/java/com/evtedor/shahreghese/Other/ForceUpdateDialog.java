/*
 * Dialog with no title that cannot be dismissed by back or outside taps and offers two choices.
 * One closes it; the other opens the app's rating page through Utils and then closes it.
 */
package com.evtedor.shahreghese.Other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evtedor.shahreghese.R;

public class ForceUpdateDialog extends Dialog {
    LinearLayout lCancel_force_update,lUpdate_force;
    public ForceUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_force_update_dialog);
        // Back press and outside taps no longer close it, so only the two buttons, which call
        // cancel(), can.
        setCancelable(false);
        lCancel_force_update = findViewById(R.id.lCancel_force_update);
        lUpdate_force = findViewById(R.id.lUpdate_force);
        lCancel_force_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForceUpdateDialog.this.cancel();
            }
        });
        lUpdate_force.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating page with the dialog's own context before closing itself.
                Utils.openAppRating(ForceUpdateDialog.this.getContext());
                ForceUpdateDialog.this.cancel();
            }
        });

    }
}
