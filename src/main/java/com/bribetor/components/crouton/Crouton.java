package com.bribetor.components.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short message bar shown at the top of a view group of the screen (the one with the given id,
 * else the whole content) and removed again after the configured duration. A new crouton in the
 * same group takes the place of the one shown there.
 */
public final class Crouton {

	private static final List<Crouton> SHOWING = new ArrayList<Crouton>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final CharSequence text;
	private final Style style;
	private final int viewGroupResId;
	private Configuration configuration = Configuration.DEFAULT;
	private TextView view;
	private ViewGroup parent;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private Crouton(Activity activity, CharSequence text, Style style, int viewGroupResId) {
		this.activity = activity;
		this.text = text;
		this.style = style;
		this.viewGroupResId = viewGroupResId;
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style, int viewGroupResId) {
		return new Crouton(activity, text, style, viewGroupResId);
	}

	public static void showText(Activity activity, CharSequence text, Style style, int viewGroupResId) {
		makeText(activity, text, style, viewGroupResId).show();
	}

	public Crouton setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		return this;
	}

	public void show() {
		View target = activity.findViewById(viewGroupResId);
		parent = target instanceof ViewGroup ? (ViewGroup) target
				: (ViewGroup) activity.findViewById(android.R.id.content);
		for (Crouton other : new ArrayList<Crouton>(SHOWING)) {
			if (other.parent == parent) {
				other.hide();
			}
		}
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(style.textColor);
		view.setBackgroundColor(style.backgroundColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		if (parent instanceof FrameLayout) {
			parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		} else if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			parent.addView(view, lp);
		} else {
			parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		SHOWING.add(this);
		HANDLER.postDelayed(hideRunnable, configuration.durationInMilliseconds);
	}

	private void hide() {
		HANDLER.removeCallbacks(hideRunnable);
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		SHOWING.remove(this);
	}

	/**
	 * Removes every crouton on screen and the pending removals.
	 */
	public static void cancelAllCroutons() {
		for (Crouton crouton : new ArrayList<Crouton>(SHOWING)) {
			crouton.hide();
		}
	}
}
