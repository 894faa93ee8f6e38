/*
 * Shows a bar of survey navigation buttons and decides which of them are visible for the item on
 * screen. setSurveyButtonCallbacks stores five callbacks and wires the click listeners, so it must
 * run before clicks do anything. setCurrentDataObject then runs for each displayed item: it
 * remembers the item for the skip button and sets visibility from the pack type, the item's type,
 * its position in KmmSurveyDataManager.dataObjects and answer validation. A confirm click swaps
 * the confirm button for a spinner until setLoadingSpinner(false) is called.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ButtonContainerForSectionBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.KmmSurveyUtil

class MTKSurveyNavigationBar(context: Context, attribute: AttributeSet?) : LinearLayout(context, attribute) {
    val binding = ButtonContainerForSectionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The listeners read these properties at click time, so assigning a new lambda later changes
     * what a click does without rewiring, and a null property leaves the click with only haptic
     * feedback.
     */
    var prevSection: ((Unit) -> Unit)? = null
    var back: ((Unit) -> Unit)? = null
    var skip: ((Any) -> Unit)? = null
    var next: ((Unit) -> Unit)? = null
    var confirm: ((Unit) -> Unit)? = null
    /**
     * Set only by setCurrentDataObject; while it is null, as after a null object, a skip click
     * invokes nothing.
     */
    var currentItem: Any? = null

    fun setSurveyButtonCallbacks(
        prevSectionCallback: (Unit) -> Unit,
        backCallback: (Unit) -> Unit,
        nextCallBack: (Unit) -> Unit,
        skipCallback: (Any) -> Unit,
        confirmCallback: (Unit) -> Unit
    ) {
        this.prevSection = prevSectionCallback
        this.back = backCallback
        this.skip = skipCallback
        this.next = nextCallBack
        this.confirm = confirmCallback

        binding.prevSectionButton.setOnClickListener {
            Util.addHaptic(it)
            this.prevSection?.invoke(Unit)
        }

        binding.nextButton.setOnClickListener {
            Util.addHaptic(it)
            this.next?.invoke(Unit)
        }

        binding.completeButton.setOnClickListener {
            Util.addHaptic(it)
            this.confirm?.invoke(Unit)
            // Runs after the callback and hides completeButton, so it cannot be tapped again until
            // setLoadingSpinner(false) is called.
            setLoadingSpinner(true)
        }

        binding.skipButton.setOnClickListener {
            Util.addHaptic(it)
            currentItem?.let { currentItem ->
                this.skip?.invoke(currentItem)
            }
        }

        binding.prevButton.setOnClickListener {
            Util.addHaptic(it)
            this.back?.invoke(Unit)
        }
    }

    fun setCurrentDataObject(packType: String?, obj: Any?) {
        // Elvis binds tighter than '>', so this reads (sectionSequence ?: 0) > 1: a missing
        // section counts as 0 and sequence 1 gives false, so going back needs sequence 2 or higher
        // plus the manager's allow flag.
        val isAllowBackToPreviousSection: Boolean = (KmmSurveyDataManager.section?.sectionSequence ?: 0 > 1) && KmmSurveyDataManager.allowBackToPreviousSection

        // A null object gets section-style buttons, in every pack type.
        if (obj == null) {
            showConfirmButton(false)
            showSkipButton(false)
            showNextButton(true)
            showPrevSectionButton(isAllowBackToPreviousSection)
            showBackButton(false)
            currentItem = null
            return
        }

        currentItem = obj
        // Interview packs only show the confirm button; other packs choose buttons by object type and position.
        if(packType!="interview") {
            // Position is matched by objectId against the first and last dataObjects entries; an
            // item counts as first only while hasSectionInfo() is false, so with section info no
            // item is first.
            val isFirst = ((KmmSurveyDataManager.dataObjects?.firstOrNull() as? KmmParseObject)?.objectId == (obj as? KmmParseObject)?.objectId) && !KmmSurveyUtil.hasSectionInfo()
            val isLast = ((KmmSurveyDataManager.dataObjects?.lastOrNull() as? KmmParseObject)?.objectId == (obj as? KmmParseObject)?.objectId)
            // True only for an item that is both first and last, e.g. a single-question list with
            // no section info; it is checked before isFirst and isLast, which would both match
            // too.
            val isLastBackup = isLast && isFirst

            // An object of any other type matches no branch and leaves every button as the
            // previous call set it, though currentItem is still updated.
            when(obj){
                is KmmSurveySection -> {
                    showConfirmButton(false)
                    showSkipButton(false)
                    showNextButton(true)
                    showPrevSectionButton(isAllowBackToPreviousSection)
                    showBackButton(false)
                }
                is KmmSectionAsset -> {
                    // No answer is checked for assets: the last asset shows confirm and any other
                    // asset shows next.
                    if(isLastBackup) {
                        showPrevSectionButton(isAllowBackToPreviousSection)
                        showBackButton(false)
                        showConfirmButton(true)
                        showNextButton(false)
                    } else if(isFirst) {
                        showPrevSectionButton(isAllowBackToPreviousSection)
                        showBackButton(false)
                        showConfirmButton(false)
                        showNextButton(true)
                    } else if(isLast) {
                        showPrevSectionButton(false)
                        showBackButton(true)
                        showConfirmButton(true)
                        showNextButton(false)
                    } else {
                        showPrevSectionButton(false)
                        showBackButton(true)
                        showConfirmButton(false)
                        showNextButton(true)
                    }
                    showSkipButton(false)
                }
                is KmmSurveyQuestion -> {
                    // Validation gates progress: an unanswered question hides next or confirm,
                    // while its position case still shows back or previous-section.
                    val isSurveyAnswer = KmmSurveyValidationManager.validateOnSurveyQuestion(obj)
                    // Skip is offered only for questions that are not required, whatever their
                    // position.
                    showSkipButton(!obj.isRequired)

                    // Uses the same position cases as the asset branch; isLast and isFirst both
                    // true is caught here, so their order below does not change results.
                    if(isLastBackup) {
                        showNextButton(false)
                        showConfirmButton(isSurveyAnswer)
                        showBackButton(false)
                        showPrevSectionButton(isAllowBackToPreviousSection)
                    } else if(isLast) {
                        showNextButton(false)
                        showConfirmButton(isSurveyAnswer)
                        showBackButton(true)
                        showPrevSectionButton(false)
                    } else if(isFirst) {
                        showNextButton(isSurveyAnswer)
                        showConfirmButton(false)
                        showBackButton(false)
                        showPrevSectionButton(isAllowBackToPreviousSection)
                    } else {
                        showNextButton(isSurveyAnswer)
                        showConfirmButton(false)
                        showBackButton(true)
                        showPrevSectionButton(false)
                    }
                }
            }
        } else {
            // Interview packs expect a KmmSurveyQuestion. The cast throws for any other
            // non-null object.
            val isSurveyAnswer = KmmSurveyValidationManager.validateOnSurveyQuestion(obj as KmmSurveyQuestion)
            // Interview packs get a single button, confirm, which is visible once the question
            // validates.
            showConfirmButton(isSurveyAnswer)
            showSkipButton(false)
            showNextButton(false)
            showPrevSectionButton(false)
            showBackButton(false)
        }
    }

    /**
     * Toggles completeButtonContainer rather than completeButton, whose own visibility
     * setLoadingSpinner controls.
     */
    private fun showConfirmButton(show: Boolean) {
        this.binding.completeButtonContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showSkipButton(show: Boolean) {
        this.binding.skipButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showBackButton(show: Boolean) {
        // The back callback is wired to prevButton, while prevSectionButton belongs to
        // prevSection.
        this.binding.prevButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showPrevSectionButton(show: Boolean) {
        this.binding.prevSectionButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showNextButton(show: Boolean) {
        this.binding.nextButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Called with true on every confirm click; passing false is the only way this class brings
     * completeButton back.
     */
    fun setLoadingSpinner(show: Boolean) {
        if (show) {
            this.binding.completeLoadingSpinnerContainer.visibility = View.VISIBLE
            this.binding.completeLoadingSpinner.animate()
            this.binding.completeButton.visibility = View.GONE
        } else {
            this.binding.completeLoadingSpinnerContainer.visibility = View.GONE
            this.binding.completeButton.visibility = View.VISIBLE
        }
    }

}
