/*
 * Lets native code drive a TextInputView from any thread. Each setter is posted through the game
 * activity's runOnUiThread, and events from the view are forwarded to native methods. The
 * constructor posts creation of the view and its insertion next to the surface view, so view is
 * null until that task runs. getBounds and hasFocus check for null, while setters assume the view
 * exists. text mirrors the latest content, set both by setTextS and by every change event, so
 * getTextS answers without going to the UI thread.
 */
package com.ea.ironmonkey.textinputview;

import android.view.ViewGroup;

import com.ea.ironmonkey.GameActivity;

import java.nio.charset.Charset;

public class TextInputViewUiBridge implements ITextInputView {





    private static final String TAG = "osiris-android-textinput";

    /* native calls */
    private native void OnTextChanged(byte[] utf8str);
    private native void OnTextEditFinished();
    private native void OnTextFocusEvent();

    private final GameActivity activity;
    /**
     * Both fields are volatile because the UI thread writes them and callers on other threads read
     * them.
     */
    private volatile TextInputView view;
    private volatile String text = "";

    /**
     * The factory for native callers, which binds the bridge to the current GameActivity.
     */
    public static final ITextInputView createInstance() { return new TextInputViewUiBridge(GameActivity.GetInstance()); }
    TextInputViewUiBridge(final GameActivity activity) {
        this.activity = activity;

        _runOnUiThread(new Runnable() { public void run() {
            view = new TextInputView(activity, getEventsBridge());
            // The view is added to the parent of the game's surface view, where setBounds later
            // positions it.
            ViewGroup surface = (ViewGroup) activity.getSurfaceView().getParent();
            view.addViewToParent(surface);
        }});
    }
    /**
     * Only detaches the view, which unregisters its lifecycle callbacks in onDetachedFromWindow.
     * The bridge still keeps its reference.
     */
    public void destroy(){
        _runOnUiThread(new Runnable() { public void run() {
            view.removeViewFromParent();
        }});
    }

    // ITextInputView
    @Override public void setBounds(final int x, final int y, final int w, final int h) { _runOnUiThread(new Runnable() { public void run() {
        view.setBounds(x, y, w, h);
    }});}
    /**
     * Returns the view's own array when the view exists, or a new zero array before creation.
     */
    @Override public int[] getBounds() { return (view != null) ? view.getBounds() : new int[]{0,0,0,0}; }
    /**
     * text is set at once on the calling thread, so getTextS sees the new value before the UI task
     * runs. The resulting change event then sets it again.
     */
    @Override public void setTextS(final String text) { this.text=text; _runOnUiThread(new Runnable() { public void run() {
        view.setTextS(text);
    }});}
    @Override public String getTextS() { return text; }
    @Override public void setPrompt(final String prompt) { _runOnUiThread(new Runnable() { public void run() {
        view.setPrompt(prompt);
    }});}
    @Override public void setTextColor(final int col) { _runOnUiThread(new Runnable() { public void run() {
        view.setTextColor(col);
    }});}
    @Override public void setTextSize(final float size) { _runOnUiThread(new Runnable() { public void run() {
        view.setTextSize(size);
    }});}
    @Override public void setStyle(final int style) { _runOnUiThread(new Runnable() { public void run() {
        view.setStyle(style);
    }});}
    @Override public void focus() { _runOnUiThread(new Runnable() { public void run() {
        view.focus();
    }});}
    /**
     * Reads the view's focus directly from the calling thread, without posting to the UI thread.
     */
    @Override public boolean hasFocus() { return (view!=null && view.hasFocus()); }
    @Override public void unfocus() { _runOnUiThread(new Runnable() { public void run() {
        view.unfocus();
    }});}
    @Override public void enableAutoCorrect(final boolean enable) { _runOnUiThread(new Runnable() { public void run() {
        view.enableAutoCorrect(enable);
    }});}
    @Override public void enableAutoCapitalization(final boolean enable) { _runOnUiThread(new Runnable() { public void run() {
        view.enableAutoCapitalization(enable);
    }});}
    @Override public void setVisible(final boolean enable) { _runOnUiThread(new Runnable() { public void run() {
        view.setVisible(enable);
    }});}
    @Override public void setMaxLength(final int maxLength) { _runOnUiThread(new Runnable() { public void run() {
        view.setMaxLength(maxLength);
    }});}

    //events
    protected ITextInputViewEvents getEventsBridge(){
        ITextInputViewEvents events = new ITextInputViewEvents() {
            @Override
            public void OnTextChanged(String text) {
                // Stores the text before calling into native code, so a native callback that calls
                // getTextS already sees it.
                TextInputViewUiBridge.this.text = text;
                TextInputViewUiBridge.this.OnTextChanged(text.getBytes(Charset.forName("UTF-8")));
            }
            @Override public void OnTextFocusEvent() { TextInputViewUiBridge.this.OnTextFocusEvent();}
            @Override public void OnTextEditFinished() { TextInputViewUiBridge.this.OnTextEditFinished();}
        };
        return events;
    }

    //threading
    protected final void _runOnUiThread(Runnable task) {
        activity.runOnUiThread(task);
    }

}
