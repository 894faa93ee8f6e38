/*
 * A SurfaceView that routes accessibility and keyboard input. An AccessibilityWrapper is installed
 * as its accessibility delegate and gets first pick of hover, key and focus events, with the
 * SurfaceView handling used when the wrapper returns false. onCreateInputConnection hands the soft
 * keyboard a KeyboardInputConnection.
 */
package com.ea.ironmonkey;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.ViewCompat;

public class IsisSurfaceView extends SurfaceView
{
    private static final String TAG = "osiris-android";
    private AccessibilityWrapper m_AccessibilityWrapper = null;

    public IsisSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        m_AccessibilityWrapper = new AccessibilityWrapper(this);
        ViewCompat.setAccessibilityDelegate(this, m_AccessibilityWrapper);
    }
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttr)
    {
    	Log.v(TAG, "IsisSurfaceView::onCreateInputConnection");
    	// TYPE_NULL keeps the keyboard in a plain key mode without text suggestions;
    	// IME_ACTION_DONE makes the action key call performEditorAction, which
    	// KeyboardInputConnection turns into nativeOnTextDismiss.
    	outAttr.inputType = InputType.TYPE_NULL;
    	outAttr.actionLabel = null;
    	outAttr.imeOptions = EditorInfo.IME_ACTION_DONE;
    	
    	return new KeyboardInputConnection(this);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event)
    {
        if (m_AccessibilityWrapper.dispatchHoverEvent(event))
        {
            return true;
        }
        else
        {
            return super.dispatchHoverEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (m_AccessibilityWrapper.dispatchKeyEvent(event))
        {
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        // The base call runs first so the view's own focus state is updated before the wrapper
        // hears of the change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        m_AccessibilityWrapper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
}
