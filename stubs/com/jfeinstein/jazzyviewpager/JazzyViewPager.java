package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * Stand-in for the JazzyViewPager library: a ViewPager that remembers the page object of each
 * position and turns the two pages in view as they scroll, here with the cube-out effect alone.
 */
public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        CubeOut
    }

    private TransitionEffect effect;
    private HashMap<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (effect != TransitionEffect.CubeOut) {
            return;
        }
        // The leaving page turns about its right edge, the coming page about its left edge.
        turn(objects.get(position), getWidth(), 90.0f * offset);
        turn(objects.get(position + 1), 0, -90.0f * (1.0f - offset));
    }

    private void turn(Object page, float pivotX, float degrees) {
        if (page instanceof View) {
            View view = (View) page;
            view.setPivotX(pivotX);
            view.setPivotY(view.getHeight() / 2.0f);
            view.setRotationY(degrees);
        }
    }
}
