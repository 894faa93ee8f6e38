package jp.co.callalin.fmja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** The given R class of the user-test SDK and aapt agree: its layout inflates with its ids. */
    @Test
    public void givenRLayoutInflatesWithItsIds() {
        View view = View.inflate(RuntimeEnvironment.getApplication(), io.lorralor.sharedmodule.R.layout.mtk_shared_edittext_dialog_layout, null);
        assertTrue(view.findViewById(io.lorralor.sharedmodule.R.id.edit_text1) instanceof EditText);
        assertEquals(View.GONE, view.findViewById(io.lorralor.sharedmodule.R.id.edit_text2).getVisibility());
    }
}
