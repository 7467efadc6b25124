/*
 * A VoiceItem numbered by position. Its label appends the index to displayName, so "Anna" with
 * index 2 gives "Anna 2".
 */
package app.tts;

import android.speech.tts.Voice;

public final class VoiceOption extends VoiceItem {

    public final int voiceIndex;

    public VoiceOption(Voice voice, int voiceIndex) {
        super(voice);
        this.voiceIndex = voiceIndex;
    }

    public final String getLabel() {
        return displayName + " " + voiceIndex;
    }
}
