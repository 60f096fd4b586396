/*
 * Gives each radio button a background by its place once the group is inflated: first, middle and
 * last child each get their own resource ID, written as a number. A lone button gets a fourth ID,
 * and a group with no children is left unchanged.
 */
package com.selvilia.xyword2000library.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();

        // Two children get only the first and last backgrounds, since the middle loop does not
        // run.
        int count = super.getChildCount();
        if (count > 1) {
            // first, middle and last button backgrounds
            super.getChildAt(0).setBackgroundResource(2131231272);
            for (int i=1; i<count-1; ++i) {
                super.getChildAt(i).setBackgroundResource(2131231273);
            }
            super.getChildAt(count-1).setBackgroundResource(2131231274);
        } else if (count == 1) {
            //for a single one button
            super.getChildAt(0).setBackgroundResource(2131231259);
        }
    }
}
