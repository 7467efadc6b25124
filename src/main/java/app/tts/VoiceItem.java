package app.tts;

import android.speech.tts.Voice;

import java.util.Locale;

/**
 * Display voice name and {@link Locale} for user in dialog
 */

public class VoiceItem {

	/** Original {@link Voice} */
	public final Voice voice;
	/** Display name of the voice locale */
	public final String displayName;
	public final String voiceName;

	/**
	 * @param voice_ a {@link Voice}
	 */
	public VoiceItem(final Voice voice_) {
		this.voice = voice_;
		voice_.getLocale();
		this.displayName = voice_.getLocale().getDisplayName();
		this.voiceName = voice_.getName();
	}

	/**
	 * Quality of TTS voice.
	 * 1 is bad, 3 is excellent
	 */
	public final int qualityLevel() {
		final int quality = voice.getQuality();

		// Uses Voice quality constants: 500 and above (very high) map to 3, 250 to 499 to 2,
		// anything lower to 1.
		if (Voice.QUALITY_VERY_HIGH <= quality
				&& Integer.MAX_VALUE >= quality) {
			return 3;
		} else if (250 <= quality
				&& Voice.QUALITY_VERY_HIGH > quality) {
			return 2;
		} else {
			return 1;
		}
	}
}
