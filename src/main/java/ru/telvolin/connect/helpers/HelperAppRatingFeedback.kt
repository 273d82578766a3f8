/*
 * Builds the fixed list of call-quality feedback options, keeps at most one of them checked, and
 * turns the answers, the trimmed comment and the user and device fields into one string for
 * metrics. The adapter's EntityCallFeedback items are shared state: disableCheckBox changes their
 * checked flags and reports each position through INotifyItemChange, while the getters only read
 * them.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.EditText
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.entity.EntityCallFeedback
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperAppRatingFeedback {
    interface INotifyItemChange{
        fun refreshItems(id: Int)
    }

    /**
     * The order here fixes the order of the comma slots in getAnswersInString. All items start
     * unchecked, and each call builds a new list.
     */
    fun getQuestions(): List<EntityCallFeedback> {
        val context = App.getContext()
        val res = ArrayList<EntityCallFeedback>()
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_missing_voice)))
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_distortion_voice)))
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_no_voice)))
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_not_hear_me)))
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_dropped_call)))
        res.add(EntityCallFeedback(false, context.getString(R.string.app_rating_feedback_other)))
        return res
    }

    /**
     * Функция для обязательного выбора только одного ответа
     * */
    fun disableCheckBox(entityChecked: EntityCallFeedback?, adapterItemsQuestions: List<EntityCallFeedback>, itemChange: INotifyItemChange){
        // counter mirrors the list index, so it has to grow for every item, including the checked
        // one that is skipped.
        var counter = 0
        adapterItemsQuestions.forEach{
            // With null, every item is cleared. Otherwise each other item is unchecked and
            // refreshed, even if it was already unchecked.
            if(entityChecked == null || it != entityChecked){
                it.checked = false
                itemChange.refreshItems(counter)
            }
            counter++
        }
    }

    /**
     * Функция проверки лист ответов на пустоту
     * */
    fun AnswerIsEmpty(adapterItemsQuestions: List<EntityCallFeedback>, editTextComment: EditText): Boolean{
        // True only when no option is checked and the comment is blank after trimming.
        return getCheckedAnswer(adapterItemsQuestions) == null && getComment(editTextComment).isEmpty()
    }

    /**
     * Функция получения выбранного ответа
     * */
    fun getCheckedAnswer(adapterItemsQuestions: List<EntityCallFeedback>): EntityCallFeedback?{
        adapterItemsQuestions.forEach{
            if(it.checked){
                return it
            }
        }
        return null
    }

    /**
     * Функция получения списка выбранных пользователем ответов
     * */
    fun getAnswers(adapterItemsQuestions: List<EntityCallFeedback>): List<EntityCallFeedback>{
        val list = ArrayList<EntityCallFeedback>()
        adapterItemsQuestions.forEach{
            if(it.checked){
                list.add(it)
            }
        }
        return list
    }

    /**
     * Функция получения строки со списком ответов
     * */
    fun getAnswersInString(adapterItemsQuestions: List<EntityCallFeedback>): String{
        val text = SpannableStringBuilder()
        adapterItemsQuestions.forEach{
            // Every option yields exactly one comma, so slot positions stay fixed; for example,
            // six options with only the second checked give ",<text2>,,,,,".
            text.append(if(it.checked) "${it.text}," else ",")
        }
        return text.toString()
    }

    /**
     * Функция получения комментария пользователя
     * */
    fun getComment(editTextComment: EditText): String{
        val value: CharSequence = editTextComment.text.toString()
        // Обрезка символов с кодом <= 32 с обоих концов
        var startIndex = 0
        // On an empty comment endIndex is -1, so the loop never runs and the result is "".
        var endIndex = value.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            // Until the first kept character is found, the scan moves forward from the start, then
            // backward from the end; for example, "  hi \n" becomes "hi". An all-blank text pushes
            // startIndex past endIndex, which gives "".
            val isWhitespace: Boolean = value[if (!startFound) startIndex else endIndex].code <= 32
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    ++startIndex
                }
            } else {
                if (!isWhitespace) {
                    break
                }
                --endIndex
            }
        }

        return value.subSequence(startIndex, endIndex + 1).toString()
    }

    /**
     * Функция сбора данных о пользователе через разделитель &
     * */
    fun concatComment(editTextComment: EditText): String{
        // Fields are joined with "&" in a fixed order: comment, ControllerAuth instance, msisdn,
        // app version, platform, model, network and network type.
        var comment = getComment(editTextComment) + "&"
        if (ControllerAuth.getInstance() != null) comment += ControllerAuth.getInstance()
        // A null msisdn still leaves its separator, as does a null instance, so the later fields
        // keep their positions.
        comment += "&" + (ControllerAuth.getMsisdn() ?: "")
        comment += "&" + ApiConfig.app_version
        comment += "&" + ApiConfig.platform
        comment += "&" + ApiConfig.model
        comment += "&" + ApiConfig.network
        comment += "&" + ApiConfig.network_type
        return comment
    }

    /**
     * Подготовка строки для передачи в метрику
     * */
    fun getMetricaAnswers(adapterItemsQuestions: List<EntityCallFeedback>, editTextComment: EditText): String{
        // No separator is placed between the two parts, because the answer string already ends
        // with a comma that comes right before the comment.
        return getAnswersInString(adapterItemsQuestions) + concatComment(editTextComment)
    }

}
