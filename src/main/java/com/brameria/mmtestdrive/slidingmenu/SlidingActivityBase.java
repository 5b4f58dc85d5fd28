/*
 * Declares what an activity hosting a SlidingMenu must offer: three ways to set the behind
 * content, access to the menu itself, calls to toggle or show content and menus, and an action-bar
 * sliding switch.
 */
package com.brameria.mmtestdrive.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

    public void setBehindContentView(int layoutResID);
    public void setBehindContentView(View view);
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public SlidingMenu getSlidingMenu();
    public void toggle();
    public void showContent();
    public void showMenu();
    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
