/*
 * Callbacks for text-to-speech manager events. ManagerBroadcaster delivers engine start-up,
 * utterance start, done, stop and error, and voice and locale changes, and
 * TtsSettings.releaseSpeaker delivers onSpeakerReleased.
 */
package app.tts;

import app.grammar.Language;

public interface TtsManagerListener {
    void onUtteranceStop(TtsSettings manager, String utteranceId);
    void onUtteranceError(TtsSettings manager, String utteranceId, int errorCode);
    void onEngineInitialized(TtsSettings manager, boolean initialized);
    void onUtteranceStart(TtsSettings manager, String utteranceId);
    void onVoiceSelected(TtsSettings manager, VoiceItem voiceItem);
    void onLocaleChanged(TtsSettings manager, Language locale);
    void onUtteranceDone(TtsSettings manager, String utteranceId);
    void onSpeakerReleased(TtsSettings manager);
    void onTtsDataInstallFinished(boolean result);
    void onTtsDataChecked(boolean ttsAvailable);
}
