/*
 * Declares a single-line text field that callers place by pixel bounds, fill and read, style,
 * limit in length and move focus to or from. Listeners get focus, text-change and edit-finished
 * callbacks through the nested events interface.
 */
package com.ea.ironmonkey.textinputview;

public interface ITextInputView {
	interface ITextInputViewEvents {
		public void OnTextFocusEvent();
		public void OnTextChanged(String text);
		public void OnTextEditFinished(); //NOTE: This must fire after OnTextChanged to ensure we have all the text.
	}

	/**
	 * Bounds are x, y, width and height, in the same order that getBounds returns them.
	 */
	void setBounds(int x, int y, int w, int h);
	int[] getBounds();

	void setTextS(String str);
	String getTextS();

	void setPrompt(String prompt);
	void setTextColor(int col);
	void setTextSize(float size);

	void setStyle(int style);
	void focus();
	boolean hasFocus();
	void unfocus();

	void enableAutoCorrect(boolean enable);
	void enableAutoCapitalization(boolean enable);

	void setVisible(boolean enable);
	void setMaxLength(int maxLength);

	/* TEXT STYLE */
	int TextInputStyleDefault   = 0;
	int TextInputStyleEmail		= 1;
	int TextInputStyleNumeric	= 2;
	int TextInputStylePassword	= 3;
	int TextInputStyleURL		= 4;
}
