/*
 * Drives the section survey activity through its media questions under Robolectric and checks what
 * reaches a local test server. Each test serves a JSON pack, opens the activity on it and waits
 * until the list shows the loaded question. It then taps cell buttons and answers the permission
 * request. Picker or camera results are fed back as the system would send them, and the test
 * inspects uploads, created media records and the answers sent on confirm. The two content
 * providers stand in for where picked pictures live: Gallery gives each picture a file path, while
 * Documents gives only a display name. Calls run in a fixed order: open, tap, answerPermission,
 * then receiveResult, since each step reads state the one before it left on the shadow activity.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.hardware.Camera
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.RecordingStatus
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.testserver.ToyTestServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

/**
 * Media answers in the started survey screen against the test-server stand-in: an image from the
 * gallery or the camera, a voice recording and a video recording, each uploaded and sent with the
 * section; and the permissions they need, refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h900dp")
class MediaAnswersTest {
    /** The device's media store, which the gallery and the camera share: pictures as files, with their path (_data). */
    class Gallery : ContentProvider() {
        /**
         * Recomputed on every access; mkdirs is a no-op once the directory exists under the
         * provider's cache dir.
         */
        private val dir get() = File(context!!.cacheDir, "gallery").apply { mkdirs() }
        private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The id is the count of existing files plus one: the first insert on an empty
            // directory gives 1, the next 2. This stays unique only because delete below never
            // removes a file.
            val id = dir.list()!!.size + 1L
            // Creating the empty file now advances the count for the next insert and gives
            // openFile something to open for writing.
            File(dir, "$id").createNewFile()
            return ContentUris.withAppendedId(uri, id)
        }
        /**
         * Whatever the projection or selection, the cursor has one row holding the _data path,
         * which is what lets the app turn a picked URI into a file.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * The mode string ("r", "w", …) is turned into descriptor flags, and the backing file is
         * opened directly, so bytes the test writes are the bytes the app reads.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    /** A documents provider (the files app): pictures without a path (_data). */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        /**
         * Insert yields no URI, so nothing can be created through this provider.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        /**
         * Only a display name is offered, with no _data column, so any lookup for a file path
         * finds none.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)).apply { addRow(arrayOf("picture.jpg")) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Builds one question's JSON; extra is pasted in raw after the section object, so it must
     * begin with a comma.
     */
    private fun q(id: String, type: String, extra: String = "") =
        """{"objectId":"$id","questionType":"$type","text":"Question $id","section":{"objectId":"m"}$extra}"""
    /**
     * Wraps the questions in one section "m" whose layout lists each question's id, cut out of its
     * JSON text: for image, the text after "objectId":" up to the next quote gives image.
     */
    private fun pack(vararg questions: String) =
        """[{"section":{"objectId":"m","sectionSequence":1,"sectionLayout":[${questions.joinToString { """{"question":"${it.substringAfter("\"objectId\":\"").substringBefore('"')}"}""" }}]},
            "questions":[${questions.joinToString()}]}]"""
    private val image = q("image", "imageUpload")
    /**
     * A recording length of 1 is what the voice test's duration "1.0" and its one-second WAV size
     * rest on.
     */
    private val voice = q("voice", "voice", ""","recordingRule":{"length":1}""")
    private val video = q("video", "video", ""","recordingRule":{"length":5}""")
    /**
     * JUnit makes a new instance per test, so each test gets its own server; the keys are the pack
     * ids open() asks for, and "both" puts image at list position 0 and voice at 1.
     */
    private val server = ToyTestServer("""{"sections":{"image":${pack(image)},"voice":${pack(voice)},"video":${pack(video)},"both":${pack(image, voice)}}}""")

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by open(), so activity and list throw if read before a test opens the screen.
     */
    private lateinit var controller: ActivityController<MTKSectionSurveyActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.rv_cell_list)

    @Before
    fun setUp() {
        // The pack lives in a singleton; clearing it makes each test fetch its section from this
        // test's server instead of reusing the last one.
        KmmSurveyDataManager.setSurveyPack(null)
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.serverUrlStr = server.url
    }

    @After
    fun tearDown() = server.close()

    /**
     * Runs the paused main looper forward 400 ms of simulated time, executing posted tasks and any
     * delayed ones falling due within it.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * Network and upload work runs off the main thread, so this polls in real time for up to 15 s.
     * Each round runs the main looper so results posted back from background work are processed,
     * then sleeps 20 ms. The closing settle lets UI work queued by the last callback finish before
     * the caller asserts.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            settle()
            Thread.sleep(20)
        }
        settle()
    }

    private fun open(packId: String) {
        val intent = MTKSectionSurveyActivity.getIntent(app, "survey", surveyPackId = packId, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)
        controller = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup()
        // Both halves matter: the request must have reached the server, and the adapter must show
        // the first data object by identity (===), so the list is bound to the freshly loaded data
        // rather than stale items.
        waitFor("the section") {
            server.received("/getSurveySection").isNotEmpty() &&
                (list.adapter as? SectionCellAdapter)?.currentList?.any { it.data === KmmSurveyDataManager.dataObjects?.firstOrNull() } == true
        }
    }

    private fun cell(position: Int): View {
        // A RecyclerView only binds holders near the screen; scrolling and settling lays the cell
        // out, otherwise findViewHolderForAdapterPosition returns null and the !! fails.
        list.scrollToPosition(position)
        settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The system's permission dialog, answered (its result comes back as the system sends it). */
    private fun answerPermission(granted: Boolean) {
        // Holds the permissions and request code of the activity's latest requestPermissions call.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting on the application shadow makes later permission checks succeed, so a second
        // tap in the same test asks nothing; a refusal leaves the permissions ungranted.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Mirrors the system's reply: the names and a results array of the same length, every
        // entry set to the one chosen result.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
        // Going through Activity's own dispatchRequestPermissionsResult lets the activity route
        // the reply to whatever made the request, instead of the test calling one callback
        // directly.
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent::class.java, answer))
        settle()
    }

    /** Confirms the section; the answer that reached the server for the question. */
    private fun sentAnswer(questionId: String): String {
        activity.findViewById<View>(R.id.confirm_button).performClick()
        waitFor("the section's completion") { server.received("/surveySectionCompletion").isNotEmpty() }
        // single() fails if the section was completed more than once. The answer is the JSON text
        // of the question's entry, such as ["id"], or "null" if the question is absent.
        return server.received("/surveySectionCompletion").single().json!!.jsonObject["answers"]!!.jsonObject[questionId].toString()
    }

    /**
     * Throws on a missing key; content drops JSON quotes, so numbers come back as text like "1" or
     * "1.5".
     */
    private fun JsonObject.text(key: String) = this[key]!!.jsonPrimitive.content

    /**
     * Encodes a black RGB image of the given size; the dimensions in the JPEG header are what the
     * app reports back as size, e.g. [40,30].
     */
    private fun jpeg(width: Int, height: Int) =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    @Test
    fun anImageAnswerIsPickedFromTheGalleryOrTakenWithTheCameraAndUploaded() {
        // MediaStore's authority is "media", so EXTERNAL_CONTENT_URI inserts and reads in this
        // test land in Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // Registering a handler for ACTION_IMAGE_CAPTURE is what lets the app find a camera to
        // offer beside the gallery.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        open("image")
        val overlay = mutableListOf<String>()
        // The upload progress view is added to and removed from the content root, so a hierarchy
        // listener there records its show and hide in order, matched by simple class name.
        activity.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                if (child.javaClass.simpleName == "MTKUploadProgressView") overlay += "shown"
            }
            override fun onChildViewRemoved(parent: View, child: View) {
                if (child.javaClass.simpleName == "MTKUploadProgressView")
                    // The progress text is read at removal, so the log keeps the last percentage
                    // shown.
                    overlay += "hidden at " + child.findViewById<TextView>(io.lorralor.sdk.common.R.id.progress_text_view).text
            }
        })
        // a gallery picture over 5 MB, which goes up in two parts
        val picture = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        // The JPEG comes first so its header, and the size [40,30] asserted later, stays readable;
        // the 5 MiB of zeros only add length.
        val pictureBytes = jpeg(40, 30) + ByteArray(5 * 1024 * 1024)
        app.contentResolver.openOutputStream(picture)!!.use { it.write(pictureBytes) }

        cell(0).findViewById<View>(R.id.upload_button).performClick()
        answerPermission(true)
        // Taking the recorded start both checks what was launched and gives receiveResult the
        // intent it matches the reply to.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val gallery = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("image/*", "video/*"), gallery.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // The gallery's reply carries the picked picture as its data URI.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picture))
        // server.made holds one entry per media record created, so a count of 1 marks the picture
        // done.
        waitFor("the picture's upload") { server.made.size == 1 }
        // The two PUTs are the two parts of the over-5 MB picture.
        assertEquals(2, server.received.count { it.method == "PUT" })
        waitFor("the overlay to go") { overlay.size == 2 }
        assertEquals(listOf("shown", "hidden at 100%"), overlay)

        // the camera, offered beside the gallery, takes a photo into the media store
        cell(0).findViewById<View>(R.id.upload_button).performClick()
        val second = shadowOf(activity).nextStartedActivityForResult
        // The camera is offered as the chooser's only initial intent, and its EXTRA_OUTPUT is a
        // URI the app reserved, which here resolves through Gallery.
        val camera = second.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photoBytes = jpeg(30, 60)
        app.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photoBytes) }
        // The camera returns no data, so the app has to read the photo from the output URI it
        // chose itself.
        shadowOf(activity).receiveResult(second.intent, Activity.RESULT_OK, null)
        waitFor("the photo's upload") { server.made.size == 2 }

        val (fromGallery, fromCamera) = server.made
        assertArrayEquals(pictureBytes, server.uploads[fromGallery.text("key")])
        assertArrayEquals(photoBytes, server.uploads[fromCamera.text("key")])
        // sequence numbers the images within the question in upload order, gallery 1 and camera 2,
        // and size is [width,height].
        assertEquals(listOf("image", "image", "1", "[40,30]"), listOf(fromGallery.text("questionId"), fromGallery.text("mediaType"),
            fromGallery.text("sequence"), fromGallery["size"].toString()))
        assertEquals(listOf("2", "[30,60]"), listOf(fromCamera.text("sequence"), fromCamera["size"].toString()))
        waitFor("both thumbnails") { cell(0).findViewById<ViewGroup>(R.id.ll_image_list).childCount == 2 }

        // the first one removed, the other is the answer
        (cell(0).findViewById<ViewGroup>(R.id.ll_image_list).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        settle()
        assertEquals(1, cell(0).findViewById<ViewGroup>(R.id.ll_image_list).childCount)
        assertEquals("""["${fromCamera.text("objectId")}"]""", sentAnswer("image"))
    }

    @Test
    fun anImageRemovedWhileAnotherUploadsStaysRemoved() {
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        open("image")
        val pictures = List(2) { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
            .also { uri -> app.contentResolver.openOutputStream(uri)!!.use { it.write(jpeg(40, 30)) } } }
        // Replies to the latest picker the activity started, handing back the given picture.
        fun pick(picture: Uri) = shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        cell(0).findViewById<View>(R.id.upload_button).performClick()
        answerPermission(true)
        pick(pictures[0])
        waitFor("the first thumbnail") { cell(0).findViewById<ViewGroup>(R.id.ll_image_list).childCount == 1 }
        cell(0).findViewById<View>(R.id.upload_button).performClick()
        pick(pictures[1])
        // Unlike waitFor, this loop runs only tasks already due (idle, not idleFor) and sleeps 5
        // ms, so it stops as soon as the second upload asks for URLs, before that upload can
        // finish.
        val end = System.currentTimeMillis() + 15_000
        while (server.received.count { it.path.endsWith("getUploadUrls") } < 2) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the second upload" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // the first one is removed while the second goes up
        (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.ll_image_list).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Waiting for the answers list as well as the record makes sure the finished second upload
        // has been written into the question.
        waitFor("the second upload") { server.made.size == 2 && (KmmSurveyDataManager.dataObjects!!.first() as KmmSurveyQuestion).answers.orEmpty().isNotEmpty() }
        assertEquals("""["${server.made[1].text("objectId")}"]""", sentAnswer("image"))
    }

    @Test
    fun aVoiceRecordingCancelledInItsCountdownNeverStarts() {
        open("voice")
        // The cell's record button asks for the microphone before opening the voice dialog.
        cell(0).findViewById<View>(R.id.iv_record_btn_voice).performClick()
        answerPermission(true)
        val dialog = ShadowDialog.getLatestDialog() as VoiceDialogView
        // Starts the countdown, which the cancel tapped next interrupts.
        dialog.findViewById<View>(R.id.iv_record_btn).performClick()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        Thread.sleep(5000) // past the countdown and the recording's length
        // After the real-time sleep the dialog must still be ready, so no recording began.
        assertEquals(VoiceDialogView.VoiceRecordingStatus.ready, dialog.getCurrentRecordingStatus())
    }

    @Test
    fun aPictureWithoutAPathLeavesTheSurveyRunning() {
        Robolectric.setupContentProvider(Documents::class.java, "documents")
        open("image")
        val button = cell(0).findViewById<MTKRoundCornerLayout>(R.id.upload_button)
        button.performClick()
        answerPermission(true)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://documents/1")))
        // The button coming back enabled marks that the app has finished handling the pick.
        waitFor("the button back") { button.isEnabled }
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun aVoiceAnswerIsRecordedPlayedAndUploaded() {
        val played = ByteArrayOutputStream()
        // Playback writes on another thread while the test reads, so every access to the buffer is
        // synchronized on it.
        val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, bytes, _ -> synchronized(played) { played.write(bytes) } }
        // Registered before the recording starts so every byte written to an AudioTrack is
        // captured; the registration is static, hence its removal below.
        ShadowAudioTrack.addAudioDataListener(speaker)
        open("voice")
        cell(0).findViewById<View>(R.id.iv_record_btn_voice).performClick()
        answerPermission(true)
        val dialog = ShadowDialog.getLatestDialog() as VoiceDialogView
        dialog.findViewById<View>(R.id.iv_record_btn).performClick()
        // The submit button turns enabled once the recording has ended.
        waitFor("the recording") { dialog.findViewById<View>(R.id.tv_submit).isEnabled }
        val wav = File(dialog.getAudioFilePath()!!).readBytes()
        assertEquals("RIFF", String(wav, 0, 4))
        // A 44-byte RIFF header plus one second of 16000 two-byte samples: 44 + 32000 = 32044
        // bytes.
        assertEquals(44 + 16000 * 2, wav.size)

        dialog.findViewById<View>(R.id.iv_start_audio).performClick() // plays on its own thread, maybe to its end at once
        waitFor("the playback's end") {
            // Done only once all the file's bytes were written and the status is back to recorded,
            // since playback may end before the wait begins.
            synchronized(played) { played.size() } >= wav.size && dialog.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recorded
        }
        ShadowAudioTrack.removeAudioDataListener(speaker)
        assertArrayEquals(wav, synchronized(played) { played.toByteArray() })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_start_audio).visibility)

        dialog.findViewById<View>(R.id.tv_submit).performClick()
        waitFor("the upload") { !dialog.isShowing }
        val recording = server.made.single()
        // duration "1.0" follows the one-second recording rule; type and deviceType come from the
        // created record.
        assertEquals(listOf("voice", "voice", "1.0", "android"), listOf(recording.text("questionId"), recording.text("type"),
            recording.text("duration"), recording.text("deviceType")))
        assertArrayEquals(wav, server.uploads[recording.text("key")])
        assertEquals(View.VISIBLE, cell(0).findViewById<View>(R.id.iv_start_audio).visibility)
        assertEquals("""["${recording.text("objectId")}"]""", sentAnswer("voice"))
    }

    @Test
    fun aVoiceAnswerPlayedInItsCellLetsGoOfEachPlayerWhenStoppedOrAtItsEnd() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects the shadow of each MediaPlayer the app creates, so their final states can be
        // checked.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        open("voice")
        // 44 zero bytes: a file with only header-sized content, enough for the shadow player to be
        // given a source.
        val recording = File(app.cacheDir, "voice.wav").apply { writeBytes(ByteArray(44)) }
        // Gives the shadow player a 1000 ms duration and zero preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(recording.absolutePath)), ShadowMediaPlayer.MediaInfo(1000, 0))
        (KmmSurveyDataManager.dataObjects!!.first() as KmmSurveyQuestion).localRecording = KmmLocalRecording(1, recording.absolutePath)
        list.adapter!!.notifyItemChanged(0)
        // Play, stop, play again creates two players: the first stopped by hand, the second left
        // to run out.
        cell(0).findViewById<View>(R.id.iv_start_audio).performClick()
        cell(0).findViewById<View>(R.id.iv_stop_record).performClick()
        cell(0).findViewById<View>(R.id.iv_start_audio).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // played to its end
        // END is the state after release, so both players were let go.
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.map { it.state })
    }

    @Test
    fun aVideoAnswerIsRecordedFromTheCameraUploadedAndPreviewed() {
        // Camera 0 faces back and camera 1 front; the dialog's first pick is checked against id 1.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        // 360 × 480 × 3 / 2 = 259200 bytes: 172800 of luma plus 86400 of interleaved chroma.
        val frameSize = 360 * 480 * 3 / 2
        // the device's H.264 encoder: here it passes each frame through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(frameSize, frameSize) { input, output -> output.put(input) })
        open("video")
        cell(0).findViewById<View>(R.id.iv_record_btn_video).performClick()
        answerPermission(true)
        // The video dialog is a fragment, found by its tag rather than through ShadowDialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag(VideoDialogView.TAG) as VideoDialogView
        settle()
        // Reaches the Camera through the dialog's nested recorder fields, so each call sees
        // whichever camera is currently open.
        fun camera() = ReflectionHelpers.getField<Camera>(ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(dialog, "cameraRecorder"), "cameraRecorder"), "camera")
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()) // the front camera first
        val front = camera()
        dialog.requireView().findViewById<View>(R.id.ll_rear_cam).performClick()
        waitFor("the rear camera") { ShadowCamera.getLastOpenedCameraId() == 0 }
        // Switching cameras must release the front one before the rear one opens.
        assertTrue(shadowOf(front).isReleased)
        val camera = camera()

        dialog.requireView().findViewById<View>(R.id.iv_record_btn).performClick()
        // The file existing as well as the status confirms the recorder is ready to take frames.
        waitFor("the recording") { dialog.currentRecordingStatus == RecordingStatus.recording && dialog.videoFileExist() }
        // two camera frames (NV21: luma, then V and U); the file holds them as NV12 (U before V)
        val frames = (1..2).map { n -> ByteArray(360 * 480) { n.toByte() } + ByteArray(360 * 240) { if (it % 2 == 0) 10 else 20 } }
        frames.forEach { shadowOf(camera).invokePreviewCallback(it) }
        dialog.requireView().findViewById<View>(R.id.iv_stop_record).performClick()
        waitFor("the end of the recording") { dialog.requireView().findViewById<View>(R.id.tv_submit).isEnabled }
        val video = File(dialog.videoFilePath!!).readBytes()
        // With the pass-through encoder the file is the raw frames in order: luma unchanged, each
        // chroma pair swapped to 20, 10.
        assertArrayEquals(frames.map { it.copyOf(360 * 480) + ByteArray(360 * 240) { i -> if (i % 2 == 0) 20 else 10 } }.reduce { a, b -> a + b }, video)

        // The retriever reports 1500 ms for the recorded file, which the upload sends as duration
        // "1.5" seconds.
        ShadowMediaMetadataRetriever.addMetadata(dialog.videoFilePath!!, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500")
        dialog.requireView().findViewById<View>(R.id.tv_submit).performClick()
        // The dialog leaving the fragment manager marks the upload finished.
        waitFor("the upload") { activity.supportFragmentManager.findFragmentByTag(VideoDialogView.TAG) == null }
        val recording = server.made.single()
        assertEquals(listOf("video", "video", "1.5"), listOf(recording.text("questionId"), recording.text("type"), recording.text("duration")))
        assertArrayEquals(video, server.uploads[recording.text("key")])

        // the recorded cell plays its video through the app's file provider
        assertEquals(View.VISIBLE, cell(0).findViewById<View>(R.id.ll_recorded).visibility)
        cell(0).findViewById<View>(R.id.iv_start_video).performClick()
        // The preview is a plain start, not one for a result, so nextStartedActivity is read.
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, preview.action)
        // The URI's authority must be the app's own file provider.
        assertEquals("jp.co.callalin.fmja.provider", preview.data!!.authority)
        // Reading through that provider gives the recorded file's exact bytes.
        assertArrayEquals(video, app.contentResolver.openInputStream(preview.data!!)!!.readBytes())
        assertEquals("""["${recording.text("objectId")}"]""", sentAnswer("video"))
    }

    @Test
    fun aRefusedCameraOrMicrophoneOffersTheSettingsAndTakesNothing() {
        open("both")
        // Taps a cell's button, refuses the request, checks the popup names the permission and
        // follows it to the settings.
        fun refuse(button: Int, position: Int, permission: Int) {
            cell(position).findViewById<View>(button).performClick()
            answerPermission(false)
            val popup = ShadowDialog.getLatestDialog() as AlertDialog
            val message = popup.findViewById<TextView>(android.R.id.message).text.toString()
            // The popup text must contain the localized name of the refused permission.
            assertTrue(message, message.contains(activity.getString(permission)))
            popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle()
            // the next screen is the settings: no picker or recorder came first
            val settings = shadowOf(activity).nextStartedActivity
            // The settings screen opened is this app's details page, addressed as package:<name>.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
            assertEquals("package:${app.packageName}", settings.dataString)
        }
        // The image cell at 0 needs the camera; the voice cell at 1 needs the microphone.
        refuse(R.id.upload_button, 0, io.lorralor.sdk.common.R.string.common_text_camera)
        refuse(R.id.iv_record_btn_voice, 1, io.lorralor.sdk.common.R.string.common_text_microphone)
        // After the refusal the voice dialog never opened.
        assertTrue(ShadowDialog.getShownDialogs().none { it is VoiceDialogView })
        // the voice cell asks again on the next tap
        val refused = shadowOf(activity).lastRequestedPermission
        cell(1).findViewById<View>(R.id.iv_record_btn_voice).performClick()
        // assertNotSame compares identity, so a new request object proves the tap asked again.
        assertNotSame(refused, shadowOf(activity).lastRequestedPermission)
        // No media record was created by any refused tap.
        assertTrue(server.made.isEmpty())
    }
}
