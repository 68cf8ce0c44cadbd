/*
 * Full-screen guide that moves through five images, one per tap. After the last image, the next
 * tap records "first_load" as true through SPManager and closes the guide.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.SPManager;

public class StepDialog extends Dialog {
    /**
     * Number of taps handled so far, which is also the index of the next image to display.
     */
    private int step = 0;
    private int[] IMAGES = {R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step5, R.drawable.step6};
    private RelativeLayout mRlContainer;

    public StepDialog(Context context) {
        super(context, R.style.dialog_full);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uiguide);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_guide_container);
        mRlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: taps 1 to 5 show IMAGES[0] to IMAGES[4] and raise step to 5; the sixth
                // tap saves the flag and dismisses. The bound 5 equals IMAGES.length, so the index
                // never runs past the array.
                if (step < 5) {
                    mRlContainer.setBackgroundResource(IMAGES[step]);
                    step++;
                } else {
                    SPManager.putBoolean(getContext(), "first_load", true);
                    dismiss();
                }
            }
        });
    }

}
