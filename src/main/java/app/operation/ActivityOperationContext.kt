/*
 * Adapts a host activity to ScreenDependencies, exposing its repository, the activity itself, a
 * speech player and the application's TTS settings. Every getter casts the host or its application
 * to concrete types, so the host must be a FullscreenActivity in a DorbenoDualCommonApplication,
 * and a null host fails on first use.
 */
package app.operation

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.dorbeno.state.DorbeNoState
import app.dorbeno.ui.phrases.view.SpeechOutput
import app.dorbeno.ui.phrases.view.SpeechPlayer
import app.tts.TtsSettings
import com.syladex.dorbeno.dual.common.FullscreenActivity
import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication

class ActivityOperationContext(val hostActivity: AppCompatActivity?) : ScreenDependencies {
    override fun getRepository(): DorbeNoState =
        (hostActivity as FullscreenActivity).getRepository()
    override fun getActivity(): Activity =
        hostActivity as Activity
    override fun getSpeechOutput(): SpeechOutput {
        val application = hostActivity!!.application as DorbenoDualCommonApplication
        // A new SpeechPlayer is built on each read of speechOutput, so callers should hold on to
        // the one they get.
        return SpeechPlayer(application)
    }
    override fun getSpeechEngine(): TtsSettings? =
        if (hostActivity!!.application != null) {
            (hostActivity.application as DorbenoDualCommonApplication).ttsSettings
        } else {
            // Returned when the activity has no application attached.
            null
        }
}
