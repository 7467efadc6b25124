/*
 * Bottom tab bar with Phrases and Profile tabs. The constructor inflates the layout into this
 * view, caches its child views and wires clicks. Each tab's icon and label share one action
 * object, and a tap on the bar container is routed back to this view. Assigning currentTab
 * repaints icons and labels through updateTabs. handleClick opens or folds the bar by posting a
 * TabbarToggler onto the container's message queue.
 */
package com.syladex.dorbeno.dual.common.controls

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.logging.AppUtils
import app.tabbar.delay.PhrasesTabAction
import app.tabbar.delay.ProfileTabAction
import app.tabbar.delay.TabbarToggler
import com.syladex.dorbeno.dual.eng_ger.R
import unnamed.DispatchClickListener
import java.util.TimerTask

class TabbarView : ConstraintLayout {
    // region Definitions
    enum class Tab private constructor(private val value: Int) {
        PHRASES(1),
        PROFILE(2)
    }

    interface OnTabListener {
        abstract fun onTabSelected(tab: Tab)
    }
    // endregion

    // region Initialization
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        0
    ) {
        // Passing this as root attaches the inflated children directly to this layout. That is why
        // the findViewById lookups below must come after the inflate.
        val factory = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        factory.inflate(R.layout.tabbar_view_layout, this)

        tabbarContainer = findViewById(R.id.constraintLayout_tabbar)
        tabsLayout = findViewById(R.id.constraintlayout_tabbar_minimized)
        overlayLayout = findViewById(R.id.constraintlayout_tabbar_maximized)

        phrasesIcon = findViewById(R.id.imageview_tabbar_phrases)
        profileIcon = findViewById(R.id.imageview_tabbar_profile)
        phrasesLabel = findViewById(R.id.textview_tabbar_phrases)
        profileLabel = findViewById(R.id.textview_tabbar_profile)

        tabbarContainer.setOnClickListener(DispatchClickListener(0, this))

        // One action per tab is shared by its icon and its label, so tapping either one behaves
        // the same.
        val phrasesAction: PhrasesTabAction = PhrasesTabAction(this)
        val profileAction: ProfileTabAction = ProfileTabAction(this)

        phrasesIcon.setOnClickListener(DispatchClickListener(1, phrasesAction))
        profileIcon.setOnClickListener(DispatchClickListener(2, profileAction))
        phrasesLabel.setOnClickListener(DispatchClickListener(3, phrasesAction))
        profileLabel.setOnClickListener(DispatchClickListener(4, profileAction))
    }

    @JvmField val tabbarContainer: ConstraintLayout;
    @JvmField val tabsLayout: ConstraintLayout;
    @JvmField val overlayLayout: ConstraintLayout;
    val phrasesIcon: ImageView
    val profileIcon: ImageView
    val phrasesLabel: TextView
    val profileLabel: TextView
    // endregion

    // region Properties
    var onTabListener: TabbarView.OnTabListener? = null

    var currentTab: TabbarView.Tab = TabbarView.Tab.PHRASES

        /**
         * The setter repaints on every assignment. The initial PHRASES value does not go through
         * this setter, so colors stay unset until updateTabs runs once.
         */
        set (value: TabbarView.Tab) {
            field = value;
            updateTabs();
        }

    @JvmField var pendingToggleTask: TimerTask? = null
    @JvmField var overlayShown: Boolean = false
    // endregion

    // region Public functions
    fun updateTabs() {
        // Exactly one tab gets the selected color and the other the default, because currentTab
        // holds a single value.
        val phrasesColorResId = if (currentTab === TabbarView.Tab.PHRASES)
            R.color.colorTabbarIconSelected
        else
            R.color.colorTabbarIconDefault

        val profileColorResId = if (currentTab === TabbarView.Tab.PROFILE)
            R.color.colorTabbarIconSelected
        else
            R.color.colorTabbarIconDefault

        // SRC_IN keeps the icon's shape and alpha but replaces its colors with the tint.
        phrasesIcon.setColorFilter(
            AppUtils.getColor(context, phrasesColorResId),
            PorterDuff.Mode.SRC_IN
        )
        phrasesLabel.setTextColor(AppUtils.getColor(context, phrasesColorResId))
        profileIcon.setColorFilter(
            AppUtils.getColor(context, profileColorResId),
            PorterDuff.Mode.SRC_IN
        )
        profileLabel.setTextColor(AppUtils.getColor(context, profileColorResId))
    }

    companion object {

        /**
         * View.post queues the toggler to run later on the UI thread, after the current event
         * finishes, so it can be called from a click handler or from another thread.
         */
        @JvmStatic fun postToggle(view: TabbarView) { view.tabbarContainer.post(TabbarToggler(view)) }

        /** A tap on the bar itself opens or folds it. */
        @JvmStatic fun handleClick(view: TabbarView) { postToggle(view) }
    }
    // endregion
}
