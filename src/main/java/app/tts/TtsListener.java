package app.tts;

import app.grammar.Language;

/**
 * TTS listener for some events in TTS engine
 */
public interface TtsListener {

	void onLanguageSelected(Language language);

	void onVoiceSelected(VoiceItem voice);

	void onReadyChanged(boolean ready);

	void onSpeechStart(String id);

	/**
	 * The boolean distinguishes start from end of a progress range within the utterance.
	 */
	void onSpeechProgress(String id, boolean start);

	void onSpeechDone(String id);

	/**
	 * errorCode -1 is sent when speak itself throws rather than the engine reporting an error.
	 */
	void onSpeechError(String id, int errorCode);
}
