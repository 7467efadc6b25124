package speech.voice.quality;

/**
 * Quality levels of VoiceItem.qualityLevel(): 1 is bad, 2 and 3 are acceptable for speech.
 */
public final class VoiceQualities {
    public static boolean isAcceptable(int qualityLevel) {
        // Anything below 2, including 0 and negative values, is rejected; 2 and up pass.
        return qualityLevel >= 2;
    }
}
