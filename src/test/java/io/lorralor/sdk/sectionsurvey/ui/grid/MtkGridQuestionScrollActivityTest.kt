/*
 * Builds a two-row grid question in the shared data manager from a JSON payload, opens the grid
 * activity on that question and checks that submit appears only once every row has an answer. It
 * also checks that the close button's colour filter equals the one built from the theme colour.
 * The section layout groups rows g1 and g2 into one grid, which is why the data manager holds a
 * single question.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MtkGridQuestionScrollActivityTest {
    /** The confirm button waits for an answer in every row; the close button is tinted with the theme's colour. */
    @Test
    fun theGridIsConfirmedOnlyWithEveryRowAnswered() {
        // Each row has a two-point scale labelled Yes and No and belongs to section s.
        fun row(id: String) = """{"objectId":"$id","questionType":"grid","rowText":"$id","section":{"objectId":"s"},"gridRule":{"scale":2,"labels":["Yes","No"]}}"""
        // The section is built first so that the rows loaded next can be grouped by its grids
        // entry.
        KmmSurveyDataManager.buildSectionFromPayload(Json.parseToJsonElement("""{"objectId":"s","sectionLayout":[{"grids":["g1","g2"]}]}"""))
        KmmSurveyDataManager.buildDataObjectsFromPayload(Json.parseToJsonElement("[${row("g1")},${row("g2")}]").jsonArray, null)
        val grid = KmmSurveyDataManager.dataObjects!!.single() as KmmSurveyQuestion
        val intent = Intent(RuntimeEnvironment.getApplication(), MtkGridQuestionScrollActivity::class.java).putExtra("questionId", grid.objectId)
        val screen = Robolectric.buildActivity(MtkGridQuestionScrollActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.ll_main_container)
        // The child at the given column of a row is a group whose first child is the RadioButton;
        // setting isChecked fires its change listener as a tap would.
        fun choose(row: Int, column: Int) { ((rows.getChildAt(row) as ViewGroup).getChildAt(column) as ViewGroup).getChildAt(0).let { (it as RadioButton).isChecked = true } }
        val submit = screen.findViewById<View>(R.id.btn_submit)

        choose(1, 1)
        // One answered row out of two keeps submit hidden.
        assertEquals(View.GONE, submit.visibility)
        choose(0, 2)
        assertEquals(View.VISIBLE, submit.visibility)

        // The close image is the first child of the column header's first group.
        val close = (screen.findViewById<ViewGroup>(R.id.ll_column_container).getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
        assertEquals(Util.getImageColorFilter(screen.getColor(io.lorralor.sdk.common.R.color.mtk_common_base2TextColor)), close.colorFilter)
    }
}
