/*
 * Binds a list of phrase groups to an expandable list, and draws each group as a single header row
 * with no child rows. getGroupView picks one of two layouts, a premium header or a phrase row, and
 * marks each view with a type tag so that a recycled view of the wrong kind is replaced. For
 * phrase rows it gets the source and first-translation titles from the presenter. It then shows or
 * hides the translations and the speaker, favorite and delete icons by the expanded, locked and
 * deleteMode state. Icon clicks go to small listener objects that report the group position
 * through the shared listener.
 */
package app.phrase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.model.PhraseNode
import app.logging.AppUtils
import app.dorbeno.ui.phrases.view.DorbenoView
import com.syladex.dorbeno.dual.eng_ger.R

/**
 * groups is kept as given and indexed by position on every call, so each position argument must be
 * below groups.size.
 */
class PhraseExpandableAdapter(
    val context: Context,
    val groups: List<PhraseGroup>,
    val presenter: DorbenoView
) : BaseExpandableListAdapter() {

    /**
     * One row's data: phrase supplies the title, and only the first entry of translations feeds
     * the row's translation lines. A null phrase leaves the row without a title or translations.
     */
    class PhraseGroup(
        var phrase: PhraseNode?,
        var favorite: Boolean,
        val locked: Boolean,
        var translations: List<PhraseNode>?,
        isSeparate: Boolean,
        val premiumHeader: Boolean
    )

    /**
     * Receives the group position of the row whose icon was tapped; FavoriteClickListener calls
     * the two favorite methods with the position it was built with.
     */
    interface PhraseGroupListener {
        fun onFavoriteAdded(position: Int)
        fun onFavoriteRemoved(position: Int)
        fun onLockedArrowClick(position: Int)
        fun onSpeakerClick(position: Int)
        fun onDeletePhraseClick(position: Int)
        fun onArrowClick(position: Int)
    }

    /**
     * While null, a tap still flips the favorite icon, but nothing is reported.
     */
    var listener: PhraseGroupListener? = null
    /**
     * Maps favorite state to its star drawable; init fills both keys, so the !! lookups hold for
     * either Boolean.
     */
    var favoriteIcons: MutableMap<Boolean, Int> = LinkedHashMap()
    /**
     * When true, expanded rows show the delete icon in place of the favorite icon, and rows get a
     * delete click handler; a row picks the change up when it is next drawn.
     */
    var deleteMode = false

    init {
        favoriteIcons[false] = R.drawable.ic_favorite_off
        favoriteIcons[true] = R.drawable.ic_favorite_on
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    /**
     * Zero for every group: expanding a group only changes how its header row is drawn.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return groups[groupPosition].phrase
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].translations!![childPosition]
    }

    /**
     * Ids are plain positions and hasStableIds is false, so a group's id changes when groups
     * before it are added or removed.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        val source = groups[groupPosition].phrase
        // titlePair is null when the group has no phrase; that null later hides the sublayout and
        // sets the row to a fixed height.
        val titlePair = if (source != null) presenter.getTitles(source) else null
        val locked = groups[groupPosition].locked
        val premium = groups[groupPosition].premiumHeader
        val translations = groups[groupPosition].translations
        // Only the first translation is used; a null or empty list gives a pair of nulls, so
        // neither translation line is filled.
        val translationsNode = if (translations != null && translations.isNotEmpty()) translations[0] else null
        val translationsPair = if (translationsNode != null) presenter.getTitles(
            translationsNode
        ) else Pair(null, null)
        // The tag holds a view-type Int, so a recycled view is checked before reuse and a phrase
        // row is never reused as a premium header.
        if (premium) {
            view = convertView ?: inflatePremiumHeaderView()
            if (view.tag != VIEW_TYPE_PREMIUM) {
                view = inflatePremiumHeaderView()
            }
            view.tag = VIEW_TYPE_PREMIUM
            // A premium header gets no phrase data bound; only its tag and visibility are set.
            view.visibility = View.VISIBLE
        } else {
            // Any recycled view whose tag is not the premium type is taken to be a phrase row.
            view = convertView ?: inflatePhraseView(parent)
            if (view.tag == VIEW_TYPE_PREMIUM) {
                view = inflatePhraseView(parent)
            }
            view.tag = VIEW_TYPE_REGULAR

            val txtSrc = view.findViewById<TextView>(R.id.textview_header)
            val ivFavorite = view.findViewById<ImageView>(R.id.imageview_favorite)
            val bFavorite = groups[groupPosition].favorite
            // The favorite state lives in the icon's tag, where FavoriteClickListener reads and
            // flips it; a fresh listener is set on each bind so its position matches the group now
            // shown.
            ivFavorite.tag = bFavorite
            ivFavorite.setImageResource(favoriteIcons[bFavorite]!!)
            ivFavorite.setOnClickListener(FavoriteClickListener(this, ivFavorite, groupPosition))

            val ivSpeaker = view.findViewById<ImageView>(R.id.imageview_speaker)
            ivSpeaker.setOnClickListener(SpeakerClickListener(this, groupPosition))

            // Locked groups get a LockedArrowClickListener on the arrow and the others get an
            // ArrowClickListener, each built with the current group position.
            if (locked) {
                view.findViewById<ImageView>(R.id.imageview_arrow)
                    ?.setOnClickListener(null)
                view.findViewById<ImageView>(R.id.imageview_arrow)
                    ?.setOnClickListener(LockedArrowClickListener(this, groupPosition))
            } else {
                view.findViewById<ImageView>(R.id.imageview_arrow)
                    ?.setOnClickListener(null)
                view.findViewById<ImageView>(R.id.imageview_arrow)
                    ?.setOnClickListener(ArrowClickListener(this, groupPosition))
            }
            // The delete handler is only attached while deleteMode is true.
            if (deleteMode) {
                val ivDelete = view.findViewById<ImageView>(R.id.imageview_delete_phrase)
                ivDelete.setOnClickListener(DeletePhraseClickListener(this, groupPosition))
            }
            val ivArrow = view.findViewById<ImageView>(R.id.imageview_arrow)
            val speakerIcon = view.findViewById<ImageView>(R.id.imageview_speaker)
            val favoriteIcon = view.findViewById<ImageView>(R.id.imageview_favorite)
            val ivDelete = view.findViewById<ImageView>(R.id.imageview_delete_phrase)
            val sublayout = view.findViewById<ConstraintLayout>(R.id.constraintlayout_sub_main)
            val mainLayout = view.findViewById<ConstraintLayout>(R.id.constraintlayout_main)
            val txtTranslationMale = view.findViewById<TextView>(R.id.textview_translation_to_m)
            val txtTranslationFemale = view.findViewById<TextView>(R.id.textview_translation_to_f)
            // Without a title the sublayout is INVISIBLE, so it still takes space, and the row is
            // fixed at 50 dp high; with a title the height wraps its content. Locked rows draw at
            // 75% opacity.
            sublayout.visibility = if (titlePair != null) View.VISIBLE else View.INVISIBLE
            sublayout.alpha = if (locked) 0.75f else 1.0f
            if (mainLayout.layoutParams != null) {
                val params = mainLayout.layoutParams
                params.height = if (titlePair != null) ViewGroup.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(
                    50
                )
                mainLayout.layoutParams = params
            }
            // A row without a translation still gets its title, arrow and icons; its translation
            // lines stay hidden.
            if (titlePair != null) {
                // biTranslation is true only when both titles of the first translation are
                // non-empty. Example: first "A" and second "B" give "A" and "B" lines, each
                // followed by two spaces and its marker in parentheses. With only first "A", the
                // line is "A" plus one trailing space, and the second line is left as it was.
                val biTranslation =
                    AppUtils.isNotNullOrEmpty(translationsPair.first) && AppUtils.isNotNullOrEmpty(
                        translationsPair.second
                    )
                if (AppUtils.isNotNullOrEmpty(translationsPair.first)) {
                    val text = String.format(
                        "%s %s",
                        translationsPair.first,
                        if (biTranslation) " (\uD83D\uDC68)" else ""
                    )
                    txtTranslationMale.text = text
                }
                if (AppUtils.isNotNullOrEmpty(translationsPair.second)) {
                    val text = String.format(
                        "%s %s",
                        translationsPair.second,
                        if (biTranslation) " (\uD83D\uDC69)" else ""
                    )
                    txtTranslationFemale.text = text
                }
                // The expanded look needs an unlocked group and isExpanded; a locked group always
                // takes the collapsed branch, whatever isExpanded says.
                if (!locked && isExpanded) {
                    ivArrow.setImageResource(R.drawable.ic_arrow_up)
                    txtSrc.setTextAppearance(R.style.styleTextSrcPhraseExtended)
                    speakerIcon.visibility = View.VISIBLE
                    // In delete mode the delete icon takes the favorite icon's place.
                    if (deleteMode) {
                        favoriteIcon.visibility = View.GONE
                        ivDelete.visibility = View.VISIBLE
                    } else {
                        favoriteIcon.visibility = View.VISIBLE
                        ivDelete.visibility = View.GONE
                    }
                    txtTranslationMale.visibility =
                        if (AppUtils.isNotNullOrEmpty(translationsPair.first)) View.VISIBLE else View.GONE
                    txtTranslationFemale.visibility =
                        if (AppUtils.isNotNullOrEmpty(translationsPair.second)) View.VISIBLE else View.GONE
                    sublayout.setBackgroundResource(R.drawable.list_phrase_extended_background_shape)
                } else {
                    if (locked) {
                        (parent as ExpandableListView).collapseGroup(groupPosition)
                        ivArrow.setImageResource(R.drawable.ic_lock)
                        txtSrc.setTextAppearance(R.style.styleTextSrcPhraseCollapsed)
                    } else {
                        ivArrow.setImageResource(R.drawable.ic_arrow_down)
                        txtSrc.setTextAppearance(R.style.styleTextSrcPhraseCollapsed)
                    }
                    // Collapsed rows hide every icon except the arrow, and they hide both
                    // translation lines.
                    speakerIcon.visibility = View.GONE
                    favoriteIcon.visibility = View.GONE
                    ivDelete.visibility = View.GONE
                    txtTranslationMale.visibility = View.GONE
                    txtTranslationFemale.visibility = View.GONE
                    sublayout.setBackgroundResource(R.drawable.list_phrase_collapsed_background_shape)
                }
                sublayout.visibility = View.GONE
                sublayout.visibility = View.VISIBLE
                // The first title is preferred; the second is used when the first is null or
                // empty.
                txtSrc.text =
                    if (AppUtils.isNotNullOrEmpty(titlePair.first)) titlePair.first else titlePair.second
            }
        }
        return view
    }

    fun inflatePhraseView(parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with the list as parent, so the root has layout params whose height is set
        // above.
        return inflater.inflate(R.layout.list_item_phrase, parent, false)
    }

    /**
     * Inflated without a parent, so this root gets no layout params from the list.
     */
    fun inflatePremiumHeaderView(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.list_item_phrase_premium_header, null)
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return convertView!!
    }

    /**
     * Tag values for the two row kinds; getGroupView only ever compares a view's tag with
     * VIEW_TYPE_PREMIUM.
     */
    companion object {
        const val VIEW_TYPE_PREMIUM = 1
        const val VIEW_TYPE_REGULAR = 0
    }
}
