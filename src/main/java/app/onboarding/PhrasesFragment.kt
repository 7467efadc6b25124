/*
 * Shows phrase pairs in an expandable list, built by walking the source-language and
 * destination-language topic trees side by side and optionally filtering them by the search box
 * text. onAttach takes the model from a host that implements ScreenComponent and creates a
 * TopicPresenter. onCreateView wires the views and adapter callbacks, and those callbacks pass the
 * user's actions on to that presenter. updateList refills the same items list handed to the
 * adapter, using addMatchingPhrases for each topic pair, then appends a premium header and a
 * spacer and re-attaches the adapter. The lifecycle order onAttach, onCreate, onCreateView
 * matters, because _presenter exists only after onAttach.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.data.model.PhraseNode
import app.data.model.TopicNode
import app.feedback.TextNormalizer
import app.language.LanguageCode
import app.logging.AppUtils
import app.logging.LogHelper
import app.onboarding.flow.TopicPresenter
import app.operation.ScreenComponent
import app.phrase.adapter.PhraseExpandableAdapter
import app.phrase.adapter.PhraseExpandableAdapter.PhraseGroup
import app.phrase.adapter.PhraseExpandableAdapter.PhraseGroupListener
import app.dorbeno.state.DorbeNoState
import app.dorbeno.ui.flags.LanguageFlags
import app.dorbeno.ui.phrases.view.DorbenoPresenterHolder
import app.dorbeno.ui.phrases.view.DorbenoView
import com.syladex.dorbeno.dual.eng_ger.R

class PhrasesFragment : Fragment(), DorbenoPresenterHolder {
    companion object {
        /**
         * Serves both as the index of the translation used for speaking and expanding, and as the
         * list position selected after each rebuild.
         */
        const val DEFAULT_POSITION = 0
    }

    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var _presenter: DorbenoView
    lateinit var _model: DorbeNoState
    lateinit var _editTextSearch: EditText
    lateinit var _textViewSearchHint: TextView
    lateinit var _listView: ExpandableListView
    /**
     * Passed to the adapter once in onCreateView; updateList clears and refills this same list
     * object instead of replacing it.
     */
    var items: MutableList<PhraseGroup> = ArrayList()
    lateinit var _listItemAdapter: PhraseExpandableAdapter
    lateinit var _backButton: ImageView
    lateinit var _buttonLanguage: ImageView

    /**
     * Called on every scroll state change, after a favorite is deleted, and through hideKeyboard.
     */
    fun hideKeyboardAndFocusList() {
        val mainActivity = requireActivity()

        AppUtils.hideKeyboard(mainActivity, _editTextSearch)
        // Window-wide setting; focusSearch later switches it back to ALWAYS_VISIBLE, so the last
        // of the two calls decides whether the keyboard stays up.
        mainActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Moving focus to the list keeps the search EditText from holding focus and reopening the
        // keyboard.
        _listView.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.phrases_fragment, container, false)

        _listView = view.findViewById(R.id.listview_phrases)
        _editTextSearch = view.findViewById(R.id.edittext_word_search)
        _textViewSearchHint = view.findViewById(R.id.textview_word_search_hint)
        _backButton = view.findViewById(R.id.imageview_back_icon)
        _buttonLanguage = view.findViewById(R.id.imageview_language_flag)

        _backButton.setOnClickListener {
            _presenter.backToTopics()
        }

        _buttonLanguage.setOnClickListener {
            _presenter.toggleDirection()
        }

        val mainActivity = requireActivity()

        _listItemAdapter = PhraseExpandableAdapter(mainActivity, items, _presenter)
        _listItemAdapter.listener = object : PhraseGroupListener {
            // The flag is set on the items entry, but the phrase is read from the adapter's group
            // at the same position; `!!` throws for header and spacer groups, whose phrase is
            // null.
            override fun onFavoriteAdded(position: Int) {
                items[position].favorite = true
                val entity = _listItemAdapter.groups[position].phrase!!
                _presenter.addFavorite(entity)
                LogHelper.debug("Add Event: $position ")
            }

            override fun onFavoriteRemoved(position: Int) {
                items[position].favorite = false
                val entity = _listItemAdapter.groups[position].phrase!!
                _presenter.removeFavorite(entity)
                LogHelper.debug("Remove Event: $position ")
            }

            override fun onSpeakerClick(position: Int) {
                val mainEntry = items[position].phrase!!
                // updateList gives each phrase group a list with at most one translation, so index
                // 0 is that translation.
                val translationEntry = items[position].translations!![DEFAULT_POSITION]
                _presenter.speakPhrase(mainEntry, translationEntry)
            }

            override fun onLockedArrowClick(position: Int) {
                _presenter.showPremiumDialog(position)
            }

            override fun onDeletePhraseClick(position: Int) {
                items[position].favorite = false
                val entity = _listItemAdapter.groups[position].phrase!!
                _presenter.removeFavorite(entity)
                // The list is rebuilt only while favorites remain; after the last favorite is
                // removed, the groups shown here are left as they are.
                if (_presenter.hasFavorites()) {
                    updateList()
                    hideKeyboardAndFocusList()
                }
                LogHelper.debug("onRemoveFromFavoriteList Event: $position ")
            }

            // Expanding a group here also fires the group-expand listener registered below.
            override fun onArrowClick(position: Int) {
                val isExpanded = _listView.isGroupExpanded(position)
                if (isExpanded) {
                    _listView.collapseGroup(position)
                } else {
                    if (!isExpanded) {
                        _listView.expandGroup(position)
                    }
                }
            }
        }

        _editTextSearch.addTextChangedListener( object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only forwards each keystroke; the filtering itself happens in
                // addMatchingPhrases, which reads the EditText text whenever updateList runs.
                _presenter.onTextChanged(s, start, before, count)
            }
        })

        _listView.setAdapter(_listItemAdapter)
        // A null indicator removes the built-in expand arrow, so the adapter's own arrow views,
        // reported through onArrowClick, control expansion.
        _listView.setGroupIndicator(null)
        _listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                hideKeyboardAndFocusList()
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })

        // Reports the phrase and its first translation for every expansion; a locked group still
        // expands and also opens the premium dialog.
        _listView.setOnGroupExpandListener { groupPosition ->
            val item = _listItemAdapter.groups[groupPosition]
            val mainEntry = items[groupPosition].phrase!!
            val translationEntries = items[groupPosition].translations!!
            _presenter.onPhraseExpanded(mainEntry, translationEntries[DEFAULT_POSITION])
            if (item.locked) {
                _presenter.showPremiumDialog(groupPosition)
            }
        }

        _listView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE)
        _presenter.onDestroy()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onPause()
    }

    override fun updateList() {
        items.clear()
        // Level 1 collects phrases from every subtopic of every topic, and level 3 uses one topic
        // pair; any other level produces no phrase rows.
        val phrases = _model.currentIndex.level == 1
        val topicsMode = !phrases
        val srcCol: List<TopicNode> = _presenter.findTopics(_model.sourceLanguage!!, topicsMode)
        val dstCol: List<TopicNode> = _presenter.findTopics(_model.destinationLanguage!!, topicsMode)
        val rows: ArrayList<PhraseRow> = ArrayList()
        val lockedRows: ArrayList<PhraseRow> = ArrayList()
        // Reset on every rebuild so delete mode stays on only for the level-3 favorites topic set
        // below.
        _listItemAdapter.deleteMode = false
        if (phrases) {
            // Source and destination topics and subtopics are paired by index, so the destination
            // lists must be at least as long as the source lists or the lookups throw
            // IndexOutOfBoundsException.
            val size: Int = srcCol.size
            for (index in 0 until size) {
                val src = srcCol[index]
                val dst = dstCol[index]
                val subtopicsSize = src.subtopics.size
                for (secondIndex in 0 until subtopicsSize) {
                    addMatchingPhrases(rows, lockedRows, src.subtopics[secondIndex], dst.subtopics[secondIndex])
                }
            }
        } else {
            if (_model.currentIndex.level == 3) {
                val isSystemTopic = _presenter.isFavoritesTopic(_model.sourceLanguage!!)
                _listItemAdapter.deleteMode = isSystemTopic
                addMatchingPhrases(rows, lockedRows, _presenter.findTopic(_model.sourceLanguage!!), _presenter.findTopic(_model.destinationLanguage!!))
            }
        }
        // Rows flagged for the second list go after a premium header row
        if (lockedRows.isNotEmpty()) {
            // The header is added only when unlocked rows come before it; a list of locked rows
            // alone has no header.
            if (rows.isNotEmpty()) {
                rows.add(PhraseRow(null, null, false, false, false, true))
            }
            rows.addAll(lockedRows)
        }
        // Example: 2 unlocked rows plus 1 locked row become 2 + header + 1 = 4 rows, which is more
        // than 3, so a spacer makes 5.
        if (rows.size > 3) {
            rows.add(PhraseRow(null, null, false, false, true, false))
        }

        // The count shown includes any header and spacer rows added above.
        _textViewSearchHint.text = rows.size.toString()
        for (entry in rows) {
            // Only the rows created here with spacer = true become spacer groups; every
            // other row keeps its phrase, its optional single translation and its premiumHeader
            // flag.
            val group = if (!entry.spacer) {
                val translations = ArrayList<PhraseNode>()
                if (entry.translation != null) {
                    translations.add(entry.translation!!)
                }

                PhraseGroup(entry.phrase, entry.favorite, entry.locked, translations, isSeparate = false, entry.premiumHeader)
            } else {
                PhraseGroup(null, false, false, null, isSeparate = true, false)
            }
            items.add(group)
        }

        // Re-attach the adapter so the list rebuilds its groups
        _listView.setAdapter(null as? ExpandableListAdapter)
        _listView.setAdapter(_listItemAdapter)
        _listItemAdapter.notifyDataSetChanged()
        _listView.setSelection(DEFAULT_POSITION)
    }

    override fun onStart() {
        super.onStart()
        // Because updateList reads this text, a rebuild after start shows the list without a
        // filter.
        _editTextSearch.text.clear()
        _presenter.hideProgress()
    }

    override fun onStop() {
        super.onStop()
        // Paired with hideProgress in onStart, so the progress indicator is shown while the
        // fragment is stopped.
        _presenter.showProgress()
    }

    /**
     * Sets the window to keep the keyboard visible and resize around it, then asks the input
     * method service to show it for the search field.
     */
    override fun focusSearch() {
        _editTextSearch.requestFocus()

        val mainActivity = requireActivity()
        mainActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val context: Context = requireContext()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(_editTextSearch, 0)
    }

    /**
     * Does nothing if either topic is null; otherwise it pairs src.phrases[i] with dst.phrases[i],
     * so dst needs at least as many phrases as src. An empty query keeps pairs where both sides
     * have text for the gender; a query keeps pairs where only the main side needs that text and
     * its normalized title contains the query.
     */
    fun addMatchingPhrases(
        rows: MutableList<PhraseRow>,
        lockedRows: MutableList<PhraseRow>,
        src: TopicNode?,
        dst: TopicNode?
    ) {
        if (src != null && dst != null) {
            var index = 0
            // The query is normalized and trimmed once per call; titles are normalized but not
            // trimmed before the contains check.
            val normalized = TextNormalizer.normalize(
                _editTextSearch.text.toString()
            ).trim()

            if (AppUtils.isEmptyText(normalized)) {
                val size: Int = src.phrases.size
                while (index < size) {
                    val main: PhraseNode = src.phrases[index]
                    val translation: PhraseNode = dst.phrases[index]
                    // The locked flag and the favorite flag come from two separate model checks,
                    // isNotFavorite and isFavorite.
                    val notFavorite = _model.isNotFavorite(translation)
                    // Rows whose translation is not a favorite, while the presenter is not ready,
                    // go to lockedRows instead of rows so they end up after the main rows.
                    val nonFavoriteTranslation = notFavorite && !_presenter.isReady()
                    val mainHasText = _presenter.hasTextForGender(main)
                    // Both sides must have text for the gender here, while the search branch below
                    // checks only the main phrase.
                    val predict = (mainHasText && _presenter.hasTextForGender(translation))
                    if (predict) {
                        val row = PhraseRow(main, translation, _model.isFavorite(translation), nonFavoriteTranslation, false, false)
                        if (nonFavoriteTranslation) {
                            lockedRows.add(row)
                        } else {
                            rows.add(row)
                        }
                    }
                    ++index
                }
            } else {
                val size: Int = src.phrases.size
                while (index < size) {
                    val main: PhraseNode = src.phrases[index]
                    val translation: PhraseNode = dst.phrases[index]
                    val notFavorite = _model.isNotFavorite(translation)
                    val nonFavoriteTranslation = notFavorite && !_presenter.isReady()

                    // The cast of the pair's second value throws ClassCastException if it is not a
                    // String.
                    val titles = _presenter.getTitles(main)

                    // Match the search text against the normalized title
                    val predict = if (_presenter.hasTextForGender(main)) {
                        val secondItem = titles.second as String
                        if (AppUtils.isEmptyText(secondItem) || AppUtils.isEmptyText(normalized)) {
                            false
                        } else {
                            val normalizedTitle = TextNormalizer.normalize(secondItem)
                            // A title that normalizes to empty text never matches either.
                            if (AppUtils.isEmptyText(normalizedTitle)) false else normalizedTitle.contains(
                                normalized
                            )
                        }
                    } else {
                        false
                    }

                    if (predict) {
                        // Each row is built the same way as in the empty-query branch, so locked
                        // rows are kept apart and end up after the header in updateList.
                        val row = PhraseRow(main, translation, _model.isFavorite(translation), nonFavoriteTranslation, false, false)
                        if (nonFavoriteTranslation) {
                            lockedRows.add(row)
                        } else {
                            rows.add(row)
                        }
                    }
                    ++index
                }
            }
        }
    }

    override fun getScreenComponent(): ScreenComponent? {
        // Null when the host context does not implement ScreenComponent.
        return activityCallback
    }

    var activityCallback: ScreenComponent? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // _model is assigned only when the host implements ScreenComponent; any other host leaves
        // it uninitialized and updateList will throw.
        if (context is ScreenComponent) {
            activityCallback = context
            this._model = context.repository
        }
        // A new presenter is created on every attach with this fragment as its view; onUpdate runs
        // right away, and onReady follows in onCreate.
        _presenter = TopicPresenter(this)
        _presenter.onUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _presenter.onReady()
    }

    /**
     * Holds one candidate row before it becomes a PhraseGroup; spacer and premiumHeader mark
     * rows with no phrase.
     */
    class PhraseRow(
        var phrase: PhraseNode?,
        var translation: PhraseNode?,
        var favorite: Boolean,
        val locked: Boolean,
        val spacer: Boolean = false,
        val premiumHeader: Boolean = false
    )

    override fun showLanguageFlag(languageType: LanguageCode) {
        val flagId = LanguageFlags.getFlagId(languageType)
        /**
         * A language with no flag leaves the previous image in place; the id is converted to an
         * Int resource id.
         */
        if (flagId != null) {
            _buttonLanguage.setImageResource(flagId.toInt())
        }
    }

    override fun hideKeyboard() {
        // Same behavior as hideKeyboardAndFocusList, exposed as the holder interface's override.
        hideKeyboardAndFocusList()
    }
}
