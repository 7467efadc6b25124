/*
 * Hosts the app's screens in one activity: it sets up the router, shared state and presenter, then
 * swaps screen fragments into a single container and keeps a tab bar in step with them. The
 * fragments are built once for each activity instance and keyed by FragmentType. attach replaces
 * the shown fragment and records each switch on the back stack, and onBackPressed reads that stack
 * to decide when to finish. onActivityResult passes text-to-speech check, install and sample-text
 * results to the speech engine and its listeners. Billing callbacks refresh the fragments on the
 * UI thread, and launchPremiumPurchase starts the purchase flow for the premium product.
 */
package com.syladex.dorbeno.dual.common

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingFlowParams
import com.syladex.dorbeno.dual.common.controls.TabbarView
import com.syladex.dorbeno.dual.eng_ger.R
import billing.internal.BillingClient
import app.logging.AppUtils
import app.logging.LogHelper
import app.onboarding.AskGenderFragment
import app.onboarding.AskNativeLanguageFragment
import app.onboarding.FragmentType
import app.onboarding.PhrasesFragment
import app.onboarding.PremiumDialogHelper
import app.onboarding.ProfileFragment
import app.onboarding.FragmentRefresher
import app.onboarding.TopicFragment
import billing.BillingListener
import billing.PremiumBilling
import app.dorbeno.ui.phrases.view.DialogPresenterHolder
import app.dorbeno.ui.phrases.view.DialogView
import app.onboarding.flow.LikeUsPresenter
import app.onboarding.flow.Router
import app.operation.ActivityOperationContext
import app.operation.ScreenComponent
import app.operation.ScreenDependencies
import app.dorbeno.state.DorbeNoState
import app.dorbeno.state.DorbeNoStateImpl
import app.tts.SampleTextCallback
import app.tts.TtsSettings

class FullscreenActivity : AppCompatActivity(), DialogPresenterHolder, ScreenComponent,
    BillingListener  {
    private lateinit var presenter: DialogView
    private lateinit var router: Router
    /**
     * The state object is held by the application, so later activities reuse the same instance.
     */
    private lateinit var repository: DorbeNoState
    private lateinit var tabbar: TabbarView
    /**
     * Cached host for presenters; getPresenterHost rebuilds it when it belongs to a different
     * activity.
     */
    private var viewHost: ScreenDependencies? = null

    /**
     * New instances are made with each activity, so after a restore the fragment manager may hold
     * other instances under the same tags. attach throws for any type that has no entry here.
     */
    internal val fragments: MutableMap<FragmentType, Fragment> = mutableMapOf(
        FragmentType.ASK_GENDER to AskGenderFragment(),
        FragmentType.ASK_NATIVE_LANGUAGE to AskNativeLanguageFragment(),
        FragmentType.PHRASE to PhrasesFragment(),
        FragmentType.TOPIC to TopicFragment(),
        FragmentType.PROFILE to ProfileFragment(),
    )

    /**
     * Base for routers that need this activity; the passed activity is stored in a field that Java
     * code can read directly.
     */
    abstract class ActivityBinding(applicationContext: FullscreenActivity) : Router {
        @JvmField val activity: FullscreenActivity = applicationContext
    }

    /**
     * These three getters read lateinit fields, so a call made before onCreate assigns them
     * throws.
     */
    override fun getRepository() = repository
    override fun getScreenComponent(): ScreenComponent = this
    override fun getRouter(): Router = router

    /**
     * The router is built before super.onCreate because restored fragments may ask for
     * getRouter() during super.onCreate, and a lateinit read before assignment throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        router = PremiumDialogHelper(this, this)

        val applicationContext = applicationContext as DorbenoDualCommonApplication
        // The state object is created and opened only the first time; later activities skip open()
        // and reuse the one already open.
        if (applicationContext.repository == null ) {
            val initializer = DorbeNoStateImpl(applicationContext)
            applicationContext.repository = initializer
            initializer.open()
        }
        repository = applicationContext.repository!!

        presenter = LikeUsPresenter(this)

        // Presenter and repository are assigned before super.onCreate for the same reason as
        // the router: restored fragments may reach them through getScreenComponent() or getRepository().
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // While this activity is in front, the hardware volume keys adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC

        tabbar = findViewById(R.id.tabbar_control)
        // PHRASES goes to the topic screen and PROFILE to the profile screen; any other tab does
        // nothing.
        tabbar.onTabListener = object : TabbarView.OnTabListener {
            override fun onTabSelected(tab: TabbarView.Tab) {
                when(tab) {
                    TabbarView.Tab.PHRASES -> attach(FragmentType.TOPIC)
                    TabbarView.Tab.PROFILE -> attach(FragmentType.PROFILE)
                    else -> {}
                }
            }
        }

        // Selecting PHRASES here only colours the tab; the presenter attaches the first screen,
        // and onBackPressed relies on TOPIC being the single back-stack entry to finish.
        tabbar.currentTab = TabbarView.Tab.PHRASES
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs last, once the container and tab bar exist, because the screen the presenter
        // attaches needs both.
        presenter.onReady()

    }

    /**
     * Onboarding screens hide the tab bar; every other screen shows it. The highlighted tab
     * follows the screen: PROFILE for the profile, PHRASES for every other screen.
     */
    override fun attach(id: FragmentType) {
        // Both branches give PHRASES; the branch only decides whether the tab bar is shown.
        val phraseTab = when(id) {
            FragmentType.ASK_NATIVE_LANGUAGE, FragmentType.ASK_GENDER -> {
                tabbar.visibility = View.GONE
                TabbarView.Tab.PHRASES
            }
            else -> {
                tabbar.visibility = View.VISIBLE
                TabbarView.Tab.PHRASES
            }
        }
        when(id) {
            FragmentType.ASK_GENDER, FragmentType.ASK_NATIVE_LANGUAGE -> tabbar.currentTab = phraseTab
            FragmentType.PROFILE -> tabbar.currentTab = TabbarView.Tab.PROFILE
            else -> tabbar.currentTab = phraseTab
        }
        // The !! throws for a FragmentType that has no entry in fragments.
        val target = fragments[id]!!
        // A screen that is already shown is not attached again.
        if (target.isAdded) return
        val supportFragmentManager = supportFragmentManager
        val tag = id.name
        // Every switch is a back-stack entry: TOPIC then PROFILE gives a count of 2, and Back pops
        // to TOPIC, leaving 1.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, target, tag)
            .addToBackStack(null)
            .commit()

        LogHelper.debug("---> enableFragment $tag")
        // Runs the commit at once, so isAdded and findFragment see the new screen as soon as
        // attach returns.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun getPresenterHost(): ScreenDependencies {
        if(viewHost == null) {
            viewHost = ActivityOperationContext(this)
        }

        // A cached host tied to another activity instance is replaced, so presenters never reach a
        // destroyed activity through it.
        if(viewHost?.getActivity() != this) {
            viewHost = ActivityOperationContext(this)
        }

        return viewHost!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown.
        presenter.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Any progress indicator is cleared each time the activity becomes visible again.
        presenter.hideProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val host = getPresenterHost()
        val settings = host.speechEngine
        // With no speech engine, every result is ignored.
        if (settings != null) {
            when (requestCode) {
                // result of the TTS voice data check
                TtsSettings.TTS_CHECK_DATA -> {
                    // A passing voice-data check stores true; every registered listener then gets
                    // the stored value.
                    val result = resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
                    TtsSettings.ttsAvailable.set(result)
                    for (holder in settings.listeners.items) {
                        holder.listener.onTtsDataChecked(TtsSettings.ttsAvailable.get())
                    }
                    if (TtsSettings.ttsAvailable.get()) {
                        val ttsPackage: String = settings.settings.ttsPackage!!
                        try {
                            if (!TtsSettings.ttsAvailable.get()) {
                                LogHelper.debug("Error get speaker, no tts installed")
                            } else {
                                // Having no speaker creates one only if the configured package is
                                // installed. A speaker for a different package is released and is
                                // not recreated here.
                                val speaker = settings.speaker
                                if (speaker == null) {
                                    if (AppUtils.isPackageInstalled(
                                            ttsPackage
                                        )
                                    ) {
                                        settings.createSpeaker(this, ttsPackage, null)
                                    }
                                } else if (speaker.ttsPackage != ttsPackage) {
                                    settings.releaseSpeaker()
                                }
                            }
                        } catch (ex: Exception) {
                            LogHelper.logException("Error create speaker", ex)
                        }
                    }
                }
                // return from the TTS data installation
                54 -> {
                    // Every listener gets false, whatever resultCode is.
                    for (holder in settings.listeners.items) {
                        holder.listener.onTtsDataInstallFinished(false)
                    }
                }
                // result of the sample text request
                101 -> if (data != null) {
                    // A missing or empty sampleText extra falls back to the sample text of the
                    // stored language.
                    var text = data.getStringExtra("sampleText")
                    if (TextUtils.isEmpty(text)) {
                        text = settings.sampleTextLanguage!!.sampleText
                    }
                    val callback: SampleTextCallback? = settings.sampleTextCallback
                    if (callback != null) {
                        // The callback is used only once: it gets the language, then the callback
                        // and the language are cleared, so a later result does not deliver again.
                        callback.onSampleText(settings.sampleTextLanguage, text)
                        settings.sampleTextCallback = null
                        settings.sampleTextLanguage = null
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // If TOPIC is the only back-stack entry, popping it would leave an empty container, so the
        // activity finishes instead. Any other stack is popped normally.
        val stackSize = supportFragmentManager.backStackEntryCount
        val topicFragment = supportFragmentManager.findFragmentByTag("TOPIC")
        if (stackSize == 1 && topicFragment != null) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPurchaseListChanged(billing: PremiumBilling) {
        // FragmentRefresher runs on the UI thread: at once if already there, otherwise posted to
        // it.
        runOnUiThread(FragmentRefresher(this))
    }

    /**
     * Returns null when the application is not a DorbenoDualCommonApplication.
     */
    fun getBilling(): PremiumBilling? {
        val applicationContext = application
        return if (applicationContext is DorbenoDualCommonApplication) {
            applicationContext.billingManager
        } else {
            null
        }
    }

    fun launchPremiumPurchase() {
        val billing: PremiumBilling? = getBilling()
        // Without a billing object, nothing is launched or logged.
        if (billing == null) {
            return
        }
        val product: PremiumBilling.PremiumProduct =
            PremiumBilling.PremiumProduct.PREMIUM_VERSION
        val skuDetailsItem =
            billing.skuDetailsList.firstOrNull { it.skuInfo == product }
        var result: com.android.billingclient.api.BillingResult? = null
        skuDetailsItem?.let { item ->
            val skuDetails = item.skuDetails
            // The served builder checks the SKU list itself (not empty, no null, one type and one
            // package name unless "play_pass_subs"); only this SKU is attached.
            val billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            val billingClient: BillingClient? = billing.billingClient
            // A missing billing client also leaves result null, so the log line below is skipped.
            if (billingClient != null) {
                result = billingClient.launchBillingFlow(this, billingParams)
            }
        }
        result?.let {
            // Logs the billing response's debug message and code.
            LogHelper.debug("---> " + it.debugMessage + ' ' + it.responseCode)
        }
    }

    companion object {
        @JvmStatic
        fun findFragment(
            activity: FullscreenActivity,
            id: FragmentType
        ): Fragment? {
            // Looks the fragment up by the same tag attach uses (the type's name). It returns the
            // manager's instance, which after a restore may not be the one held in fragments.
            val supportFragmentManager = activity.supportFragmentManager
            return supportFragmentManager.findFragmentByTag(id.name)
        }
    }
}
