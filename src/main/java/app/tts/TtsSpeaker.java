package app.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.AppUtils;
import app.logging.LogHelper;
import speech.voice.quality.VoiceQualities;

/**
 * Wrapper on native Android TTS API. <p> Used for handling language and voice options for
 * synthesizing text using {@link TextToSpeech}. </p>
 *
 * @see TextToSpeech
 */
public final class TtsSpeaker implements TextToSpeech.OnInitListener {

	public final Context     context;
	public final TtsListener listener;
	public final String      ttsPackage;
	public final AtomicBoolean initialized = new AtomicBoolean(false);
	public final AtomicBoolean ready       = new AtomicBoolean(false);

	public TextToSpeech tts;

	public TtsSettingsStore settings;
	public float          speechRate;
	public VoiceItem      currentVoice;
	public Language       language;

	/**
	 * Creates new Android TTS speaker.
	 *
	 * @param context    context this will be running in
	 * @param language   default language
	 * @param ttsPackage TTS package to use
	 * @param settings   settings for current TTS
	 * @param listener   listener for current events in speaker
	 */
	public TtsSpeaker(final Context context,
					  final Language language,
					  final String ttsPackage,
					  final TtsSettingsStore settings,
					  final TtsListener listener) {
		this.context = context;
		this.listener = listener;
		this.settings = settings;
		this.language = language;
		this.ttsPackage = ttsPackage;
		this.speechRate = settings.getSpeechRate();

		// The engine binds asynchronously, so onInit may run later; until then initialized and
		// ready stay false and languages cannot be applied.
		this.tts = new TextToSpeech(context, this, ttsPackage);
		if (tts.setSpeechRate(speechRate) == TextToSpeech.ERROR) {
			LogHelper.debug("TextToSpeech cannot set speaker speed as " + speechRate);
		}
		tts.setOnUtteranceProgressListener(new UtteranceListener(this));
	}

	public void clearLanguage() {
		language = null;
		setVoice(null, true);
		listener.onLanguageSelected(language);
	}

	/**
	 * Leaves only acceptable voices of our locale that have the highest quality
	 *
	 * @param acceptableVoices voices for filter
	 * @param locale           current locale
	 */
	public void filterVoices(final Set<VoiceItem> acceptableVoices, final Locale locale) {

		if (AppUtils.isNotEmpty(acceptableVoices)) {

			// Iterates over a copy because removing from the set being iterated would throw
			// ConcurrentModificationException.
			for (VoiceItem voice : new ArrayList<>(acceptableVoices)) {
				if (!TtsEngines.localesMatch(locale, voice.voice.getLocale())) {
					acceptableVoices.remove(voice);
				}
			}

			// first voice with the highest quality; normal quality is the lower bound
			VoiceItem bestVoice = null;
			for (VoiceItem voice : acceptableVoices) {
				// Strict comparison keeps the first voice among equal top qualities, which matters
				// because the set keeps engine order.
				if (bestVoice == null || bestVoice.voice.getQuality() < voice.voice.getQuality()) {
					bestVoice = voice;
				}
			}

			// Floors the threshold at QUALITY_NORMAL (300), so a set holding only lower-quality
			// voices ends up empty.
			final int maxQuality = Math.max(bestVoice != null
					? bestVoice.voice.getQuality()
					: Voice.QUALITY_NORMAL, Voice.QUALITY_NORMAL);

			// Only voices matching the top quality survive; e.g. with qualities 400 and 300, only
			// the 400 voices remain.
			for (VoiceItem voice : new ArrayList<>(acceptableVoices)) {
				if (!VoiceQualities.isAcceptable(voice.qualityLevel())
						|| voice.voice.getQuality() < maxQuality) {
					acceptableVoices.remove(voice);
				}
			}
		}
	}

	/**
	 * Updates speaker language. Clear it if language not supported.
	 *
	 * @param language new language to be set
	 * @return {@code true} if language has been applied, {@code false} otherwise
	 */
	public boolean applyLanguage(final Language language) {
		// Locale comes from the language id lookup, not from language.getLocale() as used in
		// isLanguageSupported.
		final Locale locale = LanguageCode.fromId(language.getId()).getLocale();
		try {
			boolean result = locale != null
					&& tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE
					&& isLanguageSupported(language);

			if (result) {
				if (tts != null) {
					tts.stop();
				}

				// Voice lookup runs only after the engine reports the locale available and at
				// least one acceptable voice matches it.
				final VoiceItem voice = findVoice(language, locale);
				if (voice != null) {
					this.language = language;
					setVoice(voice, true);
					listener.onLanguageSelected(language);
					return true;
				}
			}

			// got here if something went wrong
			clearLanguage();
		} catch (Exception e) {
			LogHelper.logException("Error check lang for tts " + tts, e);
			clearLanguage();
		}

		return false;
	}

	/**
	 * Searches for best available voice variant for given locale.
	 *
	 * @param language     language to find voice for
	 * @param locale       locale to find voice for
	 * @return best available voice variant or {@code null} if not found
	 */
	public VoiceItem findVoice(final Language language, final Locale locale) {
		final Set<VoiceItem> acceptableVoices = listVoices();

		final String voiceName = settings.getDefaultVoiceKey(language.getId());
		// A voice name saved for this language wins when present and of acceptable quality, even
		// before locale filtering.
		if (AppUtils.isNotEmpty(acceptableVoices) && voiceName != null && !AppUtils.isBlank(voiceName)) {
			final Optional<VoiceItem> found = acceptableVoices.stream()
					.filter(t -> voiceName.equals(t.voiceName))
					.findFirst();

			if (found.isPresent()) {
				final VoiceItem voice = found.get();
				if (VoiceQualities.isAcceptable(voice.qualityLevel())) {
					return voice;
				}
			}
		}

		if (AppUtils.isNotEmpty(acceptableVoices)) {
			// Filtering mutates acceptableVoices in place, so the lookups below see only the best
			// voices of this locale.
			filterVoices(acceptableVoices, locale);
			VoiceItem chosenVoice = null;

			// Matched by voice name containing "GB", so it depends on the engine's naming.
			if ("eng".equals(locale.getISO3Language())) {
				// GB voice is preferred for English
				final Optional<VoiceItem> gbVoice = acceptableVoices.stream()
						.filter(it -> it.voiceName.contains("GB"))
						.findFirst();
				if (gbVoice.isPresent()) {
					chosenVoice = gbVoice.get();
				}
			}

			if (chosenVoice == null && AppUtils.isNotEmpty(acceptableVoices)) {
				// Falls back to the first remaining voice in engine order; returns null if
				// filtering removed everything.
				chosenVoice = acceptableVoices.iterator().next();
			}

			return chosenVoice;
		}

		return null;
	}

	/**
	 * Determines whether the given locale is supported.
	 *
	 * @param language language to check
	 * @return {@code true} if supported, {@code false} otherwise.
	 */
	public boolean isLanguageSupported(final Language language) {
		final Set<VoiceItem> acceptableVoices = listVoices();

		try {
			if (tts != null) {
				final Locale locale = language.getLocale();
				if (locale != null) {
					final int result = tts.isLanguageAvailable(locale);
					// LANG_AVAILABLE and above, as well as other non-failure codes, pass this
					// check.
					if (result != TextToSpeech.LANG_NOT_SUPPORTED
							&& result != TextToSpeech.LANG_MISSING_DATA
							&& AppUtils.isNotEmpty(acceptableVoices)) {
						return acceptableVoices.stream()
								.anyMatch(voice -> VoiceQualities.isAcceptable(voice.qualityLevel())
										&& TtsEngines.localesMatch(locale, voice.voice.getLocale()));
					}
				}
			}
		} catch (Exception e) {
			LogHelper.logException("Error in isLanguageSupported method.", e);
		}
		return false;
	}

	public void setLanguage(final Language language) {
		try {
			if (!initialized.get() || language == null) {
				currentVoice = null;
				this.language = null;
			} else {
				// Reapplies only when the language id changes; the same id keeps the current
				// voice.
				if (this.language == null
						|| this.language.getId() != language.getId()) {
					ready.set(applyLanguage(language));
				}
			}
		} catch (Exception e) {
			LogHelper.logException("Error onInit tts.", e);
		}
	}

	@Override
	public void onInit(final int status) {
		try {
			// Both flags are reset first, so a failed or repeated init never leaves a stale ready
			// state.
			initialized.set(false);
			ready.set(false);
			if (status == TextToSpeech.SUCCESS) {
				LogHelper.debug("TextToSpeech init success");
				initialized.set(true);
				// Applies the constructor's language; setLanguage before init drops its language,
				// so callers set theirs again once onEngineInitialized reports the engine up.
				if (language != null) {
					ready.set(applyLanguage(language));
				}
			} else {
				currentVoice = null;
				language = null;
				LogHelper.debug("TextToSpeech init failed, code " + status);
			}
		} catch (Exception e) {
			LogHelper.logException("Error onInit tts.", e);
		}
		// Reports initialization, not readiness to speak; a language may still have failed to
		// apply.
		listener.onEngineInitialized(initialized.get());
	}

	/**
	 * Sets the given voice as the current.
	 *
	 * @param voice  voice to set instead of existed one
	 * @param saveVoiceName flag indicated if this voice name should be saved into the settings
	 */
	public void setVoice(final VoiceItem voice, final boolean saveVoiceName) {
		// Assigned before validation so the failure branch can clear it together with the
		// language.
		currentVoice = voice;

		if (language == null || voice == null
				|| tts == null
				|| tts.setVoice(voice.voice) != TextToSpeech.SUCCESS) {
			// got here if something went wrong
			currentVoice = null;
			// A voice failure also drops the language, so isReadyToSpeak turns false until a
			// language is applied again.
			language = null;
			listener.onVoiceSelected(null);
		} else {
			if (saveVoiceName && AppUtils.isNotBlank(voice.voiceName)) {
				settings.setDefaultVoiceKey(language.getId(), voice.voiceName);
			}
			listener.onVoiceSelected(voice);
		}
	}

	/**
	 * Makes speaker speaks text using current instance of {@link TextToSpeech} object.
	 *
	 * @param text text to speak
	 */
	public void speak(final String text) {
		// The utterance id is the first 7 characters of the text, so texts sharing a prefix
		// produce the same id in listener callbacks.
		final String id = text.substring(0, Math.min(text.length(), 7));
		try {
			if (!isInitialized() || !isReadyToSpeak()) {
				LogHelper.error("Error tts is not ready");
			}
			if (tts.isSpeaking()) {
				LogHelper.info("tts is speaking");
			}
			if (tts != null) {
				// QUEUE_FLUSH already drops queued speech; stopping first also interrupts the
				// current utterance.
				tts.stop();
			}
			if (tts != null) {
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
			}
		} catch (Exception ex) {
			LogHelper.logException("Error speaking [" + text + "]", ex);
			listener.onSpeechError(id, -1);
		} finally {
			LogHelper.debug("time to speak ");
		}
	}

	/**
	 * List available TTS voices
	 *
	 * @return list of voices
	 */
	public Set<VoiceItem> listVoices() {
		// LinkedHashSet keeps the engine's voice order, which the first-match choices in findVoice
		// rely on.
		final Set<VoiceItem> voiceItemList = new LinkedHashSet<>();
		if (tts != null) {
			final Set<Voice> voices = tts.getVoices();
			if (voices != null) {
				voices.forEach(voice -> voiceItemList.add(new VoiceItem(voice)));
			}
		}
		return voiceItemList;
	}

	/**
	 * Determines whether current speaker is initialized.
	 *
	 * @return true if speaker is initialized, false otherwise.
	 */
	public boolean isInitialized() {
		return initialized.get();
	}

	/**
	 * Determines whether current speaker is ready to speak.
	 *
	 * @return {@code true} if current speaker is ready, {@code false} otherwise
	 */
	public boolean isReadyToSpeak() {
		// Needs all three: engine initialized, language applied, and a voice selected.
		return isInitialized() && ready.get() && currentVoice != null;
	}

	@Override
	public String toString() {
		return "TTSSpeaker ["
				+ "inited = " + isInitialized()
				+ ", readyForSpeaking = " + isReadyToSpeak()
				+ ", package = " + ttsPackage
				+ ", lang = " + language
				+ ", tts = " + tts
				+ ']';
	}

}
