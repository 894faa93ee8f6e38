/*
 * Factory helpers that build placeholder models: a reference object from a class name and id, a
 * temporary open-ended question, an empty chat object and an admin-labelled user.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings

object KmmParseObjectCreation{
    fun createWith(className: String?, objectId: String?) : KmmParseObject?{
        // Both values are required; if either is null, no object is built and null is returned.
        if(className != null && objectId != null) {
            // The base type is abstract, so a KmmUser serves as the concrete instance.
            val parseObject: KmmParseObject = KmmUser()
            parseObject.modify(className, objectId)
            return parseObject
        }
        return null
    }
    fun createTempQuestionObjectForTextInput(text: String) : KmmSurveyQuestion{
        val question = KmmQuestion(null, false, "openEnd", text)
        return KmmSurveyQuestion(question, null)
    }
    fun tempChatObject(): KmmChatObject {
        return KmmChatObject(null, null, "")
    }
    fun tempAdminUser(context: Any, isNexon: Boolean): KmmUser {
        // privilege is 0 when the flag is set, otherwise 10.
        return KmmUser(screenName = KmmStrings.get(context, "common_text_admin"), privilege = if (isNexon) { 0 } else { 10 }, initialRole = "business")
    }
}
