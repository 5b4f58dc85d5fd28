/*
 * Wraps every content and menu view set on the activity in one SlidingMenu. That SlidingMenu
 * becomes the window content the first time either view is set, and the activity passes its open,
 * close and toggle calls on to it. The int and View overloads inflate the layout, or add
 * match-parent params, and then fall through to the three-argument forms.
 */
package com.brameria.mmtestdrive.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * 带侧滑菜单的FragmentActivity：setBehindContentView 设置菜单，setContentView 设置内容，
 * 两者都放在同一个 SlidingMenu 里，所以 findViewById 能找到两边的View。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so setContentView and setBehindContentView only work after a
		// subclass has called super.onCreate.
		mSlidingMenu = new SlidingMenu(this);
	}

	/** SlidingMenu 第一次用到时作为Activity的根View */
	private void attachSlidingMenu() {
		// The parent check keeps the SlidingMenu from being attached a second time when both
		// content and menu are set.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// attachToRoot is false, so the view is added only through setContent, and the
		// match-parent params of the next overload replace the inflated ones.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		mSlidingMenu.setContent(view, params);
		attachSlidingMenu();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mSlidingMenu.setMenu(view, layoutParams);
		attachSlidingMenu();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * 只有一个菜单，没有第二菜单可开，什么也不做
	 */
	@Override
	public void showSecondaryMenu() {
	}

	/**
	 * 菜单放在内容区里，标题栏始终不随内容滑动，所以这个开关不起作用
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
