/*
 * Replacement for AlphaMaskLayout (not served by any registry): a FrameLayout with a
 * semi-transparent dark view behind its own children. showMask() shows the layout with the dark
 * view; hideMask() hides the dark view, and the whole layout when it has no children of its own.
 */
package com.zaaach.alphamasklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AlphaMaskLayout extends FrameLayout {
    private static final int MASK_COLOR = 0x99000000;

    private final View mask;

    public AlphaMaskLayout(Context context) {
        this(context, null);
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mask = new View(context);
        mask.setBackgroundColor(MASK_COLOR);
        mask.setVisibility(GONE);
        // Added first, so that children from XML are drawn over it.
        addView(mask, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMask() {
        setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }

    public void hideMask() {
        mask.setVisibility(GONE);
        if (getChildCount() <= 1) {
            setVisibility(GONE);
        }
    }
}
