/*
 * Runs a sectioned survey screen in one of two layouts chosen by presenter.scrollType: a vertical
 * RecyclerView list (rvCellList) with bottom confirm and previous-section buttons, or a horizontal
 * pager (viewPager) driven only by the navigation buttons. onCreate creates the presenter and
 * either asks it to load questions or, after a restore, rebuilds the screen directly from
 * KmmSurveyDataManager and the saved bundle. The presenter calls back through the contract methods
 * (initViewAndStartSurvey, scrollToPosition, the finish methods), while answer changes come back
 * from SectionCellAdapter callbacks. Both paths share presenter.currentQuestionId and
 * currentScrollPosition and refresh the toolbar title and progress through updateProgress.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ActivityScrollSurveyBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sdk.sectionsurvey.ui.grid.MtkGridQuestionScrollActivity
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmSurveyUtil
import java.io.File

class MTKSectionSurveyActivity: MTKBaseSurveyActivity(), MTKSectionSurveyContract.View {
    companion object {
        /**
         * The position and question id keys are used both to launch MtkGridQuestionScrollActivity
         * and to read its result intent in onActivityResult.
         */
        private const val EXTRA_POSITION: String = "position"
        private const val EXTRA_QUESTION_ID = "questionId"
        private const val EXTRA_IS_REQUIRED = "EXTRA_IS_REQUIRED"

        /**
         * Request code that onActivityResult matches to recognise a result from the grid question
         * screen.
         */
        private const val REQUEST_CODE_GRID_QUESTIONS = 4997

        /**
         * Builds the launch intent. A null packType is stored as "survey", and the scroll type is
         * stored as its enum ordinal. Each optional id is added only when non-null, so a reader
         * can tell it is absent. With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is
         * reused, and the activities above it are cleared.
         */
        fun getIntent(
            context: Context,
            packType: String?,
            participantId: String? = null,
            surveyPackId: String? = null,
            surveySectionIdInProgress: String? = null,
            surveyQuestionId: String? = null,
            scrollType: KmmSurveyScrollType? = KmmSurveyScrollType.HORIZONTAL_PAGING,
            isRequired: Boolean = false
        ): Intent {
            return Intent(context, MTKSectionSurveyActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("packType", packType ?: "survey")
                putExtra("EXTRA_SCROLL_TYPE", scrollType!!.ordinal)
                participantId?.let { putExtra("EXTRA_PARTICIPANT_ID", it) }
                surveyPackId?.let { putExtra("EXTRA_SURVEYPACK_ID", it) }
                surveySectionIdInProgress?.let {
                    putExtra(
                        "EXTRA_SURVEY_SECTION_ID_IN_PROGRESS",
                        it
                    )
                }
                surveyQuestionId?.let {
                    putExtra(
                        "EXTRA_SURVEYQUESTION_ID",
                        surveyQuestionId
                    )
                }
                putExtra(EXTRA_IS_REQUIRED, isRequired)
            }
        }
    }

    private lateinit var presenter: MTKSectionSurveyPresenter
    private lateinit var binding: ActivityScrollSurveyBinding

    private var sectionCellAdapter: SectionCellAdapter? = null
    private var sectionPagerAdapter: SectionCellAdapter? = null

    private var smoothScroller: RecyclerView.SmoothScroller? = null
    var initDialogInProgress = false
    private var otherViewHolderListener: OnCellListener? = null

    /**
     * Read from the launch intent on every access. When true, the survey cannot be left through
     * back or the toolbar, and the navigation icon is removed.
     */
    private val isRequired: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_REQUIRED, false)

    /**
     * Both values are saved only once the lateinit presenter exists, which avoids an
     * uninitialized-property exception. If currentScrollPosition is null, no key is written, and
     * the restore in onCreate then reads 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::presenter.isInitialized) {
            outState.putString("currentQuestionId", presenter.currentQuestionId)

            presenter.currentScrollPosition?.let {
                outState.putInt("currentScrollPosition", it)
            }
        }
    }

    // region : Life Cycle
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityScrollSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // register Layout Change listener for detecting soft keyboard
        binding.viewRoot.getViewTreeObserver()?.let { observer ->
            observer.addOnGlobalLayoutListener {
                // Treats the soft keyboard as shown when the root view is more than 300 px taller
                // than the visible window frame. For example, a root of 2400 with a visible frame
                // 1500 tall gives 900, which counts as shown. The listener fires on every layout
                // pass, so onShow is called again even when nothing changed.
                val visibleFrame = Rect()
                binding.viewRoot.getWindowVisibleDisplayFrame(visibleFrame)
                val heightDiff = binding.viewRoot.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top)
                if (heightDiff > 300) {
                    MTKKeyboardAppearance.onShow(true)
                } else {
                    MTKKeyboardAppearance.onShow(false)
                }
            }
        }

        setSupportActionBar(binding.toolbarLayout.toolbar as? Toolbar)
        binding.toolbarLayout.toolbar?.setNavigationOnClickListener {
            confirmFinishSurvey()
        }
        if (isRequired) binding.toolbarLayout.toolbar?.setNavigationIcon(null)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The view is attached before init so that presenter callbacks can reach this activity.
        presenter = MTKSectionSurveyPresenter().also {
            it.view = this
        }
        presenter.init(intent)
        // A fresh start shows the loading bar and lets the presenter fetch questions. A restore
        // rebuilds synchronously from the data manager singleton and the bundle, without fetching.
        if (savedInstanceState == null) {
            binding.toolbarLayout.showLoadingOnNavigationBar()
            presenter.getSurveysQuestions(null)
        } else {
            presenter.currentSectionId = KmmSurveyDataManager.section?.objectId
            presenter.currentQuestionId = savedInstanceState.getString("currentQuestionId")

            // This must run before currentScrollPosition is restored, because
            // initViewAndStartSurvey resets it to 0 in both layouts.
            initViewAndStartSurvey()

            presenter.currentScrollPosition = savedInstanceState.getInt("currentScrollPosition")
            val currentQuestion =
                KmmSurveyDataManager.getSurveyQuestionWithId(presenter.currentQuestionId)
            // The title, navigation buttons and scroll position are applied in a posted block,
            // after the adapters set up above have been attached.
            Util.runOnMainThread {
                updateProgress(currentQuestion)
                binding.navigationButtons.setCurrentDataObject(
                    presenter.packType,
                    currentQuestion
                )

                presenter.currentScrollPosition?.let {
                    binding.viewPager.setCurrentItem(it, true)
                    // The saved value is an adapter position; scrollToPosition adds the section cell itself.
                    scrollToPosition(if (KmmSurveyUtil.hasSectionInfo()) it - 1 else it)
                }

                showConfirmButtonIfNeeded()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the keyboard listeners so they no longer fire after this screen is gone.
        MTKKeyboardAppearance.clearListeners()
    }

    @Override
    override fun onBackPressed() {
        confirmFinishSurvey()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Does nothing for a required survey. If any question was engaged, it asks for confirmation
     * before finishing, because leaving discards the answers. Otherwise it finishes at once.
     */
    private fun confirmFinishSurvey() {
        if (isRequired) { return }
        if (KmmSurveyDataManager.didEngageAnyQuestions()) {
            MTKPopup()
                .setTitleText(resources.getString(io.lorralor.sdk.common.R.string.common_text_are_you_sure))
                .setBodyText(resources.getString(io.lorralor.sdk.common.R.string.common_msg_cancel_survey_confirm))
                .setConfirmBlock({ this.finish() })
                .showWithContext(this)
        } else {
            finish()
        }
    }

    /**
     * Builds whichever layout presenter.scrollType selects and wires its callbacks. It also
     * records the current section as in progress, which happens only when both the section id and
     * the manager's section sequence are known.
     */
    override fun initViewAndStartSurvey() {
        binding.navigationButtons.setLoadingSpinner(false)
        showConfirmButtonIfNeeded()
        updateProgress(null)

        presenter.currentSectionId?.let { currentSectionId ->
            KmmSurveyDataManager.section?.sectionSequence?.let { sectionSequence ->
                KmmSurveyDataManager.setSectionInProgress(
                    this,
                    presenter.packId,
                    currentSectionId,
                    sectionSequence
                )
            }
        }

        // Routes cell requests to the activity: permission prompts, preview playback, recording
        // dialogs and launching the grid screen.
        otherViewHolderListener = object : OnCellListener {
            override fun onRequestPermissions(requestCode: Int, permissions: Array<out String>?, resultCallback: (Boolean) -> Unit) {
                requestPermission(requestCode, permissions, resultCallback)
            }

            override fun playVideo(file: File?) { playPreviewVideo(file) }

            override fun recordMedia(context: Context?, mediaType: String, questionId: String?, locale: String?, videoFile: File?, maxRecordingTimeMils: Int, callback: (String?, String?, String?, Double?) -> Unit) {
                // Recording is silently skipped when the context, question id or target file is
                // missing. Any mediaType other than "video" or "voice" does nothing.
                if (context == null || questionId == null || videoFile == null)
                    return
                if (mediaType == "video") {
                    VideoDialogView(questionId, videoFile, maxRecordingTimeMils, callback).apply {
                        isCancelable = false
                        this.show(supportFragmentManager, VideoDialogView.TAG)
                        // Forces the dialog fragment to be added immediately rather than on the
                        // next frame.
                        supportFragmentManager.executePendingTransactions()
                    }
                } else if (mediaType == "voice") {
                    // A voice recording requires a non-null locale, because the !! throws
                    // otherwise.
                    VoiceDialogView(context, questionId, locale!!, videoFile, maxRecordingTimeMils, callback).apply {
                        show()
                        setOnDismissListener { initDialogInProgress = false }
                    }
                }
            }

            // The adapter position travels with the question id so that onActivityResult can
            // rebind exactly that cell.
            override fun startGridAnswers(question: KmmSurveyQuestion, position: Int) {
                val intent = Intent(this@MTKSectionSurveyActivity, MtkGridQuestionScrollActivity::class.java)
                intent.putExtra(EXTRA_QUESTION_ID, question.objectId)
                intent.putExtra(EXTRA_POSITION, position)
                startActivityForResult(intent, REQUEST_CODE_GRID_QUESTIONS)
            }
        }

        // Shared by scrollToPosition so that a targeted cell lands at the top of the list instead
        // of merely becoming visible.
        smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START
        }

        // Vertical list mode. The adapter callback fires when a question's answer changes and
        // keeps the current question id, title and bottom buttons in step with it.
        if (presenter.scrollType == KmmSurveyScrollType.VERTICAL_SCROLL) {
            presenter.currentScrollPosition = 0

            sectionCellAdapter = SectionCellAdapter(
                this,
                false,
                otherViewHolderListener,
                mediaPicker,
            ) { question: KmmSurveyQuestion, index: Int ->
                presenter.currentQuestionId = question.objectId
                // Media cells are rebound so that they show the newly recorded state.
                if (question.questionType == "video" ||
                    question.questionType == "voice") {
                    sectionCellAdapter?.notifyItemChanged(index)
                }
                // In invalid-question check mode, the guide label colour of the visible holder is
                // refreshed. An off-screen holder is null, and the update is skipped.
                if (KmmSurveyDataManager.isInvalidQuestionCheckMode) {
                    (binding.rvCellList.findViewHolderForAdapterPosition(index) as BaseScrollSurveyViewHolder?)?.updateGuideLabelColor(applicationContext, question)
                }
                updateProgress(question)
                showConfirmButtonIfNeeded()
            }
            binding.rvCellList.adapter = sectionCellAdapter
            (binding.rvCellList.adapter as? SectionCellAdapter)?.addDataAndSubmit()
            (binding.rvCellList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            binding.rvCellList.layoutManager = LinearLayoutManager(this)

            // The spinner is cleared later by showConfirmButtonIfNeeded or scrollToPosition.
            binding.confirmButton?.setOnClickListener {
                binding.confirmButton?.showLoadingSpinner()
                presenter.onClickConfirm()
            }
            binding.prevSectionButton?.setOnClickListener {
                performPrevSection()
            }

            // When scrolling stops, the last visible position is kept as the scroll position. The
            // title follows the first visible item; a non-survey item casts to null and gives the
            // "1 / N" title. The buttons are re-evaluated only near the end, for example with 10
            // items and the first visible at 8, since 10 <= 8 + 2.
            binding.rvCellList.addOnScrollListener(
                object: RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Update progress
                            val firstVisiblePosition =
                                (binding.rvCellList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            val lastVisiblePosition = (binding.rvCellList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            presenter.currentScrollPosition = lastVisiblePosition
                            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                                val item = (sectionCellAdapter?.getItemAtIndex(firstVisiblePosition) as? SectionCellAdapter.SurveyItem)?.data
                                updateProgress(item)
                                if ((binding.rvCellList.adapter?.itemCount ?: 0) <= firstVisiblePosition + 2) {
                                    showConfirmButtonIfNeeded()
                                }
                            }
                        }
                    }
                }
            )
            binding.toolbarLayout.hideLoadingOnNavigationBar()
        } else if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            binding.rvCellList.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.navigationButtons.visibility = View.VISIBLE
            binding.bottomButtonContainer?.visibility = View.GONE

            presenter.currentScrollPosition = 0

            sectionPagerAdapter = SectionCellAdapter(
                this,
                true,
                otherViewHolderListener,
                mediaPicker,
            ) { question: KmmSurveyQuestion, index: Int ->
                presenter.currentQuestionId = question.objectId
                if (binding.viewPager.currentItem == index) {
                    if (question.questionType == "video" || question.questionType == "voice") {
                        sectionPagerAdapter?.notifyItemChanged(index)
                    }
                    binding.navigationButtons.setCurrentDataObject(presenter.packType, question)
                    updateProgress(question)
                }
            }
            binding.viewPager.adapter = sectionPagerAdapter
            sectionPagerAdapter?.addDataAndSubmit()
            binding.viewPager.isUserInputEnabled = false

            // The callbacks are given in order: previous section, previous question, skip, confirm
            // answer and confirm input. Confirm answer submits through the presenter only on the
            // last survey item, and otherwise moves one page forward.
            binding.navigationButtons.setSurveyButtonCallbacks(
                {
                    // prev section
                    performPrevSection()
                },
                {
                    // previous question
                    setPagerCurrentItem(binding.viewPager.currentItem - 1)
                },
                {
                    // skip question
                    setPagerCurrentItem(binding.viewPager.currentItem + 1)
                },
                {
                    // confirm answer
                    if (KmmSurveyDataManager.isLastSurveyItem(it)) {
                        presenter.onClickConfirm()
                    } else {
                        setPagerCurrentItem(binding.viewPager.currentItem + 1)
                    }
                },
                {
                    // confirm input
                    binding.navigationButtons.setLoadingSpinner(true)
                    presenter.onClickConfirm()
                }
            )

            // With section info, page 0 is the section cell, so no data object is passed and the
            // title starts at "1 / N".
            if (KmmSurveyUtil.hasSectionInfo()) {
                binding.navigationButtons.setCurrentDataObject(presenter.packType, null)
                updateProgress(null)
            } else {
                binding.navigationButtons.setCurrentDataObject(presenter.packType, KmmSurveyDataManager.dataObjects?.firstOrNull())
                updateProgress(KmmSurveyDataManager.dataObjects?.firstOrNull())
            }

            binding.toolbarLayout.hideLoadingOnNavigationBar()
        }
    }

    /**
     * Warns that earlier answers will be deleted, using wording that depends on the layout. The
     * presenter is called only if the user confirms.
     */
    private fun performPrevSection() {
        val msg = if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            KmmStrings.get(this, "common_survey_msg_previous_answers_deleted_one_question_per_page")
        } else {
            KmmStrings.get(this, "common_survey_msg_previous_answers_deleted_scroll_view")
        }

        MTKPopup()
            .setBodyText(msg)
            .addCancelButtonText(KmmStrings.cancel(this))
            .setConfirmBlock { presenter.onClickPrevSection() }
            .showWithContext(this)

    }

    /**
     * Moves the pager only to an in-range index whose item is a SurveyItem, so items of other
     * types are never reached by this path. For example, with 5 items, an index of -1 or 5 is
     * ignored. It keeps the scroll position, question id, buttons and title in sync with the new
     * page.
     */
    private fun setPagerCurrentItem(newIndex: Int) {
        if (newIndex >= 0 && newIndex < (sectionPagerAdapter?.itemCount ?: 0)) {
            (sectionPagerAdapter?.getItemAtIndex(newIndex) as? SectionCellAdapter.SurveyItem)?.let { item ->
                binding.viewPager.setCurrentItem(newIndex, true)
                presenter.currentScrollPosition = newIndex
                binding.navigationButtons.setCurrentDataObject(presenter.packType, item.data)
                val q = item.data as? KmmParseObject

                presenter.currentQuestionId = q?.objectId
                updateProgress(item.data)
            }
        }
    }
    // endregion

    @Suppress("DEPRECATION")
    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // KMM: This is currently only used for grid question
        super.onActivityResult(requestCode, resultCode, data)

        // Only one adapter exists in a given mode, so one of the two rebinds is a no-op. A result
        // without a position rebinds item 0.
        if (requestCode == REQUEST_CODE_GRID_QUESTIONS && resultCode == RESULT_OK && data != null) {
            val questionId = data.getStringExtra(EXTRA_QUESTION_ID)
            val position = data.getIntExtra(EXTRA_POSITION, 0)
            val question = KmmSurveyDataManager.getSurveyQuestionWithId(questionId)

            sectionCellAdapter?.notifyItemChanged(position)
            sectionPagerAdapter?.notifyItemChanged(position)

            showConfirmButtonIfNeeded()

            if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING)
                binding.navigationButtons.setCurrentDataObject(presenter.packType, question)
            updateProgress(question)
        }
    }

    /**
     * Applies to the vertical list only. The container is shown if either button may appear. The
     * confirm button is made visible whenever the container is shown, but it is enabled only after
     * the Util.runAfterDelay(0.3f) call, and only if confirming is allowed.
     */
    private fun showConfirmButtonIfNeeded() {
        if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            return
        }

        val shouldShowConfirmButton =
            KmmSurveyDataManager.canShowConfirmButtonOnScrollSurvey()
        val shouldShowBackToPrevSectionButton =
            KmmSurveyDataManager.canShowBackToPrevSectionButtonOnScrollSurvey()

        if (shouldShowBackToPrevSectionButton || shouldShowConfirmButton) {
            binding.bottomButtonContainer?.visibility = View.VISIBLE

            showConfirmButton()

            binding.prevSectionButton?.visibility = if (shouldShowBackToPrevSectionButton) View.VISIBLE else View.GONE
        } else {
            binding.bottomButtonContainer?.visibility = View.GONE
        }

        binding.confirmButton?.hideLoadingSpinner()

        Util.runAfterDelay(0.3f) {
            binding.confirmButton?.isEnabled = shouldShowConfirmButton
        }
    }

    // region : MTKSectionSurveyContract.View Implementation
    override val context: Context
        get() = this

    override fun showLoadingIndicator() {
        binding.toolbarLayout.showLoadingOnNavigationBar()
    }

    override fun hideLoadingIndicator() {
        binding.toolbarLayout.hideLoadingOnNavigationBar()
    }

    /**
     * A null rate leaves the progress bar unchanged.
     */
    override fun updateSurveyProgress(rate: Int?) {
        rate?.run { binding.toolbarLayout.setProgressIndicatorProgress(this) }
    }

    /**
     * Interview packs never show a title. A null question gives "1 / total". Otherwise the title
     * uses the closest question's number, and progress is the valid answer count over the total as
     * a percentage, for example 3 valid of 12 gives 25.
     */
    fun updateProgress(questionAny: Any?) {
        val allQuestionCount = KmmSurveyDataManager.getAllQuestionCount()

        if (presenter.packType == "interview") {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            return
        }

        if (questionAny == null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            binding.toolbarLayout.setTitleText("1 / $allQuestionCount")
            return
        }

        KmmSurveyDataManager.getClosestQuestion(questionAny)?.run {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            binding.toolbarLayout.setTitleText("$questionNumber / $allQuestionCount")

            val progress = KmmSurveyValidationManager.validAnswerObjectCount().toFloat() / allQuestionCount * 100
            binding.toolbarLayout.setProgressIndicatorProgress(progress.toInt())
        }
    }

    override fun showConfirmButton() {
        binding.confirmButton?.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the button's layout space, so the bottom bar does not shift.
     */
    override fun hideConfirmButton() {
        binding.confirmButton?.visibility = View.INVISIBLE
    }

    /**
     * The idx parameter is a question index. When section info exists, it is shifted by one,
     * because the section cell occupies adapter position 0; for example, 4 becomes 5. The pager
     * jumps to that page, while the list smooth-scrolls it to the top. Either way the item is
     * rebound, and the loading spinners are cleared.
     */
    override fun scrollToPosition(idx: Int) {
        var index = idx

        if (presenter.scrollType == KmmSurveyScrollType.VERTICAL_SCROLL) {
            binding.confirmButton?.hideLoadingSpinner()
        } else {
            binding.navigationButtons.setLoadingSpinner(false)
        }
        binding.confirmButton?.hideLoadingSpinner()

        if (KmmSurveyUtil.hasSectionInfo()) {
            index++ // take section cell into account
        }
        if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            binding.viewPager.setCurrentItem(index, true)
            binding.viewPager.adapter?.notifyItemChanged(index)
        } else {
            smoothScroller?.targetPosition = index
            binding.rvCellList.layoutManager?.startSmoothScroll(smoothScroller)
            binding.rvCellList.adapter?.notifyItemChanged(index)
        }
    }

    /**
     * In-app packs show a success toast and set no result. Other packs return RESULT_OK with the
     * completion and pack ids. In both cases the manager's completion state and the
     * section-in-progress marker are cleared before closing.
     */
    override fun finishSectionSurveys(completionId: String?) {
        if (presenter.packType == "inapp") {
            Util.showToastMessage(this, KmmStrings.get(this, "common_text_successfully_completed"), true)
        } else {
            val intent = Intent().apply {
                putExtra("surveyCompletionId", completionId)
                putExtra("surveyPackId", presenter.packId)
            }
            this.setResult(RESULT_OK, intent)
        }
        KmmSurveyDataManager.resetCompletionClass()
        KmmSurveyDataManager.removeSectionInProgress(this, presenter.packId)
        finish()
    }

    /**
     * No result is set, so the caller receives the default RESULT_CANCELED.
     */
    override fun finishSurveyWithError(throwable: Throwable) {
        Util.showToastMessage(this, throwable.message, true)
        KmmSurveyDataManager.resetCompletionClass()
        finish()
    }

    /**
     * An empty answer list returns RESULT_OK without extras. A non-empty one must be an ArrayList
     * at runtime for the cast to succeed.
     */
    override fun finishInterviewQuestion(answer: List<Any>) {
        val intent = Intent().apply {
            answer?.ifEmpty { null }?.let {
                putExtra("interview_result_answer", it as ArrayList<*>)
                putExtra("interview_result_type", "surveyQuestion")
            }
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showUnexpectedErrorToast() {
        Toast.makeText(this, getString(io.lorralor.sdk.common.R.string.common_msg_unexpected_error), Toast.LENGTH_SHORT).show()
    }
    // endregion
}
