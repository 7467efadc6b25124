package app.tts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import app.logging.AppUtils;
import app.logging.LogHelper;
import java.util.List;
import java.util.Locale;

/**
 * Static helper methods for TTS
 */
public final class TtsEngines {

	/**
	 * Find Google TTS engine
	 *
	 * @param pm the {@link PackageManager}
	 * @return {@link EngineInfo}
	 */
	public static final EngineInfo findGoogleEngine(final PackageManager pm) {
		final List<ResolveInfo> engines = queryEngines(pm);
		ResolveInfo ri = null;
		if (AppUtils.isNotEmpty(engines)) {
			// Takes the first engine whose package name contains "google"; otherwise the first
			// engine found is used.
			for (ResolveInfo info : engines) {
				if (AppUtils.isNotBlank(info.activityInfo.packageName)
						&& info.activityInfo.packageName.contains("google")) {
					ri = info;
					break;
				}
			}
			if (ri == null) {
				return toEngineInfo(pm, engines.get(0));
			} else {
				return new EngineInfo(ri.activityInfo.applicationInfo.packageName,
						ri.activityInfo.applicationInfo.loadLabel(pm));
			}
		}
		// Null means no installed activity handles ACTION_CHECK_TTS_DATA.
		return null;
	}

	/**
	 * Resolve or set default TTS package name
	 *
	 * @param pm              the {@link PackageManager}
	 * @param settingProvider settings holding the TTS package
	 * @return package name
	 */
	public static final String resolveEnginePackage(final PackageManager pm,
													final TtsSettingsStore settingProvider) {
		String setting = null;
		// A null stored package returns null without a lookup; only an empty string triggers
		// auto-detection.
		if (settingProvider.getTtsPackage() != null) {
			setting = settingProvider.getTtsPackage();
			if (TextUtils.isEmpty(setting)) {
				final EngineInfo info = findGoogleEngine(pm);
				if (info == null) {
					// Empty string is returned when no engine is installed, and nothing is saved
					// to settings.
					return "";
				}
				LogHelper.info("TTS package are not setting. Try to set default TTS "
						+ info.packageName + " [" + info.engineName + ']');
				setting = info.packageName.toString();
				// The detected engine is persisted, so later calls take the stored branch.
				settingProvider.setTtsPackage(setting);
			} else {
				LogHelper.info("TTS package in settings: " + setting + ". Try to check it.");
			}
		}
		return setting;
	}

	/**
	 * Convert {@link ResolveInfo} to {@link EngineInfo}
	 *
	 * @param pm the {@link PackageManager}
	 * @param it the {@link ResolveInfo}
	 * @return {@link EngineInfo}
	 */
	public static final EngineInfo toEngineInfo(final PackageManager pm,
												final ResolveInfo it) {
		return new EngineInfo(it.activityInfo.applicationInfo.packageName,
				it.activityInfo.applicationInfo.loadLabel(pm));
	}

	/**
	 * Retrieve all available TTS engines
	 *
	 * @param pm the {@link PackageManager}
	 * @return list of {@link ResolveInfo}
	 */
	public static final List<ResolveInfo> queryEngines(final PackageManager pm) {
		final Intent intent = new Intent();
		intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		return pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
	}

	/**
	 * Compares the ISO3 languages of two locales
	 */
	public static final boolean localesMatch(final Locale first, final Locale second) {
		// Matches language only, ignoring country; e.g. en_US and en_GB match. Either locale null
		// gives false.
		return first != null && second != null
				&& first.getISO3Language().trim().toLowerCase(Locale.getDefault())
						.equals(second.getISO3Language().trim().toLowerCase(Locale.getDefault()));
	}
}
