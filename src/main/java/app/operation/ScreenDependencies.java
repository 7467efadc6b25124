/*
 * Dependencies a presenter host exposes: the current Activity, the DorbeNoState repository, the
 * speech output and the TTS settings.
 */
package app.operation;

import android.app.Activity;

import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.phrases.view.SpeechOutput;
import app.tts.TtsSettings;

public interface ScreenDependencies {
    Activity getActivity();

    DorbeNoState getRepository();

    SpeechOutput getSpeechOutput();

    TtsSettings getSpeechEngine();
}
