/*
 * Adapts Android's utterance progress callbacks to the speaker's TtsListener, passing each
 * utterance id through. onError always forwards error code 0 because the one-argument callback
 * carries no code.
 */
package app.tts;

import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {

    @Override
    public void onStart(String utteranceId) {
        speaker.listener.onSpeechStart(utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        speaker.listener.onSpeechDone(utteranceId);
    }

    @Override
    public void onError(String utteranceId) {
        speaker.listener.onSpeechError(utteranceId, 0);
    }

    @Override
    public void onStop(String utteranceId, boolean interrupted) {
        speaker.listener.onSpeechStop(utteranceId, interrupted);
    }

    public final TtsSpeaker speaker;

    public UtteranceListener(TtsSpeaker speaker) {
        this.speaker = speaker;
    }
}
