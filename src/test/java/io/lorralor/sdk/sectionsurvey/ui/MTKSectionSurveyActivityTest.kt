/*
 * Drives MTKSectionSurveyActivity end to end under Robolectric against a local ToyTestServer that
 * serves canned survey packs as JSON and records each request it receives. Each test points
 * KmmIdentityManager at the server and opens the screen through getIntent. It then waits until
 * KmmSurveyDataManager holds the expected section and the adapter shows its cells. Answers are
 * entered by clicking and editing the real cell views, and the /surveySectionCompletion requests
 * are read back to check what was sent. Because responses arrive asynchronously, waitFor
 * alternates real sleeps with idling the main looper until a condition holds.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout
import io.lorralor.sdk.sectionsurvey.ui.grid.MtkGridQuestionScrollActivity
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.testserver.ToyTestServer
import java.time.Duration
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The survey screen opened with MTKSectionSurveyActivity.getIntent against the test-server
 * stand-in: sections loaded, every question cell answered, validation, branch logic, going back a
 * section, saved progress, paging mode and completion.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h900dp")
class MTKSectionSurveyActivityTest {
    /**
     * Builds one question object in section s1; extra is spliced in raw, so when it is not empty
     * it must start with a comma.
     */
    private fun q(id: String, type: String, extra: String = "") =
        """{"objectId":"$id","questionType":"$type","text":"Question $id","section":{"objectId":"s1"}$extra}"""

    /**
     * Section s1 lists nine questions, one asset and one grid item grouping g1 and g2 into a
     * single cell; with the header that makes twelve rows. Its nextSectionId points to s2.
     */
    private val firstSection = """{"section":{"objectId":"s1","sectionSequence":1,"title":"Part one","nextSectionId":"s2",
        "sectionLayout":[{"question":"mc"},{"question":"wheel"},{"question":"range"},{"question":"rank"},{"question":"open"},
          {"question":"smiley"},{"question":"sum"},{"question":"likert"},{"question":"info"},{"item":"asset"},{"grids":["g1","g2"]}]},
        "assets":[{"objectId":"asset","desc":"Look at this"}],
        "questions":[${q("mc", "multipleChoice", ""","choices":[{"text":"A"},{"text":"B"},{"text":"C"}],
            "multipleChoiceRule":{"allowMultipleSelection":true,"noneOfAbove":"None","allowLastTextEntry":true}""")},
          ${q("wheel", "multipleChoice", ""","choices":[{"text":"X"},{"text":"Y"},{"text":"Z"}],"multipleChoiceRule":{"wheelType":true}""")},
          ${q("range", "range", ""","rangeRule":{"scale":5}""")},
          ${q("rank", "rankOrder", ""","choices":[{"text":"R1"},{"text":"R2"}],"rankOrderRule":{"allowLastTextEntry":true}""")},
          ${q("open", "openEnd")},
          ${q("smiley", "smiley", ""","rangeRule":{"scale":5}""")},
          ${q("sum", "fillBlank", ""","fillBlankRule":{"prefixes":["a","b"],"totalNumber":"10"}""")},
          ${q("likert", "likert", ""","rangeRule":{"scale":5,"labels":["--","-","0","+","++"]}""")},
          ${q("info", "info")},
          ${q("g1", "grid", ""","rowText":"Row 1","gridRule":{"scale":2,"labels":["Yes","No"]}""")},
          ${q("g2", "grid", ""","rowText":"Row 2","gridRule":{"scale":2,"labels":["Yes","No"]}""")}]}"""

    /**
     * A section with one three-face smiley question, used for every plain section in the packs.
     */
    private fun section(id: String, sequence: Int, question: String) =
        """{"section":{"objectId":"$id","sectionSequence":$sequence,"sectionLayout":[{"question":"$question"}]},
            "questions":[${q(question, "smiley", ""","rangeRule":{"scale":3}""")}]}"""

    /**
     * Choosing "Short" on pick branches to b3, so b2 is skipped.
     */
    private val branch = """{"section":{"objectId":"b1","sectionSequence":1,"sectionLayout":[{"question":"pick"}]},
        "questions":[${q("pick", "multipleChoice", ""","choices":[{"text":"Short"},{"text":"Long"}],"multipleChoiceRule":{},
          "sectionBranchLogic":[{"sectionId":"b3","items":["Short"]}]""")}]}"""

    /**
     * The same branch followed by an info question with no branch logic, to check that the later
     * question does not override the branch target.
     */
    private val branchThenInfo = """{"section":{"objectId":"c1","sectionSequence":1,"sectionLayout":[{"question":"pick"},{"question":"note"}]},
        "questions":[${q("pick", "multipleChoice", ""","choices":[{"text":"Short"},{"text":"Long"}],"multipleChoiceRule":{},
          "sectionBranchLogic":[{"sectionId":"c3","items":["Short"]}]""")}, ${q("note", "info")}]}"""

    /**
     * Each key is a pack id the server can answer for; an id not listed, such as "missing", makes
     * the section load fail.
     */
    private val server = ToyTestServer("""{"sections":{
        "pack1":[$firstSection, ${section("s2", 2, "last")}],
        "pack2":[${section("p1", 1, "one")}, ${section("p2", 2, "two")}],
        "pack3":[$branch, ${section("b2", 2, "skipped")}, ${section("b3", 3, "end")}],
        "pack5":[$branchThenInfo, ${section("c2", 2, "skipped")}, ${section("c3", 3, "end")}],
        "pack6":[{"section":{"objectId":"l1","sectionSequence":1,"title":"Partie une","localizedTitle":{"en":"Part one"},
            "sectionLayout":[{"question":"note"},{"item":"a1"}]},"assets":[{"objectId":"a1","desc":"Regardez","localizedDesc":{"en":"Look at this"}}],
            "questions":[${q("note", "info")}]}],
        "pack4":[{"section":{"objectId":"r1","sectionSequence":1,"sectionLayout":[{"question":"part"}]},"questions":[${q("part", "rankOrder",
            ""","choices":[{"text":"R1"},{"text":"R2"},{"text":"R3"}],"rankOrderRule":{"allowPartialRank":true}""")}]}],
        "pack7":[{"section":{"objectId":"w","sectionSequence":1,"sectionLayout":[{"question":"w1"},{"question":"w2"}]},"questions":[${
            listOf("w1", "w2").joinToString { q(it, "multipleChoice", ""","choices":[{"text":"X"},{"text":"Y"}],"multipleChoiceRule":{"wheelType":true}""") }}]}]}}""")

    private lateinit var controller: ActivityController<MTKSectionSurveyActivity>
    /**
     * These are getters rather than stored values, so they follow the controller to the new
     * activity after recreate().
     */
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.rv_cell_list)

    @Before
    fun setUp() {
        // Clearing the pack held by the data manager keeps one test's pack, such as the allowPrev
        // pack, from leaking into the next test.
        KmmSurveyDataManager.setSurveyPack(null)
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.serverUrlStr = server.url
    }

    @After
    fun tearDown() = server.close()

    private fun settle() {
        // Advances the paused looper's clock by 400 ms and runs whatever falls due, including
        // delayed posts shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /**
     * Polls for up to 10 s of real time, because server responses are not driven by the virtual
     * clock. Between checks it idles the looper so callbacks posted from those responses can run.
     * It settles once more after the condition holds so the follow-up UI work completes.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            settle()
            Thread.sleep(20)
        }
        settle()
    }

    private fun open(packId: String, type: String = "survey", inProgress: String? = null,
                     scroll: KmmSurveyScrollType = KmmSurveyScrollType.VERTICAL_SCROLL, isRequired: Boolean = false) {
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), type, surveyPackId = packId,
            surveySectionIdInProgress = inProgress, scrollType = scroll, isRequired = isRequired)
        controller = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup()
        // The screen counts as open only when the intended section's cells are bound, not merely
        // when the request has returned.
        waitFor("the section") { showing(KmmSurveyDataManager.section?.objectId) }
    }

    /** The section is loaded and its cells are in the list or pager. */
    private fun showing(sectionId: String?): Boolean {
        // Vertical mode uses the RecyclerView and paging mode the ViewPager2; either way the
        // adapter must be a SectionCellAdapter.
        val adapter = (list.adapter ?: activity.findViewById<ViewPager2>(R.id.view_pager).adapter) as? SectionCellAdapter ?: return false
        // Comparing by identity with the first data object proves the adapter already holds the
        // current section's cells, not the previous section's.
        return sectionId != null && KmmSurveyDataManager.section?.objectId == sectionId &&
            adapter.currentList.any { it.data === KmmSurveyDataManager.dataObjects?.firstOrNull() }
    }

    private fun cell(position: Int): View {
        // Scrolling first and then settling lets the holder for that position be laid out; the !!
        // fails the test if it is still not bound.
        list.scrollToPosition(position)
        settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun ViewGroup.child(index: Int): ViewGroup = getChildAt(index) as ViewGroup
    /**
     * Clicks the main_container of the index-th option row inside the given container, which is
     * the view that takes the tap in choice and rank cells.
     */
    private fun View.tapBox(container: Int, index: Int) =
        findViewById<ViewGroup>(container).child(index).findViewById<View>(R.id.main_container).performClick()

    /**
     * Clicks confirm and lets the work it posts run before the test goes on.
     */
    private fun confirm() {
        activity.findViewById<View>(R.id.confirm_button).performClick()
        settle()
    }

    /**
     * Parses the JSON body of each completion request the server received, in arrival order.
     */
    private fun completions() = server.received("/surveySectionCompletion").map { it.json!!.jsonObject }
    /**
     * A JsonElement's toString gives its JSON text, so answers are compared against literal JSON
     * arrays.
     */
    private fun JsonObject.answer(id: String) = this["answers"]!!.jsonObject[id].toString()

    @Test
    fun everyCellIsAnsweredAndTheSectionsAreCompletedWithTheAnswersReachingTheServer() {
        open("pack1")
        // Exactly one section request is sent, and it carries the pack id.
        assertEquals("pack1", server.received("/getSurveySection").single().json!!.jsonObject["packId"]!!.jsonPrimitive.content)
        // the section header leads, then the nine questions, the asset and the grid
        assertEquals(12, list.adapter!!.itemCount)
        // Cell 0 is the section header, showing the section's title.
        assertEquals("Part one", cell(0).findViewById<TextView>(R.id.tv_question_title).text.toString())

        // With multiple selection allowed, tapping C then A records both in tap order. Child 4
        // holds the last-text-entry field, whose "D" follows them, giving ["C","A","D"].
        cell(1).tapBox(R.id.multiple_choice_container, 2)
        cell(1).tapBox(R.id.multiple_choice_container, 0)
        cell(1).findViewById<ViewGroup>(R.id.multiple_choice_container).getChildAt(4).findViewById<EditText>(R.id.last_text_entry).setText("D")
        val wheel = cell(2).findViewById<ViewGroup>(R.id.ll_wheel).getChildAt(0) as NumberPicker
        // setValueInternal is private, so reflection calls it with notification on so the picker
        // reports the change the way a user's scroll would; value 2 selects Z.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(wheel, 2, true)
        assertEquals("Move the slider to rate.", cell(3).findViewById<TextView>(R.id.tv_question_guide_description).text.toString())
        // Progress is zero-based: 3 is sent as "4" on the five-point scale.
        cell(3).findViewById<MTKRangeSeekBarLayout>(R.id.seek_bar_layout).binding.seekBar.progress = 3
        // Ranking follows tap order, so R2 then R1 gives ["R2","R1"].
        cell(4).tapBox(R.id.rank_order_container, 1)
        cell(4).tapBox(R.id.rank_order_container, 0)
        assertEquals(3, cell(4).findViewById<ViewGroup>(R.id.rank_order_container).childCount)
        // Focus is requested before typing, as a user would; the surrounding spaces of " fine "
        // are trimmed in the sent answer.
        cell(5).findViewById<EditText>(io.lorralor.sdk.common.R.id.edit_text).apply { requestFocus(); setText(" fine ") }
        cell(6).findViewById<ViewGroup>(R.id.smiley_container).getChildAt(4).performClick()
        // Rebinding the cell redraws the faces from the stored answer, so the next check reads
        // what the cell binds rather than the click's immediate state.
        list.adapter!!.notifyItemChanged(6)
        val faces = cell(6).findViewById<ViewGroup>(R.id.smiley_container)
        // Only the fifth face is selected, and it is sent as "5".
        assertEquals(listOf(false, false, false, false, true), (0 until 5).map { faces.child(it).getChildAt(0).isSelected })
        val sums = cell(7).findViewById<ViewGroup>(R.id.constant_sum_container)
        for ((index, value) in listOf("4", "6").withIndex()) {
            // Each field is focused, filled and unfocused, as a user moving from field to field
            // would do; 4 + 6 reaches the total of 10, shown as "10 / 10".
            sums.getChildAt(index).findViewById<EditText>(R.id.ev_number).apply { requestFocus(); setText(value); clearFocus() }
        }
        assertEquals("10 / 10", cell(7).findViewById<TextView>(R.id.tv_totalNumber).text.toString())
        // The likert row's third radio button is sent as "3" on the five-point scale.
        cell(8).findViewById<ViewGroup>(R.id.radio_button_container_five).child(2).getChildAt(0).performClick()

        // the grid cell opens the grid screen, whose answers come back to the cell
        cell(11).findViewById<View>(R.id.btn_open_grid_answer).performClick()
        // The grid screen is started for a result; its intent is taken to build that screen
        // directly.
        val gridIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MtkGridQuestionScrollActivity::class.java.name, gridIntent.intent.component!!.className)
        val grid = Robolectric.buildActivity(MtkGridQuestionScrollActivity::class.java, gridIntent.intent).setup().get()
        // In each row, child 0 is not an option, so child 1 is the first label (Yes) and child 2
        // the second (No). Row 1 answers Yes and row 2 answers No.
        val rows = grid.findViewById<ViewGroup>(R.id.ll_main_container)
        (rows.child(0).child(1).getChildAt(0) as RadioButton).isChecked = true
        (rows.child(1).child(2).getChildAt(0) as RadioButton).isChecked = true
        grid.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(grid.isFinishing)
        // The grid screen's result is handed back to the survey activity explicitly, so the grid
        // cell can show the answers.
        shadowOf(activity).receiveResult(gridIntent.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        settle()
        assertEquals(View.VISIBLE, cell(11).findViewById<View>(R.id.ll_completed_container).visibility)
        // The progress indicator reads 100 once every answerable cell holds an answer.
        assertEquals("100", "${activity.findViewById<com.google.android.material.progressindicator.LinearProgressIndicator>(io.lorralor.sdk.common.R.id.loading_indicator).progress}")

        confirm()
        waitFor("section two") { showing("s2") }
        // Exactly one completion is sent for s1, and it names s2 as next since no branch applies.
        val sent = completions().single()
        assertEquals("s1", sent["sectionId"]!!.jsonPrimitive.content)
        assertEquals("s2", sent["nextSectionId"]!!.jsonPrimitive.content)
        assertEquals("""["C","A","D"]""", sent.answer("mc"))
        assertEquals("""["Z"]""", sent.answer("wheel"))
        assertEquals("""["4"]""", sent.answer("range"))
        assertEquals("""["R2","R1"]""", sent.answer("rank"))
        assertEquals("""["fine"]""", sent.answer("open"))
        assertEquals("""["5"]""", sent.answer("smiley"))
        assertEquals("""[{"prefix":"a","value":4},{"prefix":"b","value":6}]""", sent.answer("sum"))
        assertEquals("""["3"]""", sent.answer("likert"))
        assertEquals("""["Yes"]""", sent.answer("g1"))
        assertEquals("""["No"]""", sent.answer("g2"))
        // Section two has a single question, so the toolbar counter reads 1 / 1.
        waitFor("the counter of section two") { activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(io.lorralor.sdk.common.R.id.toolbar_internal).title.toString() == "1 / 1" }

        // The s2 smiley has three faces; the first is sent as "1".
        cell(0).findViewById<ViewGroup>(R.id.smiley_container).getChildAt(0).performClick()
        confirm()
        waitFor("the end") { activity.isFinishing }
        assertEquals("""["1"]""", completions().last().answer("last"))
        // Finishing the last section returns RESULT_OK along with the server's completion id and
        // the pack id.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("completion-pack1", shadowOf(activity).resultIntent.getStringExtra("surveyCompletionId"))
        assertEquals("pack1", shadowOf(activity).resultIntent.getStringExtra("surveyPackId"))
        // Completing the pack removes its entry from the in-progress preferences.
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("MTK_SURVEY_SECTION_IN_PROGRESS", 0).all.toString()
        assertFalse(saved, saved.contains("pack1"))
    }

    @Test
    fun aMissingRequiredAnswerBlocksTheSectionAndMarksTheQuestion() {
        open("pack2")
        // pack2's smiley is left unanswered, so confirming switches the data manager into
        // invalid-question check mode instead of completing.
        confirm()
        assertTrue(KmmSurveyDataManager.isInvalidQuestionCheckMode)
        val guide = cell(0).findViewById<TextView>(R.id.tv_question_guide_description)
        // The unanswered question's guide text turns the common red color.
        assertEquals(activity.getColor(io.lorralor.sdk.common.R.color.mtk_common_baseRedColor), guide.currentTextColor)
        // A real pause plus settle gives any request time to be sent before asserting that none
        // was.
        Thread.sleep(300)
        settle()
        assertTrue(completions().isEmpty())
    }

    @Test
    fun theSavedSectionIsLoadedAndGoingBackLoadsTheOneBefore() {
        // allowPrev comes from the pack the data manager already holds, so it is set before
        // opening.
        KmmSurveyDataManager.setSurveyPack(KmmSurveyPack(allowPrev = true).apply { objectId = "pack2" })
        // The in-progress id makes the screen load p2 directly instead of the first section, and
        // p2 is saved to preferences.
        open("pack2", inProgress = "p2")
        assertEquals("p2", KmmSurveyDataManager.section?.objectId)
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("MTK_SURVEY_SECTION_IN_PROGRESS", 0).all.toString()
        assertTrue(saved, saved.contains("p2"))
        // a recreated screen keeps the loaded section instead of loading it again
        controller.recreate()
        waitFor("the recreated list") { (list.adapter?.itemCount ?: 0) == 1 }
        // A single section request shows the recreated screen reused the loaded section.
        assertEquals(1, server.received("/getSurveySection").size)

        val back = activity.findViewById<View>(R.id.prev_section_button)
        assertEquals(View.VISIBLE, back.visibility)
        // Going back asks for confirmation first; the dialog's positive button sends
        // /getPrevSection with the current section id.
        back.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("section one") { showing("p1") }
        assertEquals("p2", server.received("/getPrevSection").single().json!!.jsonObject["currentSectionId"]!!.jsonPrimitive.content)
        // p1 is the first section, so the back button is hidden there.
        assertFalse(activity.findViewById<View>(R.id.prev_section_button).isShown)
    }

    @Test
    fun anAnswerWithABranchLeadsToItsSection() {
        open("pack3")
        // Option 0 is "Short", whose branch names b3.
        cell(0).tapBox(R.id.multiple_choice_container, 0)
        confirm()
        waitFor("the branch") { showing("b3") }
        assertEquals("b3", completions().single()["nextSectionId"]!!.jsonPrimitive.content)
    }

    @Test
    fun aBranchStillLeadsToItsSectionWhenALaterQuestionHasNoBranch() {
        open("pack5")
        // The same choice in pack5 still leads to c3, even though the info question after it has
        // no branch.
        cell(0).tapBox(R.id.multiple_choice_container, 0)
        confirm()
        waitFor("the branch") { showing("c3") }
        assertEquals("c3", completions().single()["nextSectionId"]!!.jsonPrimitive.content)
    }

    @Test
    fun theSectionAndItsAssetAreShownInTheUsersLanguage() {
        open("pack6")
        // Robolectric's default locale is English, so the "en" entries of localizedTitle and
        // localizedDesc replace the French texts; the asset is cell 2, after the header and the
        // note.
        assertEquals("Part one", cell(0).findViewById<TextView>(R.id.tv_question_title).text.toString())
        assertEquals("Look at this", cell(2).findViewById<TextView>(R.id.tv_description).text.toString())
    }

    @Test
    fun aWheelCellReusedForAnUnansweredQuestionShowsNoAnswer() {
        open("pack7")
        // Both wheel questions bind the same layout; this holder at position 0 is rebound to
        // position 1 below.
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val wheel = holder.itemView.findViewById<ViewGroup>(R.id.ll_wheel).getChildAt(0) as NumberPicker
        // Value 0 on the wheel is X, which the cell shows in tv_answer.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(wheel, 0, true)
        assertEquals("X", holder.itemView.findViewById<TextView>(R.id.tv_answer).text.toString())
        // the list scrolls on and binds the cell to the next question
        list.adapter!!.bindViewHolder(holder, 1)
        // After the holder is rebound, the text left by the previous question's answer must be
        // cleared.
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.tv_answer).text.toString())
    }

    @Test
    fun aPartialRankingWithoutAMinimumCompletesTheSection() {
        open("pack4")
        // With allowPartialRank, ranking only R2 is enough to complete the section.
        cell(0).tapBox(R.id.rank_order_container, 1)
        confirm()
        waitFor("the completion") { completions().isNotEmpty() }
        assertEquals("""["R2"]""", completions().single().answer("part"))
    }

    @Test
    fun aPagedInAppSurveyEndsWithItsToastAndNoResult() {
        // The in-app type in horizontal paging mode uses the ViewPager2 and the navigation bar
        // instead of the list's confirm button.
        open("pack2", type = "inapp", scroll = KmmSurveyScrollType.HORIZONTAL_PAGING)
        val bar = activity.findViewById<MTKSurveyNavigationBar>(R.id.navigation_buttons)
        assertEquals(View.VISIBLE, bar.visibility)
        // The complete button stays hidden until the page's question is answered.
        assertEquals(View.GONE, bar.binding.completeButtonContainer.visibility)
        // The ViewPager2's first child is its inner RecyclerView, whose child 0 is the page on
        // screen.
        val page = (activity.findViewById<ViewGroup>(R.id.view_pager).getChildAt(0) as RecyclerView).getChildAt(0)
        page.findViewById<ViewGroup>(R.id.smiley_container).getChildAt(2).performClick()
        settle()
        assertEquals(View.VISIBLE, bar.binding.completeButtonContainer.visibility)
        bar.binding.completeButton.performClick()
        waitFor("section two") { showing("p2") }
        val nextPage = (activity.findViewById<ViewGroup>(R.id.view_pager).getChildAt(0) as RecyclerView).getChildAt(0)
        nextPage.findViewById<ViewGroup>(R.id.smiley_container).getChildAt(0).performClick()
        settle()
        bar.binding.completeButton.performClick()
        waitFor("the end") { activity.isFinishing }
        // An in-app survey ends with the success toast and RESULT_CANCELED, and no completion is
        // kept in the data manager.
        assertEquals(activity.getString(jp.co.callalin.fmja.R.string.common_text_successfully_completed), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(KmmSurveyDataManager.completion)
    }

    @Test
    fun anInterviewBarShowsTheSectionButtonsForNoQuestion() {
        open("pack2")
        val bar = activity.findViewById<MTKSurveyNavigationBar>(R.id.navigation_buttons)
        // With the "interview" type and no data object, the bar still shows its next button.
        bar.setCurrentDataObject("interview", null)
        assertEquals(View.VISIBLE, bar.binding.nextButton.visibility)
    }

    @Test
    fun aFailedLoadOffersARetry() {
        // "missing" is not a pack the server knows, so the load fails and an error snackbar with
        // an action appears.
        val intent = MTKSectionSurveyActivity.getIntent(RuntimeEnvironment.getApplication(), "survey", surveyPackId = "missing")
        controller = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup()
        waitFor("the error") { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        val retry = activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        retry.performClick()
        // the retry fails too, and its error is offered again (so nothing of it is left for the next test)
        waitFor("the retry's error") { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).let { it != null && it !== retry } }
        // Two section requests are made: the first load and the retry.
        assertEquals(2, server.received("/getSurveySection").size)
    }

    @Test
    fun aRequiredSurveyCannotBeLeft() {
        open("pack2", isRequired = true)
        // Back is ignored on a required survey, so the activity does not finish.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
