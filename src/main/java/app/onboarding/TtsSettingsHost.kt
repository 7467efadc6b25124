/*
 * Shows a popup for choosing a text-to-speech engine, listing each activity that answers the
 * CHECK_TTS_DATA intent. The current package comes from the saved application setting. If that is
 * blank, it comes from TtsEngines.findGoogleEngine and is saved back. The matching row is
 * highlighted, and the engine list goes to VoiceResultListener for the choice. Nothing is shown
 * when ttsSettings or the package manager is null.
 */
package app.onboarding

import android.content.Intent
import android.content.pm.PackageManager
import app.logging.AppUtils
import app.adapter.ListPopupBuilder
import app.adapter.StringListAdapter
import app.tts.EngineInfo
import app.tts.TtsEngines
import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication

class TtsSettingsHost(@JvmField val fragment: ProfileFragment) : Function0<Unit> {

    override  fun invoke() {
        val ttsSettings = (fragment.context?.applicationContext as DorbenoDualCommonApplication).ttsSettings;
        val packageManager = fragment.context?.packageManager;
        val application = fragment.context?.applicationContext as DorbenoDualCommonApplication;
        if (ttsSettings != null && packageManager != null) {
            val intent = Intent();
            intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");

            val engineActivities =
                    packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            val engineList = mutableListOf<EngineInfo>();

            for (info in engineActivities) {
                val packageName = info.activityInfo.applicationInfo.packageName;
                val engineName = info.activityInfo.applicationInfo.loadLabel(packageManager);
                engineList.add(EngineInfo(packageName, engineName));
            }

            val engineNames = mutableListOf<CharSequence>();
            // Stays -1 when no engine matches, so no row is highlighted. This includes the case
            // where nothing is saved and no default engine is found.
            var selectedIndex = -1;

            val defaultEngine = TtsEngines.findGoogleEngine(packageManager);

            var currentPackage: String? = null;
            val savedPackage = application.ttsPackage;
            if (AppUtils.isBlank(savedPackage)) {
                if (defaultEngine != null) {
                    currentPackage = defaultEngine.packageName.toString();
                    application.ttsPackage = currentPackage;
                }
            } else {
                currentPackage = savedPackage;
            }

            // The first engine with the current package wins if several share it.
            for (i in 0 until engineList.size) {
                if (engineList[i].packageName == currentPackage) {
                    selectedIndex = i;
                    break;
                }
            }
            // engineNames follows engineList order, so a row index picks the same EngineInfo that
            // VoiceResultListener receives.
            for (engineInfo in engineList) {
                engineNames.add(engineInfo.engineName);
            }

            val adapter = StringListAdapter(fragment.requireActivity(), engineNames);
            adapter.setSelectedIndex(selectedIndex);

            val builder = ListPopupBuilder(fragment.requireActivity(), adapter);

            builder.setWidthRatio(0.8f);
            // False lets the user dismiss the popup without choosing.
            builder.nonCancelable = false;
            builder.setListener(VoiceResultListener(this, engineList));
            builder.show()
        }
    }
}
