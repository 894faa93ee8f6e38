/*
 * Shows one grid survey question as a table: a header row with a close button and one label per
 * scale column, then one row per entry in gridQuestions, each holding the row text and scale
 * selectable cells. The cells are checkboxes when the rule allows multiple selection and radio
 * buttons otherwise. Picks are kept per row in currentRowAnswersList and copied into tempAnswers
 * under the row's objectId. The submit button writes tempAnswers back to the question through
 * KmmSurveyDataManager and returns the questionId and position with RESULT_OK. onCreate must load
 * the question and scale before building views, because column widths and cell counts depend on
 * scale.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ActivityGridQuestionBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class MtkGridQuestionScrollActivity : AppCompatActivity() {
    private var binding: ActivityGridQuestionBinding? = null
    private var question: KmmSurveyQuestion? = null
    private var currentPosition = 0
    private var mainContainerLl: LinearLayout? = null
    private var columnContainerLl: LinearLayout? = null
    private var submitBtn: Button? = null
    private var scale = 0
    /**
     * Row answers keyed by row objectId; onCreate replaces it with a copy of the stored
     * gridAnswers, so edits reach the question only on submit.
     */
    private var tempAnswers: MutableMap<String, List<Any>> = mutableMapOf()
    /**
     * One list per row, appended by getDotRowView in row order, so position k belongs to row k;
     * the listeners rely on that index.
     */
    private val currentRowAnswersList = arrayListOf<MutableList<Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGridQuestionBinding.inflate(this.layoutInflater)
        setContentView(binding?.root)

        mainContainerLl = binding?.llMainContainer
        columnContainerLl = binding?.llColumnContainer
        submitBtn = binding?.btnSubmit
        submitBtn?.let {
            it.setOnClickListener { view ->
                Util.addHaptic(view)
                // This is the only place the question's answers change, so closing through the
                // close button discards every pick.
                question?.gridAnswers = tempAnswers.toMap()
                KmmSurveyDataManager.updateSurveyQuestionWith(question)

                val resultIntent = Intent()
                resultIntent.putExtra("questionId", question?.objectId)
                resultIntent.putExtra("position", currentPosition)
                // The caller gets back which question and list position were answered.
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }

        val questionId = intent.getStringExtra("questionId")
        currentPosition = intent.getIntExtra("position", 0)
        question = KmmSurveyDataManager.getSurveyQuestionWithId(questionId)
        // finish() does not stop onCreate; the rest still runs, and the null-safe calls below let
        // it pass with no question.
        if (question == null) {
            finish()
        }
        question?.gridAnswers?.let {
            tempAnswers = it.toMutableMap()
        }

        // A missing rule or scale becomes 0. The header then has no labels and each row only its
        // text cell.
        scale = question?.gridRule?.scale ?: 0
        if (scale == 0) {
            finish()
        }

        // Up to three answer columns fit in portrait; for example, a scale of 5 switches to
        // landscape.
        requestedOrientation = if (scale <= 3) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                               else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        setGridQuestionView()
    }

    private fun setGridQuestionView() {
        columnContainerLl?.addView(getLabelRowView())

        // An empty row list is turned into null so that no rows are built.
        val questionsList = question?.gridQuestions?.ifEmpty { null }
        questionsList?.forEachIndexed { index, _ ->
            mainContainerLl?.addView(getDotRowView(index))
        }
    }

    // Return one question view (with one row and multiple dot layouts) by given index
    private fun getDotRowView(index: Int): LinearLayout {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Usable width is the screen minus 32dp.
        val displayWidth = displayMetrics.widthPixels - Util.convertDpToPixel(applicationContext, 32f).toInt()
        // That width is split into scale + 1 equal columns, the first for the row text. For
        // example, 1080px minus 96px (32dp at density 3) is 984px, and with scale 4 that is 984 /
        // 5 = 196px per column.
        val firstColumnWidth = displayWidth / (scale + 1)

        val rowParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val rowLayout = LinearLayout(this)
        rowLayout.orientation = LinearLayout.HORIZONTAL
        rowLayout.layoutParams = rowParams
        // Alternating row backgrounds make rows easier to tell apart.
        if (index % 2 == 0) {
            rowLayout.setBackgroundColor(resources.getColor(R.color.mtk_common_baseBackgroundColor))
        } else {
            rowLayout.setBackgroundColor(resources.getColor(R.color.mtk_common_base3BackgroundColor))
        }

        // Every cell and the row head share this one params object, so the margins set later in
        // the loop apply to the head too.
        val dotParams = LinearLayout.LayoutParams(firstColumnWidth, LayoutParams.WRAP_CONTENT)
        dotParams.gravity = Gravity.CENTER

        val currentQuestion = question?.gridQuestions?.get(index)
        val existingAnswers = tempAnswers[currentQuestion?.objectId]
        // Seeds this row's working list from saved answers, or an empty list.
        currentRowAnswersList.add(existingAnswers?.toMutableList() ?: arrayListOf())

        // Child 0 of the row is the text head. Children 1..scale are cells, and cell i uses label
        // i - 1.
        for (i in 0 until scale + 1) {
            if (i == 0) {
                val rowHead = LorralorTextView(this)
                rowHead.text = question?.gridQuestions?.get(index)?.rowText
                rowHead.gravity = Gravity.CENTER
                rowHead.layoutParams = dotParams
                rowHead.textSize = 14f
                setPadding(rowHead, Util.convertDpToPixel(this, 4f).toInt())
                rowHead.setTextColor(resources.getColor(R.color.mtk_common_baseTextColor))
                rowHead.setLineSpacing(Util.convertDpToPixel(this, 6f), 1f)
                rowLayout.addView(rowHead)
                continue
            }

            val labels = question?.gridRule?.localizedLabels_2
            val allowMultipleSelection = question?.gridRule?.allowMultipleSelection ?: false
            val dotLayout = RelativeLayout(this)
            // The 24 here is in raw pixels, not dp.
            dotParams.setMargins(0, 24, 0, 24)
            dotLayout.layoutParams = dotParams
            rowLayout.addView(dotLayout)

            val relParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

            if (allowMultipleSelection) {
                val checkbox = MaterialCheckBox(this)
                checkbox.layoutParams = relParams
                dotLayout.addView(checkbox)

                // The tag holds the column label, which is the value stored as the answer and
                // matched against saved answers.
                checkbox.tag = labels?.get(i - 1)
                val currentAnswers = currentRowAnswersList[index]
                // The checked state is set before the listener is attached, so restoring saved
                // answers does not trigger it.
                checkbox.isChecked = currentAnswers.contains(checkbox.tag as String)
                checkbox.setOnCheckedChangeListener { view, isChecked ->
                    val answer = checkbox.tag as String
                    if (isChecked) {
                        Util.addHaptic(view)
                        // The check prevents the same label from being stored twice.
                        if (!currentRowAnswersList[index].contains(answer)) {
                            currentRowAnswersList[index].add(answer)
                        }
                    } else {
                        if (currentRowAnswersList[index].contains(answer)) {
                            currentRowAnswersList[index].remove(answer)
                        }
                    }
                    // A fresh copy of the row list is stored. Unchecking the last box stores an
                    // empty list, which hides the submit button again.
                    tempAnswers[currentQuestion?.objectId!!] = currentRowAnswersList[index].toList()
                    showConfirmButtonIfNeeded()
                }
            } else {
                // Each radio button sits in its own RelativeLayout with no RadioGroup, so
                // one-per-row selection is enforced by hand below.
                val radioButton = MaterialRadioButton(this)
                radioButton.layoutParams = relParams
                dotLayout.addView(radioButton)

                radioButton.tag = labels?.get(i - 1)
                val currentAnswers = currentRowAnswersList[index]
                radioButton.isChecked = currentAnswers.contains(radioButton.tag as String)
                radioButton.setOnCheckedChangeListener { view, isChecked ->
                    val answer = radioButton.tag as String
                    // Unchecked events are ignored here; they come from the sync loop below.
                    if (isChecked) {
                        Util.addHaptic(view)
                        // Clearing before adding leaves exactly one answer for the row.
                        currentRowAnswersList[index].clear()
                        currentRowAnswersList[index].add(answer)
                        // Sync every radio button of this row with the single selected answer
                        (1 until (scale + 1)).forEach { i ->
                            val tempLayout = rowLayout.getChildAt(i) as RelativeLayout
                            // Child 0 of each cell layout is its button. Unchecking the others
                            // fires their listeners with isChecked false, which does nothing.
                            val tempRadioButton = tempLayout.getChildAt(0) as MaterialRadioButton
                            tempRadioButton.isChecked =
                                currentRowAnswersList[index].contains(tempRadioButton.tag as String)
                        }
                        tempAnswers[currentQuestion?.objectId!!] = currentRowAnswersList[index].toList()
                        showConfirmButtonIfNeeded()
                    }
                }
            }
        }

        return rowLayout
    }

    fun showConfirmButtonIfNeeded() {
        // With no rows there is nothing to check, so the visibility stays unchanged.
        val questionsList = question?.gridQuestions ?: return

        // Shown once every row has an answer, as the survey's validation asks of a grid.
        if (questionsList.any { tempAnswers[it.objectId].isNullOrEmpty() }) {
            // This is reached when at least one row has no answer or an empty list.
            binding?.btnSubmit?.visibility = View.GONE
        } else {
            binding?.btnSubmit?.visibility = View.VISIBLE
        }
    }

    /**
     * The header uses the same column width as the dot rows, so each label sits above its column
     * of cells.
     */
    private fun getLabelRowView(): LinearLayout {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayWidth = displayMetrics.widthPixels - Util.convertDpToPixel(applicationContext, 32f).toInt()
        val firstColumnWidth = displayWidth / (scale + 1)

        val rowParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // With MATCH_PARENT height, every header cell stretches to the tallest label.
        val labelParams = LinearLayout.LayoutParams(firstColumnWidth, LayoutParams.MATCH_PARENT)
        labelParams.gravity = Gravity.CENTER

        val rowLayout = LinearLayout(this)
        rowLayout.orientation = LinearLayout.HORIZONTAL
        rowLayout.layoutParams = rowParams

        val closeButton = ImageView(this)
        closeButton.setImageResource(R.drawable.mtk_common_ic_baseline_close_24)
        closeButton.setColorFilter(Util.getImageColorFilter(resources.getColor(R.color.mtk_common_base2TextColor)))
        closeButton.scaleType = ImageView.ScaleType.CENTER
        setPadding(closeButton, Util.convertDpToPixel(this, 8f).toInt())
        // The activity closes without setResult, so the caller receives the default
        // RESULT_CANCELED and unsaved picks are dropped.
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        closeButton.layoutParams = labelParams
        rowLayout.addView(closeButton)

        for (i in 0 until scale) {
            val tempLabel = LorralorTextView(this)
            tempLabel.gravity = Gravity.CENTER
            // Labels are read by index 0..scale-1, the same order the cells use through i - 1.
            val string = question?.gridRule?.localizedLabels_2?.get(i)
            tempLabel.text = string
            tempLabel.setTextColor(resources.getColor(R.color.mtk_common_baseTextColor))
            tempLabel.textSize = 14f
            setPadding(tempLabel, Util.convertDpToPixel(this, 2f).toInt())
            tempLabel.setLineSpacing(Util.convertDpToPixel(this, 6f), 1f)
            tempLabel.layoutParams = labelParams
            rowLayout.addView(tempLabel)
        }

        return rowLayout
    }

    /**
     * Applies the same padding on all four sides.
     */
    private fun setPadding(view: View, px: Int) {
        view.setPadding(px, px, px, px)
    }
}
