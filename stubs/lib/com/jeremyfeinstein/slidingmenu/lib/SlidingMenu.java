package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for Jeremy Feinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which
 * no registry serves: a menu view behind the activity's content that slides in from the left.
 * attachToActivity moves the content into it; showing the menu moves the content aside by the
 * menu's width (the screen less the behind offset) and shows the menu. Touch sliding is left out;
 * the menu opens and closes from code.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind, above;
	private final View shadow;
	private int mode, touchMode, behindOffset;
	private float fadeDegree;
	private boolean slidingEnabled = true, menuShowing;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		shadow.setVisibility(View.GONE);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setShadowDrawable(int drawableRes) {
		shadow.setBackgroundResource(drawableRes);
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Whether the user may slide the menu open (touch sliding is not part of this stand-in). */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Closes the menu and shows the content. */
	public void showContent() {
		if (!menuShowing)
			return;
		menuShowing = false;
		behind.setVisibility(View.GONE);
		shadow.setVisibility(View.GONE);
		above.setTranslationX(0);
		shadow.setTranslationX(0);
		if (closedListener != null)
			closedListener.onClosed();
	}

	/** Opens the menu; the content moves aside by the menu's width. */
	public void showMenu(boolean animate) {
		if (menuShowing)
			return;
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		shadow.setVisibility(View.VISIBLE);
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		above.setTranslationX(menuWidth);
		shadow.setTranslationX(menuWidth - shadow.getLayoutParams().width);
		if (openedListener != null)
			openedListener.onOpened();
	}
}
