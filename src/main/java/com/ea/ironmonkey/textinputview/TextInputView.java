/*
 * An EditText that the game positions inside its parent and drives through ITextInputView,
 * reporting to the events listener given at construction. Each text change sends the whole text to
 * OnTextChanged. Done, Enter, Back before the IME, and a pause of the game activity each unfocus
 * the field and hide the keyboard, then fire OnTextEditFinished. Touching the field focuses it and
 * forces the keyboard open. OnTextFocusEvent fires only when showSoftInput reports the keyboard
 * was shown. Lifecycle callbacks are registered only while the view is attached to a window.
 */
package com.ea.ironmonkey.textinputview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ea.ironmonkey.GameActivity;

public class TextInputView extends EditText implements ITextInputView, Application.ActivityLifecycleCallbacks {
	private static final String TAG = "osiris-android-textinput";

	private final GameActivity gameActivity;
	private final ITextInputViewEvents textViewEvents;
	/**
	 * Holds the last x, y, width and height that setBounds stored, and starts at all zeros.
	 * getBounds returns this array itself.
	 */
	private final int[] bounds = new int[4];
	/**
	 * This is static, so it applies to every instance at once.
	 */
	public static boolean hideUnderSoftKeyboard = false;
	/**
	 * This is a fraction of the parent's height. With an 800-pixel parent and 0.75, any y above
	 * 600 is hidden and moved to 0.
	 */
	public static float hideUnderSoftKeyboardThreshold = 0.75f;

	TextInputView(GameActivity gameActivity, ITextInputViewEvents events) {
		super(gameActivity);
		this.gameActivity = gameActivity;
		textViewEvents = events;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundDrawable(null);
		setPadding(0,0,0,0);
		// Keeps the keyboard from switching to the full-screen extract editor, so the field stays
		// in place on screen.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setSingleLine();

		// Only afterTextChanged forwards. It runs for text set by setTextS as well as for typing.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				textViewEvents.OnTextChanged(s.toString());
			}
		});

		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only Done is consumed. Any other action returns false so the framework handles
				// it.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					unfocus();
					textViewEvents.OnTextEditFinished();
					return true;
				}

				return false;
			}
		});

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter is consumed on both down and up. Only the down event finishes editing, so
				// one press fires OnTextEditFinished once.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
						unfocus();
						textViewEvents.OnTextEditFinished();
					}
					return true;
				}
				else if(keyCode == KeyEvent.KEYCODE_BACK) {
					return false; // let the back event travel up the view tree
				}

				// Tab is swallowed, so it cannot move focus to another view. All other keys fall
				// through.
				return keyCode == KeyEvent.KEYCODE_TAB;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(gameActivity != null) {
			gameActivity.getApplication().registerActivityLifecycleCallbacks(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(gameActivity != null) {
			gameActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Pauses of other activities in the same application are ignored.
		if(activity == gameActivity) {
			unfocus();
			textViewEvents.OnTextEditFinished();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	@Override
	public void onActivityStarted(Activity activity) {}
	@Override
	public void onActivityResumed(Activity activity) {}
	@Override
	public void onActivityStopped(Activity activity) {}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override
	public void onActivityDestroyed(Activity activity) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// focus returns early when the field already has focus, so repeated touches neither
		// re-show the keyboard nor re-fire OnTextFocusEvent.
		focus(); // Focus this instance on touch event.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		// Back is taken before the IME sees it, so it ends editing and is consumed instead of only
		// closing the keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			unfocus(); // Unfocuses this instance.
			textViewEvents.OnTextEditFinished();
			return true;
		}
		return false;
	}

	public void addViewToParent(ViewGroup parent) {
		parent.addView(this);
	}

	public void removeViewFromParent() {
		ViewGroup parent = (ViewGroup)this.getParent();
		if(parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		if(hideUnderSoftKeyboard) {
			// Fields placed below the threshold would end up under the soft keyboard: hide them and move them to the top.
			if (getParent() != null && (y > (((ViewGroup) getParent()).getHeight() * hideUnderSoftKeyboardThreshold))) {
				// Alpha 0 leaves the view in the layout, unlike setVisible(false), which uses
				// GONE.
				setAlpha(0.0f);
				y = 0;
			}
			else {
				setAlpha(1.0f);
			}
		}

		// The layout is rebuilt only when a value differs. The stored y is the adjusted one, so a
		// hidden field records 0.
		if(x != bounds[0] || y != bounds[1] || w != bounds[2] || h != bounds[3]) {
			bounds[0] = x;
			bounds[1] = y;
			bounds[2] = w;
			bounds[3] = h;

			// Without a parent the values are still stored. A later call with the same values then
			// skips the layout, so they are never applied.
			if(getParent() != null) {
				// The size is w by h, with left and top margins from the parent's top-left corner,
				// which puts the field's corner at pixel (x, y).
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(w, h);
				layout.leftMargin = x;
				layout.topMargin = y;
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				setLayoutParams(layout);
			}
		}
	}

	@Override
	public int[] getBounds() {
		return bounds;
	}

	@Override
	public void setTextS(String str) {
		setText(str);
		// Puts the cursor after the new text. Because its length is read here, str must not be
		// null.
		setSelection(str.length());
	}

	@Override
	public String getTextS() {
		return getText().toString();
	}

	@Override
	public void setPrompt(String prompt) {
		setHint(prompt);
	}

	@Override
	public void setTextColor(int col) {
		super.setTextColor(col);
	}

	@Override
	public void setTextSize(float size) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		gameActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The size is divided by scaledDensity and applied in points. For example, size 24 at
		// scaledDensity 2 gives 12 pt.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PT, size / displayMetrics.scaledDensity);
	}

	/**
	 * enableAutoCorrect, enableAutoCapitalization and setMaxLength add flags to the current input
	 * type, so they must be called after setStyle.
	 */
	@Override
	public void setStyle(int style) {
		switch(style) {
			// Numeric and Password get their own types. Every other style, Email included, becomes
			// plain text, and all earlier flags are dropped.
			case ITextInputView.TextInputStyleNumeric: setInputType(InputType.TYPE_CLASS_NUMBER); break;
			case ITextInputView.TextInputStylePassword: setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); break;
			default: setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	@Override
	public void focus() {
		if(!hasFocus()) {
			boolean didReceiveFocus = this.requestFocus();
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard without a user tap. The focus event depends only on
			// this result, not on whether requestFocus succeeded.
			boolean didShowSoftInput = imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
			Log.v(TAG, "focus, didShowSoftInput:'" + Boolean.toString(didShowSoftInput) + "' didReceiveFocus: '" + Boolean.toString(didReceiveFocus) + "'" );
			if(didShowSoftInput) {
				textViewEvents.OnTextFocusEvent();
			}
		}
	}
	@Override
	public void unfocus() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden and focus cleared whether or not this field held focus.
		boolean didHideSoftInput = imm.hideSoftInputFromWindow(getWindowToken(), 0);
		Log.v(TAG, "unfocus didHideSoftInput: " + Boolean.toString(didHideSoftInput));

		clearFocus();
	}
	@Override
	public void enableAutoCorrect(boolean enable) {
		int input = getInputType();
		// Toggles a single flag on the current type, so the class and other flags set earlier are
		// kept.
		setInputType(enable ?  (input | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) : (input & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT));
	}
	@Override
	public void enableAutoCapitalization(boolean enable) {
		int input = getInputType();
		// The flag is CAP_WORDS, which capitalizes the first letter of each word.
		setInputType(enable ?  (input | InputType.TYPE_TEXT_FLAG_CAP_WORDS) : (input & ~InputType.TYPE_TEXT_FLAG_CAP_WORDS));
	}
	@Override
	public void setVisible(boolean enable) {
		setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	@Override
	public void setMaxLength(int maxLength) {
		// A negative limit replaces all filters with none. Zero or more installs a single length
		// filter and turns on no-suggestions. A later negative call leaves the no-suggestions flag
		// set.
		if(maxLength < 0) {
			setFilters(new InputFilter[] {});
		}
		else {
			setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
			setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}
}
