/*
 * Gives each radio button in the group a segment background from the app's drawables, chosen by
 * its place: left for the first, middle for inner ones, and right for the last. A single button
 * gets a stand-alone background, and an empty group is left as it is.
 */
package com.selvilia.xyword2000library.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.selvilia.xyword2000library.R;

/**
 * Original version of SegmentedRadioGroup.
 */
public class OriginalSegmentedRadioGroup extends RadioGroup
{
    public OriginalSegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();

        // Runs after inflation, so all buttons from the layout are already children.
        int count = super.getChildCount();
        if (count > 1) {
            // set background
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_bg_left);
            for (int i=1; i<count-1; ++i)
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_bg_middle);
            super.getChildAt(count-1).setBackgroundResource(R.drawable.segment_bg_right);
        } else if(count==1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_bg);
        }
    }
}
