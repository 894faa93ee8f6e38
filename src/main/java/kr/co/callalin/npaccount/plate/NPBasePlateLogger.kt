package kr.co.callalin.npaccount.plate

import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.plate.model.NUIRecipe
import org.json.JSONObject

/**
 * The base plate's NX logs (type "BasePlate"): which items a group showed, and which the user
 * tapped.
 */
class NPBasePlateLogger {
    fun onShow(group: Int, recipes: List<NUIRecipe>) = send("show", group, recipes.joinToString(",") { it.id })

    fun onClick(group: Int, recipe: NUIRecipe) = send("click", group, recipe.id)

    private fun send(action: String, group: Int, target: String) {
        NXPNXLog.sendNXLog(LOG_TYPE, JSONObject().put("action", action).put("group", group).put("target", target).toString())
    }

    private companion object {
        const val LOG_TYPE = "BasePlate"
    }
}
