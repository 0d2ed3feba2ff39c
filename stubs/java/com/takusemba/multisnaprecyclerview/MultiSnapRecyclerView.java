// Stand-in for com.takusemba:multisnaprecyclerview (not served by any registry): a RecyclerView whose snapping is done by androidx's LinearSnapHelper.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The library reads snap gravity and snap count from XML attributes; here they are ignored, and
 * LinearSnapHelper snaps the nearest item to the centre.
 */
public class MultiSnapRecyclerView extends RecyclerView {

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new LinearSnapHelper().attachToRecyclerView(this);
    }
}
