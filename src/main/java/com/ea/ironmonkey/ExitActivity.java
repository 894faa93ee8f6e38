/*
 * Ends the app by starting this activity in a fresh task that clears the existing one, then
 * finishing it at once.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class ExitActivity extends Activity
{
    public static final String TAG = "osiris-android";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.v(TAG, "ExitActivity::onCreate");
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On Lollipop and later the task is also removed from the recents list; older versions
            // only finish the activity.
            finishAndRemoveTask();
        }
        else
        {
            finish();
        }
    }

    public static void exitApplication(Context context)
    {
        Log.v(TAG, "ExitActivity::exitApplication");
        Intent intent = new Intent(context, ExitActivity.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes the
        // activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
