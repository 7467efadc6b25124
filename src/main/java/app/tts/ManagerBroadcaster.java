/*
 * Forwards each speaker event to every listener in manager.listeners, in the order they were
 * added. Engine initialization passes manager, and every other event passes self. TtsSettings sets
 * both to itself, so listeners always see the same instance. pendingListeners is never read here.
 */
package app.tts;

import android.speech.tts.TextToSpeech;

import app.grammar.Language;

/**
 * Turns speaker events into TtsManagerListener calls for every listener registered on the manager. self
 * is the instance handed to those listeners.
 */
public final class ManagerBroadcaster implements TtsListener {

    public ManagerBroadcaster(TtsSettings manager, TtsSettings self) {
        this.manager = manager;
        this.self = self;
    }
    public final TtsSettings manager;
    public final TtsSettings self;

    @Override
    public void onEngineInitialized(final boolean initialized) {
        // The engine failed to initialize: shut the engine down and drop the speaker
        if (! initialized) {
            TtsSpeaker speaker = manager.speaker;
            if (null != speaker) {
                TextToSpeech tts = speaker.tts;
                if (tts != null) {
                    tts.shutdown();
                }
                speaker.tts = null;
            }
            manager.speaker = null;
        }

        // Listeners are notified after cleanup, so on failure they see manager.speaker as null.
        // Adding or removing a listener inside a callback while this loop runs makes the
        // LinkedHashSet iterator throw ConcurrentModificationException.
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            j.listener.onEngineInitialized(manager, initialized);
        }
    }

    @Override
    public void onSpeechStop(final String utteranceId, final boolean interrupted) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            // The interrupted flag is not passed on, so listeners cannot tell an interrupted stop
            // from any other stop.
            j.listener.onUtteranceStop(self, utteranceId);
        }
    }

    @Override
    public void onSpeechDone(final String utteranceId) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            j.listener.onUtteranceDone(self, utteranceId);
        }
    }

    @Override
    public void onVoiceSelected(final VoiceItem voice) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            j.listener.onVoiceSelected(self, voice);
        }
    }

    @Override
    public void onSpeechError(final String utteranceId, final int errorCode) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            j.listener.onUtteranceError(self, utteranceId, errorCode);
        }
    }

    @Override
    public void onSpeechStart(final String utteranceId) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            j.listener.onUtteranceStart(self, utteranceId);
        }
    }

    @Override
    public void onLanguageSelected(final Language language) {
        for (TaggedListener<TtsManagerListener> j : manager.listeners.items) {
            // Language selection reaches listeners as onLocaleChanged.
            j.listener.onLocaleChanged(self, language);
        }
    }
}
