package app.tts;

import app.grammar.Language;

/**
 * TTS listener for some events in TTS engine
 */
public interface TtsListener {

	void onLanguageSelected(Language language);

	void onVoiceSelected(VoiceItem voice);

	void onEngineInitialized(boolean initialized);

	void onSpeechStart(String id);

	/**
	 * The boolean says whether the utterance was interrupted.
	 */
	void onSpeechStop(String id, boolean interrupted);

	void onSpeechDone(String id);

	/**
	 * errorCode -1 is sent when speak itself throws rather than the engine reporting an error.
	 */
	void onSpeechError(String id, int errorCode);
}
