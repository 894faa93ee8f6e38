/*
 * Bridges soft-keyboard input to native code. Committed text goes to nativeOnTextInput as is, a
 * delete becomes the string "\b", and the editor action calls nativeOnTextDismiss. On API 14 and
 * later, getEditable returns a SpannableStringBuilder subclass holding only the latest insertion
 * or a single "/" placeholder, so the keyboard has a character to delete and keeps sending delete
 * requests. Key events are handled here: down events go to the host Activity's onKeyDown, while up
 * events become text or a backspace and, except for delete, also go to onKeyUp.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class KeyboardInputConnection extends BaseInputConnection
{
    private static final String TAG = "osiris-android-textinput";
    
    private View m_View;
    
    // Editable handed to the IME; it always keeps one placeholder character
    // so that delete presses still reach us.
    Editable myEditable = null;
    
    
    public KeyboardInputConnection(View targetView)
    {
        // The true flag declares a full editor, which is why getEditable is overridden below.
        super(targetView, true);
        m_View = targetView;
    }
    
    @Override
    public Editable getEditable()
    {
    	// Below API 14 the base class's editable is used unchanged.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
            if (myEditable == null)
            {
                myEditable = new EditableAccomodatingLatinIMETypeNullIssues(ONE_UNPROCESSED_CHARACTER);
                // The cursor sits after the placeholder at position 1, so a backspace has one
                // character to its left.
                Selection.setSelection(myEditable, 1);
            }
            else if (myEditable.length() == 0)
            {
                // Refills the placeholder once the editable has been emptied.
                myEditable.append(ONE_UNPROCESSED_CHARACTER);
                Selection.setSelection(myEditable, 1);
            }
            return myEditable;
    	}
    
        // On older versions (prior to 4.0), just pass through.
        return super.getEditable();
    }
    
    @Override
    public boolean deleteSurroundingText(final int leftLength, final int rightLength)
    {
        Log.v(TAG, "deleteSurroundingText("+ leftLength + ", " + rightLength + ")");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Only a one-character backspace, (1, 0), is translated; other ranges go to the base
            // implementation and reach native code only through the editable.
            if ( (leftLength == 1) && (rightLength == 0) )
            {
            	// The backspace goes to native code directly, then a DEL down and up pair is
            	// dispatched through the base class to the view; true is returned only if both
            	// were sent.
            	nativeOnTextInput("\b");
                if ( super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                     super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)) )
                    return true;
                else
                    return false;
            }
        }
        
        return super.deleteSurroundingText(leftLength, rightLength);
    }
    
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition)
    {
        Log.v(TAG, "commitText("+ text.toString() + ")");
        // Forwarded before the base commit, which then updates the editable through the replace
        // override.
        nativeOnTextInput(text.toString());
        return super.commitText(text, newCursorPosition);
    }
    
    @Override
    public boolean performEditorAction(int actionCode)
    {
        Log.v(TAG, "performEditorAction(" + actionCode + ")");
        
        // Returns true to mark the action handled without running the base handling.
        nativeOnTextDismiss();
        return true;
    }
    
    @Override
    public boolean sendKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Contexts that are not an Activity get no key callback.
            if (m_View != null && m_View.getContext() != null)
            {
                if (m_View.getContext() instanceof Activity)
                    ((Activity)m_View.getContext()).onKeyDown(keyCode, event);
            }
        }
        else if (event.getAction() == KeyEvent.ACTION_UP)
        {
            // delete is forwarded to native code as a backspace character
            if ( keyCode == KeyEvent.KEYCODE_DEL )
            {
                // A DEL up reaches native code only as "\b" and is not passed to onKeyUp, while
                // the DEL down still went to onKeyDown.
                nativeOnTextInput("\b");
            }
            else
            {
                // getUnicodeChar gives 0 for keys with no character, such as arrows, and those are
                // not sent as text.
                char unicodeChar = (char)event.getUnicodeChar();

                // only forward keys that map to a character
                if ( unicodeChar != '\0' )
                {
                    nativeOnTextInput(""+unicodeChar);
                }
                
                if (m_View != null && m_View.getContext() != null)
                {
                    if (m_View.getContext() instanceof Activity)
                        ((Activity)m_View.getContext()).onKeyUp(keyCode, event);
                }
            }
        }
        // Returns true for every event, including actions other than down and up, so the base
        // dispatch never runs.
        return true;
    }
    
    // Placeholder character kept in the editable so the IME always has something to delete.
    private static CharSequence ONE_UNPROCESSED_CHARACTER = "/"; 
    
    /**
     * Editable that keeps no history: each insertion replaces all content and each deletion resets
     * it to the placeholder.
     */
    private class EditableAccomodatingLatinIMETypeNullIssues extends SpannableStringBuilder
    {
        EditableAccomodatingLatinIMETypeNullIssues(CharSequence source)
        {
            super(source);
        }
        
        @Override
        public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend)
        {
            // Insertion: drop the old content and keep only the new text
            if(tbend > tbstart)
            {
                // Example: with "/" present and "a" inserted at 1, the content becomes "a", not
                // "/a".
                super.replace(0, length(), "", 0, 0);
                return super.replace(0, 0, tb, tbstart, tbend);
            }
            // Deletion: reset the content to the placeholder character
            else if( (end > start) )
            {
                // Example: deleting the "a" leaves "/" again, so the next backspace still has
                // something to remove.
                super.replace(0, length(), "", 0, 0);
                return super.replace(0, 0, ONE_UNPROCESSED_CHARACTER, 0, 1);
            }

            // An edit that neither inserts nor removes anything is applied as given.
            return super.replace(start, end, tb, tbstart, tbend);
        }
    }

    /**
     * Receives each committed string, each typed character, or "\b" for a delete.
     */
    public native void nativeOnTextInput(String text);

    public native void nativeOnTextDismiss();
}
