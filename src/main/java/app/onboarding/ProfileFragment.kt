/*
 * Shows a settings list for the user, with a premium banner and a target-language header, and
 * fills it from a presenter and the host's shared state. onAttach has to run first. It takes the
 * host as a ScreenComponent, creates a SettingsPresenter with this fragment as its holder, and
 * reads the host's repository as the model. onCreateView then binds the views and fills them.
 * buildSettings puts each row into a map sorted by ProfileSetting and hands the values to a new
 * ProfileAdapter; refresh repeats the three bind steps. Row actions and the openUri/openStorePage
 * callbacks pass taps on to the presenter or to external activities.
 */
package app.onboarding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.language.LanguageCode
import app.logging.AppUtils
import app.logging.LogHelper
import app.logging.StringResources
import app.phrase.adapter.ProfileAdapter
import app.dorbeno.ui.flags.GenderLabels
import app.dorbeno.ui.flags.LanguageFlags
import app.dorbeno.ui.flags.ProfileBooleanLabels
import app.onboarding.flow.SettingsPresenter
import app.operation.ScreenComponent
import app.operation.ScreenDependencies
import app.dorbeno.state.DorbeNoState
import app.dorbeno.ui.phrases.view.SettingsPresenterHolder
import app.dorbeno.ui.phrases.view.SettingsView
import app.adapter.ToastFactory
import app.tts.VoiceItem
import app.tts.VoiceOption
import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication
import com.syladex.dorbeno.dual.eng_ger.R
import java.util.SortedMap

/**
 * Implements SettingsPresenterHolder, so the presenter it creates can call getScreenComponent,
 * refresh, openUri and openStorePage back on this fragment.
 */
class ProfileFragment : Fragment(), SettingsPresenterHolder {
    lateinit var _presenter: SettingsView
    /**
     * Getter over the lateinit _presenter. Any read before onAttach assigns it throws
     * UninitializedPropertyAccessException, and that includes reads from onCreate and from every
     * bind step.
     */
    private val presenter: SettingsView get() = _presenter
    /**
     * Assigned in onAttach from the host's repository. buildSettings and bindTargetLanguage read
     * selectedLanguage and nativeLanguage from it.
     */
    private lateinit var model: DorbeNoState
    var dependencies: ScreenDependencies? = null
    private lateinit var imageViewBack: ImageView
    private lateinit var textViewBuyPremium: TextView
    private lateinit var textViewBuyPremiumDescription: TextView
    private lateinit var listViewSettings: ListView
    private var adapter: ProfileAdapter? = null
    private lateinit var imageViewTargetLanguage: ImageView
    private lateinit var textViewTargetLanguage: TextView
    protected var hostActivity: ScreenComponent? = null
    /**
     * Keyed by ProfileSetting, whose natural order is declaration order, so rows always come out
     * as GENDER, TTS, VOICE and so on, whatever order buildSettings inserts them in.
     */
    private val settings: SortedMap<ProfileSetting, ProfileAdapter.Info> = sortedMapOf()

    override fun getScreenComponent(): ScreenComponent? {
        return this.hostActivity
    }

    fun getScreenDependencies(): ScreenDependencies {
        // Both non-null assertions throw NullPointerException if onAttach saw a context that was
        // not a ScreenComponent, or if its presenterHost is null.
        return this.hostActivity!!.presenterHost!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.presenter.onReady()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.profile_fragment, container, false)
        // These views are looked up before the bind calls at the end of this method, because those
        // calls write to the lateinit fields.
        this.imageViewBack = view.findViewById<View>(R.id.imageview_back) as ImageView
        this.textViewBuyPremium = view.findViewById<View>(R.id.textview_buy_premium) as TextView
        this.textViewBuyPremiumDescription =
            view.findViewById<View>(R.id.textview_buy_premium_description) as TextView
        this.listViewSettings = view.findViewById<View>(R.id.listview_topics) as ListView
        view.findViewById<View>(R.id.button_purchase) as Button
        view.findViewById<View>(R.id.button_consume) as Button
        view.findViewById<View>(R.id.button_purchase_subscription) as Button
        this.imageViewTargetLanguage =
            view.findViewById<View>(R.id.imageview_language_flag) as ImageView
        this.textViewTargetLanguage = view.findViewById<View>(R.id.textview_native_language) as TextView
        this.imageViewBack.setOnClickListener { v: View? ->
            presenter.backToTopics()
        }
        // Same three bind steps, in the same order, that refresh runs.
        this.bindPremiumViews()
        this.buildSettings()
        this.bindTargetLanguage()
        this.presenter.onDestroy()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.presenter.onPause()
    }

    fun buildSettings() {
        // buildSettings also runs from refresh, so the old rows are dropped first and every row is
        // rebuilt from the current presenter and model state.
        settings.clear()

        val stringResources = StringResources.getInstance()

        var genderKey = ProfileSetting.GENDER
        var genderTitle = stringResources.getString(R.string.profile_your_gender_name)
        val genderLabel = GenderLabels.companion.getLabel(this.presenter.gender)
        var genderValue: String? = null
        // When GenderLabels has no label for the presenter's gender, genderValue stays null and
        // the row is built with no value.
        if (genderLabel != null) {
            genderValue = genderLabel.toString()
        }

        settings[genderKey] = ProfileAdapter.Info(genderTitle, genderValue, false, GenderDialogAction(this))

        var ttsKey = ProfileSetting.TTS
        val ttsTitle = stringResources.getString(R.string.profile_tts)
        val packageManager = requireActivity().packageManager
        val packageName = this.presenter.ttsPackage

        // Label of the installed TTS engine whose package the presenter reports
        val checkIntent = Intent()
        // Text-to-speech engines answer this standard action, so querying activities for it lists
        // the installed engines, each with its application info.
        checkIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
        var engineLabel: CharSequence? = null
        val engines = packageManager.queryIntentActivities(
            checkIntent, PackageManager.GET_META_DATA
        )
        // The label comes from the first engine whose package name matches the presenter's value;
        // if none matches, the row shows no name.
        for (entry in engines) {
            if (TextUtils.equals(entry.activityInfo.applicationInfo.packageName, packageName)) {
                engineLabel = entry.activityInfo.applicationInfo.loadLabel(packageManager)
                break
            }
        }
        // An empty string, not null, when no installed engine matches the presenter's package.
        val ttsEngineName = engineLabel?.toString() ?: ""
        settings[ttsKey] = ProfileAdapter.Info(ttsTitle, ttsEngineName, false, TtsSettingsHost(this))

        // The cast throws if the fragment has no context or the application is another type, and
        // ttsSettings!! throws if the settings are null.
        val dorbenoApp = context?.applicationContext as DorbenoDualCommonApplication
        val ttsSettings = dorbenoApp.ttsSettings!!
        // A real voice row is built only when TTS is installed and ready and a language is
        // selected. In every other case the elvis branch below supplies a row with an empty value
        // and an action that does nothing.
        val voiceInfo = ttsSettings.takeIf { it.isTtsInstalled && it.isReady }?.let { tts ->
            val lang = model.selectedLanguage
            if (lang != null) {
                val speaker = tts.speaker
                val voiceList: List<VoiceOption> = if (speaker != null) {
                    // A sorted map keyed by voiceName, so voices are visited in name order; if two
                    // items share a voiceName, the later one replaces the earlier.
                    val sortedVoiceTree = sortedMapOf<String, VoiceItem>()
                    val sortedList: MutableList<VoiceOption> = mutableListOf()
                    // If the selected language has no id or no locale, no voices are added and the
                    // voice list ends up empty.
                    val language = lang.id?.let { LanguageCode.fromId(it) }?.toLocale()
                    if (language != null) {
                        val voiceItems = speaker.listVoices()
                        if (AppUtils.isNotEmpty(voiceItems)) {
                            speaker.filterVoices(voiceItems, language)
                            voiceItems.forEach { voiceItem ->
                                sortedVoiceTree[voiceItem.voiceName] = voiceItem
                            }
                        }
                    }
                    // Group voices by display name and number them within each group
                    val map = mutableMapOf<String, MutableList<VoiceItem>>()
                    // mutableMapOf keeps insertion order, so display-name groups follow the order
                    // in which each name first appears among the name-sorted voices.
                    sortedVoiceTree.keys.forEach { k ->
                        val displayName = sortedVoiceTree[k]!!.displayName
                        if (!map.containsKey(displayName)) {
                            map[displayName] = mutableListOf()
                        }
                        map[displayName]!!.add(sortedVoiceTree[k]!!)
                    }
                    map.keys.forEach { k: String ->
                        val voiceItems: List<VoiceItem> = map[k]!!
                        // Numbers restart at 1 in each group. Voices "a" (English), "b" (German)
                        // and "c" (English) give the group English [a, c] and the group German
                        // [b]. The result is a as 1, c as 2, then b as 1.
                        for (i in voiceItems.indices) {
                            sortedList.add(
                                VoiceOption(
                                    voiceItems[i].voice, i + 1
                                )
                            )
                        }
                    }
                    sortedList
                } else {
                    emptyList()
                }
                // The current voice is matched to the built list by voiceName. With no match, or
                // with an empty list, the row shows "no voice".
                val currentVoice = voiceList.find { it.voiceName == tts.speaker?.currentVoice?.voiceName }
                val voiceTitle = stringResources.getString(R.string.profile_tts_voice)
                val voiceName = currentVoice?.label ?: "no voice"
                ProfileAdapter.Info(voiceTitle, voiceName, false, (VoiceSelectionAction(this, voiceList, tts, lang)) )
            } else null
        } ?: ProfileAdapter.Info(stringResources.getString(R.string.profile_tts_voice), "", false, object : Function0<Unit> {
            override fun invoke() {}
        })
        settings[ProfileSetting.VOICE] = voiceInfo

        var nativeLanguageKey = ProfileSetting.NATIVE_LANGUAGE
        var nativeLanguageTitle = stringResources.getString(R.string.profile_your_native_language)
        // Both the native language and its flag info must be non-null; if either is null, the
        // assertions here throw NullPointerException.
        var info = LanguageFlags.getFlagInfo(this.model.nativeLanguage!!)
        var nativeLanguageName = stringResources.getString(info!!.nameId)
        settings[nativeLanguageKey] = ProfileAdapter.Info(nativeLanguageTitle, nativeLanguageName, false, LanguagePickerAction(this))

        var pronounceKey = ProfileSetting.PRONOUNCE_AFTER_EXTEND_PHRASE
        var pronounceTitle = stringResources.getString(R.string.profile_pronounce_after_phrase_opening)
        // The row's value is the label for the presenter's auto-pronunciation flag, turned into a
        // string.
        var booleanLabel = ProfileBooleanLabels.INSTANCE.getLabel(this.presenter.isAutoPronunciation)
        var pronounceValue = booleanLabel.toString()
        settings[pronounceKey] = ProfileAdapter.Info(pronounceTitle, pronounceValue, false, LanguageDialogAction(this))

        settings[ProfileSetting.RATE_US] =
        ProfileAdapter.Info(
            stringResources.getString(R.string.profile_rate_us),
            null,
            false,
            {
                presenter.rateApp()
            }
        )
        settings[ProfileSetting.WRITE_US] =
        ProfileAdapter.Info(
            stringResources.getString(R.string.profile_write_us),
            null,
            false,
            {
                presenter.sendFeedback()
            }
        )
        settings[ProfileSetting.PRIVATE_POLICY] =
        ProfileAdapter.Info(
            stringResources.getString(R.string.profile_privacy_policy),
            null,
            false,
            {
                presenter.openPrivacyPolicy()
            }
        )

        val versionTitle = stringResources.getString(R.string.profile_version)
        val versionValue = stringResources.getFormattedString(R.string.profile_version_value,
                stringResources.getString(R.string.app_version)
            )
        // VERSION is the only row built with readonly set to true, so the adapter's item listener
        // skips its action, which is empty anyway.
        settings[ProfileSetting.VERSION] =
        ProfileAdapter.Info(versionTitle, versionValue, true, object : Function0<Unit> {
            override fun invoke() {}
        })

        // Copied in sorted key order, so list position i is the i-th row in ProfileSetting order.
        // The click handlers below index into this copy.
        val infos: MutableList<ProfileAdapter.Info> = ArrayList<ProfileAdapter.Info>(settings.values)
        val keys: MutableList<ProfileSetting> = ArrayList<ProfileSetting>(settings.keys)
        // A new adapter is created on every call and replaces the one set by the previous build.
        val profileAdapter = ProfileAdapter(requireActivity(), infos, object : ProfileAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                if (!infos[position].readonly) {
                    infos[position].action.invoke()
                }
            }
        })
        adapter = profileAdapter
        listViewSettings.adapter = profileAdapter
        listViewSettings.setOnItemClickListener { parent, view, pos, id -> infos[pos].action.invoke() }
    }

    override fun onResume() {
        super.onResume()
        this.presenter.showProgress()
    }

    override fun onPause() {
        super.onPause()
        this.presenter.hideProgress()
    }


    /**
     * resolveActivity checks first that some app can handle the URI; if none can, or if the
     * fragment has no activity, nothing is launched and no error is shown.
     */
    override fun openUri(url: Uri) {
        val toLaunch = Intent(Intent.ACTION_VIEW, url)
        val context: Context = StringResources.getInstance().context
        if (toLaunch.resolveActivity(context.packageManager) != null) {
            activity?.startActivity(toLaunch)
        }
    }

    override fun openStorePage(path: String) {
        val activity = requireActivity()
        try {
            // The store link is built from the app_id string resource. If no activity handles it,
            // the ActivityNotFoundException is caught and a short toast is shown instead.
            // requireActivity throws if the fragment is not attached.
            val appPrefix = "market://details?id="
            val appId = StringResources.getInstance().getString(R.string.app_id)
            val rateApp = Intent(Intent.ACTION_VIEW, Uri.parse(appPrefix + appId))
            activity.startActivity(rateApp)
        } catch (e: ActivityNotFoundException) {
            ToastFactory.makeToast(
                activity, StringResources.getInstance().getString(R.string.feedback_rate_us_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    private fun bindTargetLanguage() {
        val langInfo = this.model.selectedLanguage?.let { LanguageFlags.getFlagInfo(it) }

        // Without a selected language or its flag info, the flag and name views keep whatever they
        // showed before.
        if (langInfo != null) {
            this.imageViewTargetLanguage.setImageResource(langInfo.drawableId)
            this.textViewTargetLanguage.text = StringResources.getInstance().getString(langInfo.nameId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogHelper.error("---> " + context)
        // Only a ScreenComponent host sets hostActivity and dependencies. With any other context,
        // hostActivity stays null and the repository read below throws NullPointerException.
        if (context is (ScreenComponent)) {
            this.hostActivity = context
            this.dependencies = context.presenterHost!!
        }

        // The presenter receives this fragment as its holder, so the callbacks overridden here
        // (refresh, openStorePage, openUri) are routed back through it.
        this._presenter = SettingsPresenter(this)
        // onUpdate runs right after the presenter is created, before model is assigned on the next
        // line.
        this.presenter.onUpdate()

        // Reading the repository here makes the model ready before onCreateView's bind steps use
        // it.
        this.model = hostActivity!!.repository
    }

    override fun refresh() {
        // Needs the views from onCreateView. Calling refresh before they are bound throws on the
        // lateinit view fields.
        this.bindPremiumViews()
        buildSettings()
        bindTargetLanguage()
    }

    private fun bindPremiumViews() {
        // The premium prompt is hidden when presenter.isEnabled is true and shown otherwise. The
        // description copies that visibility on the next line.
        this.textViewBuyPremium.setVisibility(
            if (this.presenter.isEnabled) View.GONE else View.VISIBLE
        )
        this.textViewBuyPremiumDescription.visibility = this.textViewBuyPremium.visibility
        // setOnClickListener replaces the previous listener, so running this step again on every
        // refresh does not stack handlers.
        this.textViewBuyPremiumDescription.setOnClickListener { v: View? ->
            presenter.showPremiumDialog()
        }
        this.textViewBuyPremium.setOnClickListener { v: View? ->
            presenter.launchPremiumPurchase()
        }
    }

    /**
     * Declaration order here sets the order of rows in the list, through the sorted settings map.
     */
    enum class ProfileSetting {
        GENDER,
        TTS,
        VOICE,
        NATIVE_LANGUAGE,
        PRONOUNCE_AFTER_EXTEND_PHRASE,
        RATE_US,
        WE_IN_VK,
        WRITE_US,
        PRIVATE_POLICY,
        VERSION;
    }

    companion object {
        /**
         * JvmStatic exposes the private presenter and model as static accessors. Both throw if
         * called before onAttach has assigned them.
         */
        @JvmStatic fun getPresenter(fragment: ProfileFragment): SettingsView = fragment.presenter
        @JvmStatic fun getModel(fragment: ProfileFragment): DorbeNoState = fragment.model
    }
}
