/*
 * Tests a text input field that the engine thread creates, then check the Android view that
 * appears in the main layout, its focus and typing callbacks, and the game surface's own keyboard
 * connection. Each test calls start() first. Engine-side setup runs through onEngineThread and is
 * awaited, and idle() lets posted UI work finish before the view is inspected. The callback
 * assertions compare ordered lists from Engine.calls for the named callbacks only.
 */
package com.ea.ironmonkey.textinputview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.GameTest;
import jp.co.callalin.fmja.R;

public class TextInputTest extends GameTest {
    /** The engine lays a text field over the game; what the player types and the end of the edit reach the engine. */
    @Test
    public void overlayFieldReportsTextAndTheEndOfTheEdit() throws Exception {
        start();
        // The field is created and configured on the engine thread. The wait is capped at five
        // seconds, so a stuck thread fails the test instead of hanging it.
        ITextInputView field = onEngineThread(() -> {
            ITextInputView created = TextInputViewUiBridge.createInstance();
            created.setBounds(10, 20, 200, 40);
            created.setStyle(ITextInputView.TextInputStyleNumeric);
            created.setMaxLength(4);
            created.setPrompt("PIN");
            created.setTextS("12");
            return created;
        }).get(5, TimeUnit.SECONDS);
        // The bridge answers with the text at once, before the UI thread has built the view.
        assertEquals("12", field.getTextS());
        // Lets the posted UI work add the view to the layout; without it the child lookup below
        // could pick up some other view.
        idle();

        ViewGroup layout = game.findViewById(R.id.mainlayout);
        // The new field is taken as the last child of the main layout, so nothing else may be
        // added after it.
        TextInputView view = (TextInputView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("PIN", view.getHint().toString());
        // Numeric style gives a number input with suggestions switched off.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, view.getInputType());
        assertArrayEquals(new int[] {10, 20, 200, 40}, field.getBounds());
        // The bounds (10, 20, 200, 40) become layout params: the third value is the width (200)
        // and the second is the top margin (20).
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(20, params.topMargin);

        field.focus();
        idle();
        assertTrue(field.hasFocus());
        // Appending "345" to "12" would give "12345"; the max length of 4 set above cuts it to
        // "1234".
        view.append("345");
        assertEquals("1234", field.getTextS());
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The first change comes from setTextS("12") and precedes the focus event; Done then ends
        // the edit after the typed change.
        assertEquals(List.of("OnTextChanged 12", "OnTextFocusEvent", "OnTextChanged 1234", "OnTextEditFinished"),
                Engine.calls("OnTextChanged", "OnTextFocusEvent", "OnTextEditFinished"));

        ((TextInputViewUiBridge) field).destroy();
        // Removal is posted to the UI thread, so idle() must run before the view can be seen to be
        // gone (index -1).
        idle();
        assertEquals(-1, layout.indexOfChild(view));
    }

    /** A password field hides what the player types. */
    @Test
    public void passwordFieldHidesItsText() throws Exception {
        start();
        onEngineThread(() -> {
            ITextInputView created = TextInputViewUiBridge.createInstance();
            created.setStyle(ITextInputView.TextInputStylePassword);
            return created;
        }).get(5, TimeUnit.SECONDS);
        idle();
        ViewGroup layout = game.findViewById(R.id.mainlayout);
        TextInputView view = (TextInputView) layout.getChildAt(layout.getChildCount() - 1);
        // Password style is the text class with the password variation, and the transformation
        // method masks the shown characters.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, view.getInputType());
        assertTrue(view.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** The keyboard on the game surface itself: typed text, delete and Done go straight to the engine. */
    @Test
    public void surfaceKeyboardSendsKeysToTheEngine() {
        start();
        game.showKeyboard();
        idle();
        // Showing the keyboard moves focus to the surface view once the UI has idled.
        assertTrue(game.getSurfaceView().hasFocus());
        EditorInfo info = new EditorInfo();
        InputConnection keyboard = game.getSurfaceView().onCreateInputConnection(info);
        // TYPE_NULL tells the keyboard there is no editable buffer, so it sends plain text and key
        // actions.
        assertEquals(InputType.TYPE_NULL, info.inputType);
        keyboard.commitText("é", 1);
        // Deleting one character before the cursor reaches the engine as a backspace character,
        // and Done reaches it as a dismiss.
        keyboard.deleteSurroundingText(1, 0);
        keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("nativeOnTextInput é", "nativeOnTextInput \b", "nativeOnTextDismiss"),
                Engine.calls("nativeOnTextInput", "nativeOnTextDismiss"));
    }
}
