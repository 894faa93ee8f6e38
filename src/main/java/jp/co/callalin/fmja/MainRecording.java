/*
 * Captures the screen through MediaProjection, either as a video recorded into a temporary file
 * and then published to shared storage, or as a single PNG snapshot cropped to a caller-given
 * rectangle. Init stores the activity, looks up AVC and AAC encoders in the background and
 * registers a receiver for permission results. startRecording and takeScreenSnapshot check runtime
 * permissions, asking for them by broadcast when they are missing. Once permissions pass, they
 * launch the system consent dialog with startActivityForResult. onStartCommand then reads
 * resultCode, data and requestCode extras to start either the recorder or a snapshot thread. All
 * state lives in static fields, so every instance and every anonymous callback shares the same
 * recorder, paths and callbacks.
 */
package jp.co.callalin.fmja;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.ea.nimble.Utility;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The service only reaches the activity through the static mActivityCtx, so Init must have run
 * before any other method that touches it.
 */
public class MainRecording extends Service {
	private static final String TAG = "MainRecording";
	private static final boolean Verbose = false;
	/**
	 * Recording uses two codes: 0x1112 for the runtime permission request and 0x1111 for the
	 * consent dialog. Snapshots use 0x1113 for both steps.
	 */
	private static final int REQUEST_CAPTURE_SCREEN_MEDIA_PROJECTION = 0x1111;
	private static final int REQUEST_CAPTURE_SCREEN_PERMISSIONS = 0x1112;
	private static final int REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION = 0x1113;
	private static String mReqPermissionText;
	private static String mRecordingFailedText;
	private static String mVideoSavingDir;
	/**
	 * Fixed name inside the saving directory. onStartCommand deletes any leftover copy before a
	 * new recording starts.
	 */
	private static String mTmpVideoFilePath;
	/**
	 * Holds a filesystem path, or a content URI string on the MediaStore route. It is reset to
	 * null by startRecording, stopRecording and at the start of each store attempt, so it is
	 * non-null only after a successful store.
	 */
	private static String mFormerVideoFilePath;
	private static boolean mUseMediaStore;
	private static String mSnapshotFilePath;
	/**
	 * Crop rectangle in the coordinates of the area-sized bitmap, computed by takeScreenSnapshot
	 * and used by the snapshot thread.
	 */
	private static int mSnapshotX;
	private static int mSnapshotY;
	private static int mSnapshotWidth;
	private static int mSnapshotHeight;
	private static Activity mActivityCtx;
	private static MediaProjectionManager mMediaProjectionManager;
	private static ScreenAudioRecorder mRecorder;
	/**
	 * Set by stop() while a consent dialog was launched. The snapshot thread then waits 500 ms
	 * before capturing, and the flag is also handed to each new recorder.
	 */
	private static boolean mRequestPermissionDlgPopup;

	/**
	 * The codec arrays are filled later on the main thread, so a startRecording call that arrives
	 * before the AVC lookup finishes fails at once with Done(false).
	 */
	public void Init(Activity activityCtx, String	reqPermissionText, String	recordingFailedText, String	videoSavingDir) {
		mActivityCtx = activityCtx;
		mReqPermissionText = reqPermissionText;
		mRecordingFailedText = recordingFailedText;
		mVideoSavingDir = videoSavingDir;

		if (isSupported()) {
			mMediaProjectionManager = (MediaProjectionManager) mActivityCtx.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// Names keep the order of MediaCodecList, and getSelectedVideoCodec and
			// getSelectedAudioCodec take the first entry of each.
			findEncodersByTypeAsync(MediaFormat.MIMETYPE_VIDEO_AVC, new IFindCodecCallback() {
				@Override
				public void onResult(MediaCodecInfo[] infos) {
					mVideoCodec = codecInfoNames(infos);
				}
			});
			findEncodersByTypeAsync(MediaFormat.MIMETYPE_AUDIO_AAC, new IFindCodecCallback() {
				@Override
				public void onResult(MediaCodecInfo[] infos) {
					mAudioCodec = codecInfoNames(infos);
				}
			});
		}

		// From Android 11 (R) the file is published through MediaStore, so no storage permission
		// is requested and the temp file lives in the app's external cache.
		mUseMediaStore = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
		// Must follow the line above, because getSavingDir chooses its directory from
		// mUseMediaStore.
		mTmpVideoFilePath = getSavingDir().getAbsolutePath() + "/" + "tmp.capture";


		// The receiver is static, so it is registered only once however many times Init runs,
		// until onDestroy unregisters it.
		if (mRequestPermissionsResultReceiver == null) {
            Utility.registerReceiver("nimble.notification.request.permissions.result", mRequestPermissionsResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent i) {
                    // The extras carry parallel permissions and grantResults arrays plus the
                    // request code, which are passed through unchanged.
                    Bundle args = i.getExtras();
                    int requestCode = args.getInt("requestCode");
                    String[] permissions = args.getStringArray("permissions");
                    int[] grantResults = args.getIntArray("grantResults");
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but getMainRecording always hands back this same service
		// instance.
		return new MainRecordingBinder();
	}

	@Override
	public void onDestroy() {
		// Unregistering clears the static receiver field, so a later Init registers a fresh one.
		stopRecording();

		if (mRequestPermissionsResultReceiver != null) {
			Utility.unregisterReceiver(mRequestPermissionsResultReceiver);
			mRequestPermissionsResultReceiver = null;
		}

		stopForeground(true);
		stopSelf();

		super.onDestroy();
	}

	/**
	 * Results arrive through AsyncTask.onPostExecute on the main thread. The array is null when
	 * the codec lookup throws.
	 */
	private interface IFindCodecCallback {
		void onResult(MediaCodecInfo[] infos);
	}

	/**
	 * Done(true) is sent only from the recorder start callback. Every failure branch in
	 * onStartCommand, a denied permission result, and CancelRequest send Done(false).
	 */
	public interface RecordingPermissionCallback {
		void Done(boolean acquiredPermission);
	}
	private static RecordingPermissionCallback mAquiredPermissionCB;

	/**
	 * Receives mSnapshotFilePath on success and null on any failure. Most calls come from the
	 * background snapshot thread.
	 */
	public interface SnapshotCallback {
		void Done(String file_path);
	}
	private static SnapshotCallback mSnapshotCallback;

	public class MainRecordingBinder extends Binder {
		public MainRecording getMainRecording() { return MainRecording.this; }
	}

	private static BroadcastReceiver mRequestPermissionsResultReceiver;
    private static final int FOREGROUND_ID = 9999;
	private static final String CHANNEL_ID = "recording.channel.Id";
	private static String[] mVideoCodec;
	private static String[] mAudioCodec;
	/**
	 * Set once a consent intent has been launched and cleared by startRecording and
	 * takeScreenSnapshot. stop() reads it to decide whether to set mRequestPermissionDlgPopup.
	 */
	private static boolean mRequestPermissionIntent;
	/**
	 * The caller-given capture area. When it differs from the real screen size, the snapshot is
	 * first cropped down to it.
	 */
	private static int mDisplayWidth;
	private static int mDisplayHeight;

	/**
	 * MediaProjection exists from API 21 (Lollipop). Below that, Init never creates the projection
	 * manager, so the capture intents are never launched.
	 */
	public boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public void startRecording(RecordingPermissionCallback aquiredPermissionCallback) {
		if(mVideoCodec == null) {
			Log.e(TAG, "Haven't get Video Codec from device!");
			if (aquiredPermissionCallback != null) aquiredPermissionCallback.Done(false);
			return;
		}
		mFormerVideoFilePath = null;

		mAquiredPermissionCB = aquiredPermissionCallback;
		// Clearing both flags keeps a stop() from an earlier request from delaying this one.
		mRequestPermissionIntent = mRequestPermissionDlgPopup = false;
		// useAudio() is false, so the only permission ever checked is WRITE_EXTERNAL_STORAGE, and
		// only below Android 11. From Android 11 the list is empty and this is true.
		if (hasPermissions()) {
			startCaptureIntent();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(REQUEST_CAPTURE_SCREEN_PERMISSIONS);
		}
	}

	/**
	 * Also clears the last stored path, so getStoredVideoFilePath returns null until the next
	 * successful storeRecordingFile.
	 */
	public void stopRecording() {
        mFormerVideoFilePath = null;
		stopRecorder();
	}

    /**
     * Returns false when there is no temp file to publish.
     */
    public boolean storeRecordingFile() {
		return mUseMediaStore ? storeRecordingFileMediaStore() : storeRecordingFileByPath();
	}

	/**
	 * Inserts a row under DCIM/<mVideoSavingDir>/, marks it pending, copies the temp file's bytes
	 * into it, then clears the pending mark. On a copy error the row is deleted and false is
	 * returned. The temp file itself is left in place.
	 */
	private boolean storeRecordingFileMediaStore() {
		mFormerVideoFilePath = null;
		File tmpFile = new File(mTmpVideoFilePath);
		if (tmpFile.exists()) {
			ContentValues values = new ContentValues();
			ContentResolver resolver = mActivityCtx.getApplicationContext().getContentResolver();
			Uri videoCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
			// The name is a fixed prefix plus a local timestamp formatted as yyyyMMdd-HHmmss with
			// US digits. Two stores in the same second get the same display name.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "FCMobile-Highlights-" + dateFormat.format(new Date()));
			values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + mVideoSavingDir + "/");
			Uri uri = resolver.insert(videoCollection, values);

			values.clear();
			// While IS_PENDING is 1, other apps don't see the item. It is set back to 0 only after
			// the copy succeeds.
			values.put(MediaStore.Video.Media.IS_PENDING, 1);
			resolver.update(uri, values, null, null);

			ParcelFileDescriptor pfd = null;
			FileInputStream	inStream  = null;
			FileOutputStream outStream = null;
			try {
				pfd = mActivityCtx.getApplicationContext().getContentResolver().openFileDescriptor(uri, "w");

				inStream  = new FileInputStream(tmpFile);
				outStream = new FileOutputStream(pfd.getFileDescriptor());

				FileChannel inChannel  = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				// Copies the whole temp file in a single transfer starting at position 0 of the
				// destination.
				outChannel.transferFrom(inChannel, 0, inChannel.size());
				pfd.close();
				inStream.close();
				outStream.close();
				inChannel.close();
				outChannel.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				closeQuietly(outStream);
				closeQuietly(inStream);
				closeQuietly(pfd);
				// Removes the half-written entry, so no pending row is left behind.
				resolver.delete(uri, null, null);
				return false;
			}

			values.clear();
			values.put(MediaStore.Video.Media.IS_PENDING, 0);
			resolver.update(uri, values, null, null);

			// On this route the stored value is a content URI, not a file path.
			mFormerVideoFilePath = uri.toString();
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(uri);
			mActivityCtx.sendBroadcast(scanIntent);
			return true;
		}
		return false;
	}

	/**
	 * Swallows close errors so the error branch can release every stream and still return false.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Temp and target sit in the same directory, so renameTo moves the file. On success the temp
	 * file is gone. If the rename fails, the temp file stays and false is returned.
	 */
	public boolean storeRecordingFileByPath() {
		mFormerVideoFilePath = null;
		File tmpFile = new File(mTmpVideoFilePath);
		if (tmpFile.exists()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
			File newFile = new File(getSavingDir(), "FCMobile-Highlights-" + dateFormat.format(new Date()) + ".mp4");
			if (tmpFile.renameTo(newFile)) {
				mFormerVideoFilePath = newFile.getAbsolutePath();
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(newFile);
				scanIntent.setData(contentUri);
				mActivityCtx.sendBroadcast(scanIntent);
				return true;
			}
		}
		return false;
	}

	public String getStoreRecordingDirectory() {
        return getSavingDir().getAbsolutePath();
	}

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public int getMinimumStoreRecordingFileSize() {
        return 20 * 1024 * 1024;
	}
	public String getStoredVideoFilePath() {
        return mFormerVideoFilePath;
	}
    /**
     * Matches only the two consent-dialog codes, not the permission code 0x1112, so the activity
     * can tell which of its results belong here.
     */
    public boolean isRecordingRequest(int requestCode) {
        return requestCode == REQUEST_CAPTURE_SCREEN_MEDIA_PROJECTION || requestCode == REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION;
	}

	public boolean isRecording() {
        return mRecorder != null;
	}

	/**
	 * From Android 11 this is the app-specific external cache. Before that it is a folder under
	 * the public DCIM directory.
	 */
	private File getSavingDir() {
		return mUseMediaStore
				? new File(mActivityCtx.getExternalCacheDir(), mVideoSavingDir)
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), mVideoSavingDir)
				;
	}

	/**
	 * Marks the dialog flag only if a consent intent was launched, then drops any running
	 * recorder.
	 */
	public void stop() {
		if(mRequestPermissionIntent)
		{
			mRequestPermissionDlgPopup = true;
		}
		stopRecording();
	}

	/**
	 * getRealMetrics gives the full panel size, system bars included.
	 */
	private Rect GetDeviceScreenSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		mActivityCtx.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Always returns true; the outcome is reported only through the callback. Worked example with
	 * an area of 1080x2000 and x=100, y=200, width=500, height=300: the clamped box is left 100,
	 * top 200, right 600, bottom 500. The size stays 500x300, and y becomes 2000-200-300 = 1500,
	 * so y is measured from the opposite edge. If the clamped box is empty, the passed values are
	 * kept as they are.
	 */
	public boolean takeScreenSnapshot(String filePath, int x, int y, int width, int height, int areaWidth, int areaHeight, SnapshotCallback snapshotCallback) {
		mSnapshotCallback = snapshotCallback;
		mRequestPermissionIntent = mRequestPermissionDlgPopup = false;

		mDisplayWidth = areaWidth;
		mDisplayHeight = areaHeight;

		if (x >= 0 && y >= 0 && width > 0 && height > 0) {
			int left = Math.max(0, x);
			int top = Math.max(0, y);
			int right = Math.min(mDisplayWidth, x + width);
			int bottom = Math.min(mDisplayHeight, y + height);
			if (right - left > 0 && bottom - top > 0)
			{
				width = right - left;
				height = bottom - top;
				x = left;
				y = mDisplayHeight - top - height;
				y = y < 0 ? 0 : y;
			}
		} else {
			// A negative origin or a non-positive size selects the whole area.
			x = y = 0;
			width = areaWidth;
			height = areaHeight;
		}

		mSnapshotFilePath = String.format("%s", filePath);

		mSnapshotX = x;
		mSnapshotY = y;
		mSnapshotWidth = width;
		mSnapshotHeight = height;

		if (hasPermissions()) {
			startSnapshotIntent();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION);
		}
		return true;
	}

	/**
	 * Bitwise OR of the results works because PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
	 * Any denial makes the total non-zero. Excluded permissions are skipped, and empty arrays
	 * count as granted.
	 */
	private boolean AreAllPermissionsGranted(String[] permissions, int[] grantResults, Set<String> excludePermissions)
	{
		int granted = 0;
		for(int i = 0; i < permissions.length; ++i)
		{
			if(!excludePermissions.contains(permissions[i]))
			{
				granted |= grantResults[i];
			}
		}
		return (granted == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Handles the recording permission code and the snapshot code. It returns false for any other
	 * code so the caller can dispatch it elsewhere. A denied RECORD_AUDIO does not block either
	 * path.
	 */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean handled = false;
		if(requestCode == REQUEST_CAPTURE_SCREEN_PERMISSIONS || requestCode == REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION) {
			handled = true;

			final Set<String> excludePermissions = new HashSet<>(Arrays.asList(android.Manifest.permission.RECORD_AUDIO));
			boolean granted = AreAllPermissionsGranted(permissions, grantResults, excludePermissions);

			if(requestCode == REQUEST_CAPTURE_SCREEN_PERMISSIONS) {
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grant = grantResults[i];
					Log.i(TAG, String.format(Locale.US, "onRequestPermissionsResult %s = %d", permission, grant));
				}
				Log.i(TAG, String.format(Locale.US, "onRequestPermissionsResult %s = %d", "granted", granted ? PackageManager.PERMISSION_GRANTED : -1));

				if (granted == true) {
					startCaptureIntent();
				} else {
					recordingCallback("granted != PackageManager.PERMISSION_GRANTED");
				}
			}
			else {
				if(granted == true) {
					startSnapshotIntent();
				} else {
					snapshotCallback("granted != PackageManager.PERMISSION_GRANTED");
				}
			}
		}
		return handled;
	}

	/**
	 * Only whether error is null reaches the callback. The message text is not passed on.
	 */
	private void recordingCallback(final String error) {
	    if(mAquiredPermissionCB != null) {
			mAquiredPermissionCB.Done(error == null);
        }
    }

    /**
     * Reports a failed request (Done(false)) to the recording callback.
     */
    public void CancelRequest() {
        recordingCallback("Recording Cancelled!");
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		doStartForeground();
		if (intent == null) {
			return START_NOT_STICKY;
		}

		int resultCode = intent.getIntExtra("resultCode", -1);
		Intent data = intent.getParcelableExtra("data");
		int requestCode = intent.getIntExtra("requestCode", -1);

		if (requestCode == REQUEST_CAPTURE_SCREEN_MEDIA_PROJECTION) {
			if (resultCode != Activity.RESULT_OK) {
				recordingCallback("user refused to record");
				return START_NOT_STICKY;
			}
			// The consent result converts into a projection once. Every later failure branch stops
			// it so the capture session is released.
			MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
			if (mediaProjection == null) {
				recordingCallback("mediaProjection == null");
				return START_NOT_STICKY;
			}
			// video size
			final VideoEncodeConfig video = createVideoConfig();
			final AudioEncodeConfig audio = createAudioConfig(); // audio can be null
			if (video == null) {
				recordingCallback("video == null");
                mediaProjection.stop();
				return START_NOT_STICKY;
			}

			File dir = getSavingDir();
			if (!dir.exists() && !dir.mkdirs()) {
				recordingCallback("!dir.exists() && !dir.mkdirs()");
                mediaProjection.stop();
                return START_NOT_STICKY;
			}

			File tmpFile = new File(mTmpVideoFilePath);
			// Removing the old temp file ensures the recorder writes a fresh file. If the delete
			// fails, recording is refused.
			if (tmpFile.exists() && !tmpFile.delete()) {
				recordingCallback("tmpFile.exists() && !tmpFile.delete()");
                mediaProjection.stop();
                return START_NOT_STICKY;
			}

			// Ignores RECORD_AUDIO so that a denied microphone still allows video-only recording.
			final boolean acquiredPermission = hasPermissionsWithoutAudio();
            Log.i(TAG, "onStartCommand acquiredPermission " + acquiredPermission);
			Log.i(TAG, "onStartCommand MediaProjection " + mediaProjection);
			Log.i(TAG, "onStartCommand intent " + intent);
			if (acquiredPermission) {
				// The recorder writes into mTmpVideoFilePath. Done(true) is sent from the start
				// callback, not here.
				mRecorder = newRecorder(mediaProjection, video, audio, mTmpVideoFilePath);
				startRecorder(new Runnable(){
					@Override
					public void run() {
                        recordingCallback(null);
					}
				});
			}
			else {
				recordingCallback("acquiredPermission == false");
                mediaProjection.stop();
                // Drops any recorder left from an earlier run.
                cancelRecorder();
			}
		} else if(requestCode == REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION) {
			startSnapshot(resultCode, data);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Besides notifying the caller, this is how mIsInSnapshoting is cleared, allowing the next
	 * snapshot.
	 */
	private void snapshotCallback(final String error) {
		if(mSnapshotCallback != null)
		{
			mSnapshotCallback.Done(error == null ? mSnapshotFilePath : null);
		}
		mIsInSnapshoting = false;
	}
	/**
	 * Blocks overlapping snapshots. A second request while one is running gets Done(null) at once,
	 * and the flag stays set for the running one.
	 */
	private static boolean mIsInSnapshoting;
	private void startSnapshot(int resultCode, Intent data) {
		if(mIsInSnapshoting)
		{
			if (mSnapshotCallback != null) mSnapshotCallback.Done(null);
			return;
		}
		mIsInSnapshoting = true;

		final MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
		if (mediaProjection == null) {
			snapshotCallback("mediaProjection == null");
			return;
		}

		File dir = getSavingDir();
		if (!dir.exists() && !dir.mkdirs()) {
			mediaProjection.stop();
			snapshotCallback("!dir.exists() && !dir.mkdirs()");
			return;
		}
		try {
			// Runs on its own thread because it sleeps while waiting for frames. Exceptions thrown
			// while starting the thread are reported through the catch below.
			new Thread() {
				@Override
				public void run() {
					// After a stop() during the consent dialog, waits 500 ms, then clears the flag
					// so the next snapshot is not delayed.
					if (mRequestPermissionDlgPopup) {
						SystemClock.sleep(500);
						mRequestPermissionDlgPopup = false;
					}
					final Rect screenSize = GetDeviceScreenSize();
					final int width = screenSize.width();
					final int height = screenSize.height();
					// Android 14 asks for a callback before capture.
					mediaProjection.registerCallback(new MediaProjection.Callback() {}, new Handler(Looper.getMainLooper()));
					// The reader matches the real screen size. RGBA_8888 gives 4 bytes per pixel,
					// and up to 2 images can be held.
					@SuppressLint("WrongConstant") final ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
					// The virtual display mirrors the default display into the reader's surface at
					// density 1.
					final VirtualDisplay vd = mediaProjection.createVirtualDisplay("ScreenSnapshot",
							width, height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

					if (vd != null) {
						Image image = null;
						ByteBuffer buffer = null;
						// Polls up to 10 times at 100 ms, about one second in total, for the first
						// frame.
						int retry = 10;
						while (retry-- > 0 && image == null) {
                            SystemClock.sleep(100);
							image = imageReader.acquireLatestImage();
                        }

                        if (image == null) {
                            snapshotCallback("image == null!");
                            vd.release();
                            mediaProjection.stop();
                            imageReader.close();
                            return;
                        }

						Bitmap bitmap = null;
						try {
							final int imageWidth = image.getWidth();
							final int imageHeight = image.getHeight();
							final Image.Plane[] planes = image.getPlanes();
							buffer = planes[0].getBuffer();
							final int pixelStride = planes[0].getPixelStride();
							final int rowStride = planes[0].getRowStride();
							// Example: a width of 1080, a pixelStride of 4 and a rowStride of 4352
							// give a padding of 4352-4320 = 32 bytes. The bitmap is then 1080+8 =
							// 1088 pixels wide, so copyPixelsFromBuffer consumes padded rows
							// without skew.
							final int rowPadding = rowStride - pixelStride * imageWidth;

							// Create bitmap
							bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
							if (bitmap != null) {
								bitmap.copyPixelsFromBuffer(buffer);
								// The screen-sized bitmap is cut down to the caller's area first.
								// In ROTATION_0 the area is bottom-aligned: on a 1080x2400 screen
								// with a 1080x2280 area, y = 120. In ROTATION_90 it is
								// right-aligned. For 180 and 270 it starts at the top-left.
								if(mDisplayWidth != width || mDisplayHeight != height) {
									int x = 0, y = 0;
									int rotation = mActivityCtx.getWindowManager().getDefaultDisplay().getRotation();
									switch(rotation){
										case Surface.ROTATION_0:
											y = height - mDisplayHeight;
											break;
										case Surface.ROTATION_90:
											x = width - mDisplayWidth;
											break;
										case Surface.ROTATION_180:
											break;
										case Surface.ROTATION_270:
											break;
									}
									bitmap = Bitmap.createBitmap(bitmap, x, y, mDisplayWidth, mDisplayHeight);
								}
								// The second crop uses the clamped rectangle relative to the area
								// bitmap. PNG is lossless, so the quality argument of 100 has no
								// effect.
								bitmap = Bitmap.createBitmap(bitmap, mSnapshotX, mSnapshotY, mSnapshotWidth, mSnapshotHeight);
								FileOutputStream stream = new FileOutputStream(new File(mSnapshotFilePath));
								try {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
									stream.flush();
								} finally {
									// Closes the file even when compress throws. The exception
									// then reaches the catch below and is reported as a failure.
									stream.close();
								}
								snapshotCallback(null);
							} else {
								snapshotCallback("bitmap == null");
							}
						} catch (Exception e) {
							snapshotCallback(e.toString());
						} finally {
							// The image is always closed. The virtual display, projection and
							// reader are released afterwards on both the success and the error
							// path.
							image.close();
						}
						vd.release();
						mediaProjection.stop();
						imageReader.close();
					} else {
						snapshotCallback("vd == null!");
						mediaProjection.stop();
						imageReader.close();
					}
				}
			}.start();
		} catch(Exception e)
		{
			snapshotCallback(e.getLocalizedMessage());
			mediaProjection.stop();
		}
	}

	/**
	 * Returns null when no AVC encoder was found. Landscape gives 1280x720, and portrait swaps the
	 * values to 720x1280.
	 */
	private VideoEncodeConfig createVideoConfig() {
		final String codec = getSelectedVideoCodec();
		if (codec == null) {
			// no selected codec ??
			return null;
		}
		final int[] selected = getSelectedWithHeight();
		final boolean landscape = isLandscape();
		final int width = selected[landscape ? 0 : 1];
		final int height = selected[landscape ? 1 : 0];
		final int framerate = getSelectedFramerate();
		final int iframe = getSelectedIFrameInterval();
		final int bitrate = getSelectedVideoBitrate();
		// "Default" has no dash and no AVC or AAC prefix, so parseInt fails and profileLevel is
		// null here.
		final MediaCodecInfo.CodecProfileLevel profileLevel = getSelectedProfileLevel();
		return new VideoEncodeConfig(width, height, bitrate,
				framerate, iframe, codec, MediaFormat.MIMETYPE_VIDEO_AVC, profileLevel);
	}

	private String getSelectedAudioCodec() {
		return mAudioCodec == null || mAudioCodec.length == 0 ? null : mAudioCodec[0];
	}

	private AudioEncodeConfig createAudioConfig() {
		final String codec = getSelectedAudioCodec();
		if (codec == null) {
			// no audio
			return null;
		}
		Log.i(TAG, "createAudioConfig " + codec);
		final int bitrate = getSelectedAudioBitrate();
		final int samplerate = getSelectedAudioSampleRate();
		final int channelCount = getSelectedAudioChannelCount();
		final int profile = getSelectedAudioProfile();
		return new AudioEncodeConfig(codec, MediaFormat.MIMETYPE_AUDIO_AAC,
				bitrate, samplerate, channelCount, profile);
	}

	/**
	 * Fixed video settings: 5,000,000 bit/s, 30 fps, and an I-frame every second.
	 */
	private int getSelectedVideoBitrate() {
		return 5 * 1000 * 1000;
	}
	private int getSelectedFramerate() {
		return 30;
	}
	private int getSelectedIFrameInterval() {
		return 1;
	}
	private int[] getSelectedWithHeight(){
		return new int[]{1280, 720};
	}

	private MediaCodecInfo.CodecProfileLevel getSelectedProfileLevel() {
		return toProfileLevel("Default");
	}

	/**
	 * Fixed audio settings: 80,000 bit/s, 44.1 kHz, one channel, AAC-LC profile.
	 */
	private int getSelectedAudioBitrate() {
		return 80 * 1000;
	}
	private int getSelectedAudioSampleRate() {
		return 44100;
	}
	private int getSelectedAudioChannelCount() {
		return 1;
	}
	private int getSelectedAudioProfile() {
		return MediaCodecInfo.CodecProfileLevel.AACObjectLC;
	}
	private String getSelectedVideoCodec() {
		return mVideoCodec == null || mVideoCodec.length == 0 ? null : mVideoCodec[0];
	}

    /**
     * While this is false, RECORD_AUDIO is never requested, and newRecorder passes no microphone
     * whatever the grant.
     */
    private boolean useAudio() {
        return false;
    }

	private boolean isLandscape() {
		return mActivityCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Lookup tables filled lazily by reflection, mapping each CodecProfileLevel constant's value
	 * to its field name.
	 */
	private static SparseArray<String> sAACProfiles = new SparseArray<>();
	private static SparseArray<String> sAVCProfiles = new SparseArray<>();
	private static SparseArray<String> sAVCLevels = new SparseArray<>();
	/**
	 * Unknown values fall back to their number. For example, a profile of 3 and a level of 7,
	 * which match no constant, give "3-7".
	 */
	public static String avcProfileLevelToString(MediaCodecInfo.CodecProfileLevel profileLevel) {
		if (sAVCProfiles.size() == 0 || sAVCLevels.size() == 0) {
			initProfileLevels();
		}
		int index;
		String profile = null, level = null;
		if ((index = sAVCProfiles.indexOfKey(profileLevel.profile)) >= 0) {
			profile = sAVCProfiles.valueAt(index);
		}
		if ((index = sAVCLevels.indexOfKey(profileLevel.level)) >= 0) {
			level = sAVCLevels.valueAt(index);
		}
		if (profile == null) {
			profile = String.valueOf(profileLevel.profile);
		}
		if (level == null) {
			level = String.valueOf(profileLevel.level);
		}
		return profile + "-" + level;
	}

	/**
	 * SparseArray keeps keys sorted, so the names come out in ascending order of their constant
	 * values.
	 */
	public static String[] aacProfiles() {
		if (sAACProfiles.size() == 0) {
			initProfileLevels();
		}
		String[] profiles = new String[sAACProfiles.size()];
		for (int i = 0; i < sAACProfiles.size(); i++) {
			profiles[i] = sAACProfiles.valueAt(i);
		}
		return profiles;
	}

	/**
	 * Parses "PROFILE" or "PROFILE-LEVEL", where each part is a constant name or a number. Without
	 * a level part, the level stays 0. An unknown name maps to -1, and an unparsable number
	 * returns null. A result is returned only when the profile is above 0 and the level is at
	 * least 0. So "8" gives profile 8, level 0.
	 */
	public static MediaCodecInfo.CodecProfileLevel toProfileLevel(String profileLevel) {
		if (sAVCProfiles.size() == 0 || sAVCLevels.size() == 0 || sAACProfiles.size() == 0) {
			initProfileLevels();
		}

		String profile = null, level = null;
		int dashPos = profileLevel.indexOf('-');
		if (dashPos > 0) {
			profile = profileLevel.substring(0, dashPos);
			level = profileLevel.substring(dashPos + 1);
		} else {
			profile = profileLevel;
		}

		MediaCodecInfo.CodecProfileLevel codecProfileLevel = new MediaCodecInfo.CodecProfileLevel();

		if (profile.startsWith("AVC")) {
			codecProfileLevel.profile = keyOfValue(sAVCProfiles, profile);
		} else if (profile.startsWith("AAC")) {
			codecProfileLevel.profile = keyOfValue(sAACProfiles, profile);
		} else {
			try {
				codecProfileLevel.profile = Integer.parseInt(profile);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		if (level != null) {
			if (level.startsWith("AVC")) {
				codecProfileLevel.level = keyOfValue(sAVCLevels, level);
			} else {
				try {
					codecProfileLevel.level = Integer.parseInt(level);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}

		return codecProfileLevel.profile > 0 && codecProfileLevel.level >= 0 ? codecProfileLevel : null;
	}

	/**
	 * Linear scan by value. It returns the first matching key, or -1 when none matches.
	 */
	private static <T> int keyOfValue(SparseArray<T> array, T value) {
		int size = array.size();
		for (int i = 0; i < size; i++) {
			T v = array.valueAt(i);
			if (v == value || v.equals(value)) {
				return array.keyAt(i);
			}
		}
		return -1;
	}

	private static void initProfileLevels() {
		Field[] fields = MediaCodecInfo.CodecProfileLevel.class.getFields();
		for (Field f : fields) {
			// Drops a field only when it has neither the static nor the final modifier.
			if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) continue;
			String name = f.getName();
			SparseArray<String> array;
			if (name.startsWith("AVCProfile")) {
				array = sAVCProfiles;
			} else if (name.startsWith("AVCLevel")) {
				array = sAVCLevels;
			} else if (name.startsWith("AACObject")) {
				array = sAACProfiles;
			} else {
				continue;
			}
			try {
				// When two constant names share a value, the later field overwrites the earlier
				// name for that key.
				array.put(f.getInt(null), name);
			} catch (IllegalAccessException e) {
				// ignored
			}
		}
	}

	/**
	 * The lookup runs in the background, and the callback runs on the main thread.
	 */
	private static void findEncodersByTypeAsync(final String mime, final IFindCodecCallback callback) {
		new AsyncTask<String, Void, MediaCodecInfo[]>() {
			@Override
			protected MediaCodecInfo[] doInBackground(String... strings) {
				return findEncodersByType(strings[0]);
			}

			@Override
			protected void onPostExecute(MediaCodecInfo[] codecInfo) {
				callback.onResult(codecInfo);
			}
		}.execute(mime);
	}

	/**
	 * Keeps only encoders that report capabilities for the MIME type. getCapabilitiesForType
	 * throws IllegalArgumentException for types the codec doesn't handle. Returns an empty array
	 * when none match, and null if listing fails.
	 */
	private static MediaCodecInfo[] findEncodersByType(String mime) {
		try {
			MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
			List<MediaCodecInfo> infos = new ArrayList<>();
			for (MediaCodecInfo info : list.getCodecInfos()) {
				if (!info.isEncoder()) {
					continue;
				}
				try {
					MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(mime);
					if (cap == null) {
						continue;
					}
				} catch (IllegalArgumentException e) {
					// unsupported
					continue;
				}
				infos.add(info);
			}

			return infos.toArray(new MediaCodecInfo[infos.size()]);
		}catch(Exception e) {
			Log.e(TAG, "error findEncodersByType " + e);
		}
		return null;
	}

    private void cancelRecorder() {
        if (mRecorder == null) {
            return;
        }
        stopRecorder();
    }

	/**
	 * Quits the recorder, then clears the reference, so isRecording turns false even if no
	 * recorder existed.
	 */
	private void stopRecorder() {
		if (mRecorder != null) {
			mRecorder.quit();
		}
		mRecorder = null;
	}

	private void startRecorder(Runnable callback) {
		if (mRecorder == null) {
			return;
		}
		mRecorder.start(callback);
	}

	/**
	 * Broadcasts on the UI thread. The answer comes back through the receiver registered in Init,
	 * which passes the same request code to onRequestPermissionsResult.
	 */
	private void requestPermissions(final int requestCode) {
		mActivityCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle extras = new Bundle();
				extras.putInt("requestCode", requestCode);
				extras.putStringArray("permissions", GetPermissionIdsToRequest());
				Utility.sendBroadcast("nimble.notification.request.permissions", extras);
			}
		});
	}

	/**
	 * Before Android 11 the list holds WRITE_EXTERNAL_STORAGE. From Android 11 on it is empty.
	 */
	private String[] GetPermissionIdsToRequest(final Set<String> excludePermissions) {
		List<String> permissions = new ArrayList<>();
		if(useAudio()) {
			if (excludePermissions == null || !excludePermissions.contains(android.Manifest.permission.RECORD_AUDIO))
				permissions.add(android.Manifest.permission.RECORD_AUDIO);
		}
		if(!mUseMediaStore) {
			if (excludePermissions == null || !excludePermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
				permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return permissions.toArray(new String[permissions.size()]);
	}

	private String[] GetPermissionIdsToRequest()
    {
        return GetPermissionIdsToRequest(null);
    }

	/**
	 * Uses the same OR-of-results rule as AreAllPermissionsGranted. An empty list counts as
	 * granted.
	 */
	private boolean hasPermissions(final Set<String> excludePermissions) {
		PackageManager pm = mActivityCtx.getPackageManager();
		String packageName = mActivityCtx.getPackageName();
		String[] permissions = GetPermissionIdsToRequest(excludePermissions);
		int granted = 0;
		for(int i = 0; i < permissions.length; ++i) {
			granted |= pm.checkPermission(permissions[i], packageName);
			Log.i(TAG, "hasPermissions " + permissions[i] + " " +  pm.checkPermission(permissions[i], packageName));
		}
		return granted == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasPermissions() {
        return hasPermissions(null);
    }
    private boolean hasPermissionsWithoutAudio() {
        final Set<String> excludePermissions = new HashSet<>(Arrays.asList(android.Manifest.permission.RECORD_AUDIO));
        return hasPermissions(excludePermissions);
    }

	/**
	 * Only runs from Android 8 (O). Creating a channel whose id already exists does not add a
	 * second one. The notification opens the app's main activity. Empty resource strings fall back
	 * to fixed English text.
	 */
	private void doStartForeground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
			Intent intent = new Intent(this, FifaMainActivity.class);
			String title = getResString("recording_title");
			if(title.equals("")) title = "Recording";
			String contentText = getResString("recording_content_text");
			if(contentText.equals("")) contentText = "The recording service is running.";
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
					.setSmallIcon(R.mipmap.ic_launcher)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(contentText);

			builder.setChannelId(CHANNEL_ID);
			NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
			String channelName = getResString("recording_channel_name");
			if(channelName.equals("")) channelName = "General";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);

			Notification notification = builder.build();
			startForeground(FOREGROUND_ID, notification);
		}
	}

	private String getResString(final String identifier){
		// Without an activity, every caller falls back to its default text.
		if(mActivityCtx == null) return "";
		String packageName = mActivityCtx.getPackageName();
		Resources res = mActivityCtx.getResources();
		return res.getString(res.getIdentifier(identifier, "string", packageName));
	}

	/**
	 * Does nothing before Init has created the manager. Otherwise it launches the system consent
	 * dialog, whose result goes to the activity under 0x1111.
	 */
	private void startCaptureIntent() {
		if (mMediaProjectionManager == null) {
			return;
		}
		mRequestPermissionIntent = true;
		Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
		mActivityCtx.startActivityForResult(captureIntent, REQUEST_CAPTURE_SCREEN_MEDIA_PROJECTION);
	}
	private void startSnapshotIntent() {
		if (mMediaProjectionManager == null) {
			return;
		}
		mRequestPermissionIntent = true;
		Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
		mActivityCtx.startActivityForResult(captureIntent, REQUEST_CAPTURE_SCREEN_SNAPSHOT_PROJECTION);
	}

	/**
	 * The microphone is used only when useAudio() allows it and RECORD_AUDIO is granted.
	 */
	private ScreenAudioRecorder newRecorder(MediaProjection mediaProjection, VideoEncodeConfig video,
											AudioEncodeConfig audio, final String output) {
        final int permission = mActivityCtx.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, mActivityCtx.getPackageName());
        final boolean mic = permission == PackageManager.PERMISSION_GRANTED;

		ScreenAudioRecorder recorder = new ScreenAudioRecorder(video, audio, useAudio() && mic, 1, mediaProjection, output, mRequestPermissionDlgPopup);
		recorder.setCallback(new ScreenAudioRecorder.IRecordingCallback() {
			@Override
			public void onStop(Throwable error) {
				// The reference is cleared on the UI thread. On an error the partial output file
				// is deleted, so storeRecordingFile then finds nothing to publish.
				mActivityCtx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopRecorder();
					}
				});
				if (error != null) {
					toast("Recorder error ! See logcat for more details");
					error.printStackTrace();
					new File(output).delete();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onRecording(long presentationTimeUs) {

			}
		});
        return recorder;
	}
    /**
     * Returns null for both null and empty input, which the getSelected methods treat as no codec.
     */
    private String[] codecInfoNames(final MediaCodecInfo[] codecInfos) {
        if (codecInfos == null || codecInfos.length == 0) {
            return null;
        }
        String[] names = new String[codecInfos.length];
        for (int i = 0; i < codecInfos.length; i++) {
            names[i] = codecInfos[i].getName();
        }
        return names;
	}

    private void toast(final String text, final Object... args) {
    }
}
