// Stands in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar), which no registry here serves.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** The rating bar the layouts name; it behaves as BaseRatingBar. */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
