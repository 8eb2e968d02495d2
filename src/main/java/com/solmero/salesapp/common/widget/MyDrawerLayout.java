/*
 * DrawerLayout that, while the session is logged in and the left drawer is open, lets touches in a
 * bottom-left area reach its children instead of intercepting them. The area's height and width
 * come from two dimension resources that each constructor reads once.
 */
package com.solmero.salesapp.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.solmero.salesapp.R;
import com.solmero.salesapp.net.ServiceContext;

public class MyDrawerLayout extends DrawerLayout {

    private float bannerHeight;

    private float menuWidth;

    public MyDrawerLayout(Context context) {
        super(context);
        readDimensions(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimensions(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readDimensions(context);
    }

    private void readDimensions(Context context) {
        // getDimension returns pixels as a float, the same unit as MotionEvent coordinates.
        bannerHeight = context.getResources().getDimension(R.dimen.menu_banner_height);
        menuWidth = context.getResources().getDimension(R.dimen.menu_width);
    }

    /**
     * Gravity.LEFT is absolute, so the rule follows the physical left drawer whatever the layout
     * direction.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ServiceContext.getInstance().isLoggedIn()) {
            if (isDrawerOpen(Gravity.LEFT)) {
                // While logged in and the left drawer is open, touches in the bottom bannerHeight
                // strip and left of menuWidth are not intercepted and go to the child. E.g. height
                // 1920, banner 200: y over 1720.
                if (ev.getY() > getHeight() - bannerHeight
                    && ev.getX() < menuWidth) {
                    return false;
                }
            }
        }
        // All other touches go through normal DrawerLayout handling, which may intercept them.
        return super.onInterceptTouchEvent(ev);
    }
}
