/*
 * Holds text-to-speech state: the current speaker, the registered listeners and a static
 * availability flag. checkTtsData resolves an engine package from the stored settings and hands it
 * to runCheck. runCheck either keeps a speaker from the same package or releases it, clears the
 * flag and launches the engine's data-check activity. createSpeaker builds a speaker only while
 * the flag is true and routes its events through mTtsSpeakerListener to the listeners.
 */
package app.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import app.grammar.Language;
import app.logging.AppUtils;
import app.logging.LogHelper;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public final class TtsSettings {

    public TtsSettings(final PackageManager packageManager, TtsSettingsStore settings) {
        super();
        this.settings = settings;
        this.listeners = new ListenerSet<>();
        this.pendingListeners = new ListenerSet<>();

        // Passes this instance as both manager and self, so every broadcast event names this
        // instance.
        this.mTtsSpeakerListener = new ManagerBroadcaster(this, this);
    }

    // Request code of the CHECK_TTS_DATA activity
    public static final int TTS_CHECK_DATA = 53;

    public final TtsSettingsStore settings;
    public TtsSpeaker speaker;
    public Language sampleTextLanguage;
    public SampleTextCallback sampleTextCallback;
    public final ListenerSet<TtsManagerListener> listeners;
    public final ListenerSet<TtsManagerListener> pendingListeners;
    public TtsListener mTtsSpeakerListener;

    public static final TtsSettings NULL_INSTANCE = null;
    public static volatile TtsSettings instance;
    /**
     * The flag is static, so every instance shares it. It starts false, runCheck clears it, and it
     * gates createSpeaker, isTtsInstalled and isReady.
     */
    public static final AtomicBoolean ttsAvailable = new AtomicBoolean(false);

    /**
     * True means a speaker for the package already exists or the check activity was launched. It
     * does not mean speech works yet. False means no package resolved or the launch failed.
     */
    public final boolean checkTtsData(Activity parent) {
        PackageManager packageManager = parent.getPackageManager();

        String ttsPackage = TtsEngines.resolveEnginePackage(packageManager, settings);
        if (null == ttsPackage) {
            return false;
        }
        else {
            return runCheck(parent, ttsPackage);
        }
    }

    /**
     * Returns null while ttsAvailable is false. Otherwise it stores the new speaker in the speaker
     * field and also returns it.
     */
    public final TtsSpeaker createSpeaker(Activity activity, String ttsPackage, Language locale) {
        if (! ttsAvailable.get()) {
            LogHelper.error("Error get speaker, no TTS installed");
            return null;
        }
        else {
            Application application = activity.getApplication();
            // The application context is used instead of the activity, so the speaker keeps no
            // reference to the activity.
            Context context = application.getApplicationContext();

            TtsSettingsStore settings = this.settings;
            TtsListener listener = mTtsSpeakerListener;

            return speaker = new TtsSpeaker(context, null, ttsPackage, settings, listener);
        }
    }

    private boolean runCheck(Activity parent, final String ttsPackage) {
        if (AppUtils.isNullOrEmpty(ttsPackage)) {
            LogHelper.error("No TTS check. ttsPackage null or empty");
            return false;
        }
        else if (null != speaker && ttsPackage.equals(speaker.ttsPackage)) {
            LogHelper.debug(new StringBuilder("No TTS check. Speaker from this package already exist. Speaker: ")
                    .append(speaker)
                    .append(" package: ")
                    .append(ttsPackage)
                    .toString());
            return true;
        }
        else {
            if (null != speaker) {
                // Releasing first shuts down the old engine and tells listeners through
                // onSpeakerReleased.
                releaseSpeaker();
            }
            // Clearing the flag makes createSpeaker refuse until availability is set true again.
            ttsAvailable.set(false);

            try {
                @SuppressLint({"IntentReset"}) Intent checkIntent = new Intent();
                checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
                checkIntent.setPackage(ttsPackage);
                // The result comes back to the activity's onActivityResult with requestCode 53.
                parent.startActivityForResult(checkIntent, TTS_CHECK_DATA);

                return true;
            }
            catch (Exception e) {
                LogHelper.debug("Not possible to init TTS. Error = " + e.toString());
                return false;
            }
        }
    }

    /**
     * Shuts down and clears the current speaker, then notifies every listener through
     * onSpeakerReleased, including when no speaker existed.
     */
    public final void releaseSpeaker() {
        TtsSpeaker speaker = this.speaker;
        if (null != speaker) {
            TextToSpeech tts = speaker.tts;
            if (tts != null) {
                tts.shutdown();
            }
            speaker.tts = null;
        }

        this.speaker = null;
        Iterator<TaggedListener<TtsManagerListener>> iterator = this.listeners.items.iterator();

        while(iterator.hasNext()) {
            iterator.next().listener.onSpeakerReleased(this);
        }
    }

    // Removes bracketed fragments ([..], (..), {..}, <..>) with surrounding whitespace
    public final String stripBrackets(String input) {
        // Lazy matching stops at the first closing bracket, and the whitespace on both sides is
        // removed as well. "dog (noun) [n]" becomes "dog", but "big (adj) dog" becomes "bigdog".
        Pattern nativePattern = Pattern.compile("\\s*((\\[.*?\\])|(\\(.*?\\))|(\\{.*?\\})|(\\<.*?\\>))\\s*");
        return nativePattern.matcher(input).replaceAll("");
    }

    public final String collapseSpaces(String input) {

        // Runs of two or more whitespace characters, including tabs and newlines, become one
        // space. A single tab stays as it is, so "a \t b" becomes "a b" while "a\tb" is unchanged.
        Pattern nativePattern = Pattern.compile("\\s{2,}");
        return nativePattern.matcher(input).replaceAll(" ");
    }

    /**
     * The call is ignored without notice unless isReady is true and the speaker's engine is set.
     */
    public final void setSpeechRate(float rate) {
        if (this.isReady()) {
            TtsSpeaker speaker = this.speaker;
            if (speaker != null && speaker.initialized.get()) {
                TextToSpeech tts = speaker.tts;
                if (tts != null) {
                    tts.setSpeechRate(rate);
                }
            }
        }
    }

    /**
     * True only when the shared availability flag is set and a speaker exists that reports itself
     * initialized.
     */
    public final boolean isReady() {
        if (this.isTtsInstalled()) {
            TtsSpeaker speaker = this.speaker;
            if (speaker != null && speaker.isInitialized()) {
                return true;
            }
        }

        return false;
    }

    public final boolean isTtsInstalled() {
        return TtsSettings.ttsAvailable.get();
    }

}
