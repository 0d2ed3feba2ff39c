/*
 * Wraps an inflated alarm row: it sets bold typefaces on the label and value, forwards taps on the
 * value to an OnEvent listener, and switches the value's background to the red shadow when in
 * error.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

public class EltAlarm {
    View root;
    public TextView tv_libelle;
    public TextView tv_value;
    LinearLayout valueLayout;
    protected OnEvent onEventData = null;

    public EltAlarm(View v, MainActivity ma) {
        this.root = v;

        // An empty click listener makes the row clickable, so taps on it are consumed instead of
        // reaching views behind it.
        this.root.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });

        tv_libelle = root.findViewById(R.id.tv_libelle);
        tv_value = root.findViewById(R.id.tv_value);
        valueLayout = root.findViewById(R.id.ll_value);

        tv_libelle.setTypeface(ma.mf.getDefautBold());
        tv_value.setTypeface(ma.mf.getDefautBold());

        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener from setOnEvent has to be set before the value can be tapped.
                onEventData.onClickValue();
            }
        });
    }

    public void setInError(boolean inError) {
        valueLayout.setBackgroundResource(inError?R.drawable.my_shadow_rounded_red:R.drawable.my_shadow_rounded);
    }

    public void setOnEvent(OnEvent onEventData) {
        this.onEventData = onEventData;
    }

    public interface OnEvent {
        void onClickValue();
    }
}
