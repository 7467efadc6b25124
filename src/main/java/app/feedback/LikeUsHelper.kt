/*
 * Supports feedback and the like-us prompt: it builds a diagnostic email body, offers it through
 * an email app chooser, and keeps prompt state in AppSettings. generateFeedback gathers app,
 * device, language direction, TTS and time details into a formatted string resource. sendFeedback
 * pairs that body with a subject and hands both to sendEmail. decrementLikeUsCounter and
 * setLikeUsLastDateIfAbsent update the LIKE_US counter and first-date entries.
 */
package app.feedback

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import app.logging.AppUtils
import app.logging.LogHelper
import app.logging.StringResources
import app.operation.ScreenDependencies
import app.dorbeno.ui.flags.AppSettings
import com.syladex.dorbeno.dual.eng_ger.R
import java.util.Calendar
import java.util.Date

object LikeUsHelper {
    fun generateFeedback(operationActivity: ScreenDependencies): String {
        return try {
            val stringResources = StringResources.getInstance()

            val repository = operationActivity.repository!!
            val deviceVersion = Build.VERSION.RELEASE
            // A missing language becomes the text "null" in the concatenation, for example "null -
            // English".
            val direction =
                repository.nativeLanguage?.name + " - " + repository.selectedLanguage?.name
            val ttsId = AppSettings.getInstance().ttsPackage
            val appId: String = StringResources.getInstance().getString(R.string.app_id)
            val deviceInfo: String = AppUtils.getDeviceInfo()
            // An absent release string becomes empty.
            val androidVersion: String = if (deviceVersion != null) {
                deviceVersion
            } else {
                ""
            }
            val appVersion: String = stringResources.getString(R.string.app_version)
            val dateInfo = AppUtils.currentDate().let {
                DateFormat.format("yyyy-MM-dd HH:mm:ss", it).toString()
            }
            // The seven arguments fill the resource's placeholders in this order, so reordering
            // either side mislabels the report.
            java.lang.String.format(
                stringResources.resolveStringReferences(R.string.feedback_body_text),
                appId,
                deviceInfo,
                androidVersion,
                direction,
                appVersion,
                ttsId,
                dateInfo)
        } catch (e: Exception) {
            // Any failure yields an empty body instead of an exception, so sendFeedback still
            // opens the chooser.
            LogHelper.logException("LikeUsHelper::generateFeedback", e)
            ""
        }
    }

    @JvmStatic
    fun decrementLikeUsCounter(): Int {
        val lausAppState = AppSettings.getInstance()
        val countKey = AppSettings.SettingKey.LIKE_US_COUNTER
        // An unset counter starts at 5: the first call stores and returns 4, the fifth returns 0,
        // and later calls return 0 without writing.
        var counter: Int = lausAppState.preferences.getInt(countKey.getKey(), 5)!!
        if (counter > 0) {
            lausAppState.putInt(countKey, --counter)
        }
        return counter
    }

    @JvmStatic
    fun setLikeUsLastDateIfAbsent() {
        val lausAppState = AppSettings.getInstance()
        val countKey = AppSettings.SettingKey.LIKE_US_LAST_DATE
        // Only the first call records a timestamp; later calls keep the original value.
        if (!lausAppState.contains(countKey)) {
            val calendar = Calendar.getInstance().apply {
                time = Date()
            }
            // Stored as epoch milliseconds of the current moment.
            lausAppState.putLong(countKey, calendar.getTimeInMillis())
        }
    }

    @JvmStatic
    fun sendFeedback(operationActivity: ScreenDependencies) {
        try {
            val subject: String =
                StringResources.getInstance().getString(R.string.feedback_email_title)
            val toStr = "feedback@mailhost.example"
            val body = generateFeedback(operationActivity)
            sendEmail(operationActivity, toStr, subject, body)
        } catch (ex: Exception) {
            LogHelper.logException("LikeUsHelper::sendFeedback", ex)
        }
    }

    fun sendEmail(operationActivity: ScreenDependencies, to: String?, subject: String?, text: String?) {
        try {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
            val emailIntent = Intent(Intent.ACTION_SENDTO) // it's not ACTION_SEND
            emailIntent.setData(Uri.parse("mailto:$to"))
            // The address is also passed as EXTRA_EMAIL for apps that read the recipient from
            // extras instead of the URI.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(to))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, text)
            // Request code 100 is what the host activity's onActivityResult receives when the
            // chooser flow returns.
            operationActivity.activity.startActivityForResult(
                Intent.createChooser(
                    emailIntent,
                    StringResources.getInstance().getString(R.string.action_caption_feedback_title)
                ), 100
            )
        } catch (ex: Exception) {
            // Launch failures are logged and swallowed, so callers get no signal that no email was
            // sent.
            LogHelper.logException("LikeUsHelper::sendEmail", ex)
        }
    }
}
