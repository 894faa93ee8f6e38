/*
 * Static entry points for the boot sequence that wrap the splash-screen helpers. They play a video
 * into the bootflowVideo view, pause, resume and destroy it, report whether it finished, and show
 * either a required or a suggested update popup. Pause, resume and destroy act on the Video
 * instance that ShowVideo creates and do nothing when there is none. Pause and resume also do
 * nothing until that video has started.
 */
package jp.co.callalin.fmja;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.ea.SplashScreen.UpdateRequired;
import com.ea.SplashScreen.UpdateSuggested;
import com.ea.SplashScreen.Video;

public class FifaBootFlow
{
	private static final String LOG_TAG = "FifaBootFlow";
	private static FifaMainActivity mActivity;
	static private final int mAnimNum = 2;
	static private int mAnimCurNum = 0;
	static private ImageView mImgView;
	
	/** Show video file. */
	public static void ShowVideo(Activity activity, FifaMainActivity mainActivity)
	{
		// Builds an android.resource URI inside the app's own package.
		String videoUri = "android.resource://" + activity.getPackageName() + "/2131755011";
		Video _video = Video.CreateInstance(mainActivity);
		_video.showVideo(videoUri, R.id.bootflowVideo);
	}

	public static void PauseVideo()
	{
		if (Video.GetInstance() != null && 
			true == Video.GetInstance().isVideoStarted())
			Video.GetInstance().pauseVideo();
	}

	public static void ResumeVideo()
	{
		if (Video.GetInstance() != null && 
			true == Video.GetInstance().isVideoStarted())
			Video.GetInstance().resumeVideo();
	}

	public static void DestroyVideo()
	{
		if (Video.GetInstance() != null)
			Video.GetInstance().destroyVideo();
	}

	public static boolean IsVideoCompleted()
	{
		// Static check that does not need a Video instance, unlike the methods above.
		return Video.isVideoCompleted();
	}

	public static void SendWarningPopup(FifaMainActivity Activity, 
			String title, String message, boolean useForcedUpgradePopup, String linkURL, String caution) 
	{
		// A forced upgrade uses UpdateRequired with title, message and link. Otherwise
		// UpdateSuggested is used, and it also takes the caution text.
		if (useForcedUpgradePopup == true) {
			UpdateRequired mPopup = UpdateRequired.CreateInstance(Activity);
			mPopup.Update(title, message ,linkURL);
		} else {
			UpdateSuggested mPopup = UpdateSuggested.CreateInstance(Activity);
			mPopup.Update(title, message, linkURL, caution);
		}
	}

	public static void DismissDolphinPopup(FifaMainActivity activity)
	{
		Log.d(LOG_TAG, "do nothing when DismissDolphinPopup: ");
	}

	public static void InitSupersonic()
	{
	}
}
