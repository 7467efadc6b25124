package app.tts;

import app.grammar.Language;

/**
 * Empty implementation of every TtsManagerListener method. The interface has no default methods, so
 * extend this class to override only the callbacks you need.
 */
public class TtsCallback implements TtsManagerListener {
    @Override
    public void onUtteranceStop(TtsSettings manager, String utteranceId) {

    }

    @Override
    public void onUtteranceError(TtsSettings manager, String utteranceId, int errorCode) {

    }

    @Override
    public void onEngineInitialized(TtsSettings manager, boolean initialized) {

    }

    @Override
    public void onUtteranceStart(TtsSettings manager, String utteranceId) {

    }

    @Override
    public void onVoiceSelected(TtsSettings manager, VoiceItem voiceItem) {

    }

    @Override
    public void onLocaleChanged(TtsSettings manager, Language locale) {

    }

    @Override
    public void onUtteranceDone(TtsSettings manager, String utteranceId) {

    }

    @Override
    public void onSpeakerReleased(TtsSettings manager) {

    }

    @Override
    public void onTtsDataInstallFinished(boolean result) {

    }

    @Override
    public void onTtsDataChecked(boolean ttsAvailable) {

    }
}
