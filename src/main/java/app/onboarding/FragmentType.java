/*
 * Names the five screens the activity can find, attach or replace.
 */
package app.onboarding;

public enum FragmentType {
    TOPIC, PHRASE, ASK_GENDER, ASK_NATIVE_LANGUAGE, PROFILE
}
