/*
 * Stand-in for the searchable spinner library, which no registry here serves: a plain Spinner,
 * usable from layout XML, whose title becomes the prompt of its choice dialog. Only what
 * RWHDetails calls is here.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
