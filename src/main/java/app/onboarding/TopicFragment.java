/*
 * Topic list screen: an expandable list of topics and their subtopics, with a search field, a
 * phrase-count hint and a language flag. A TopicListPresenter created in onAttach drives the
 * screen. It calls back into updateList and showLanguageFlag, and it receives the clicks, touches
 * and lifecycle events. updateList rebuilds listDataHeader and listDataChild, the collections
 * handed to the adapter in onCreateView, then calls notifyDataSetChanged. Group and child clicks
 * map list positions back through listDataHeader to the subtopic lists keyed by topic.
 */
package app.onboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.model.HierarchicalId;
import app.data.model.TopicNode;
import app.language.LanguageCode;
import app.logging.AppUtils;
import app.logging.LogHelper;
import app.phrase.adapter.TopicListItemAdapter;
import app.dorbeno.ui.flags.LanguageFlags;
import app.operation.ScreenComponent;
import app.onboarding.flow.TopicListPresenter;
import app.dorbeno.ui.phrases.view.ListPresenterCallbacks;
import app.dorbeno.ui.phrases.view.ListViewCallbacks;

import com.syladex.dorbeno.dual.eng_ger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class TopicFragment extends Fragment implements ListPresenterCallbacks {
    public static final int INITIAL_POSITION = 0;
    /**
     * Created in onAttach and read by every lifecycle and UI callback, so none of them may run
     * before attach.
     */
    public ListViewCallbacks _presenter;
    public EditText editTextSearch;
    public TextView textViewSearchHint;
    public ExpandableListView listView;
    /**
     * Holds one entry per presenter topic, in order, plus one trailing entry with no topic. Group
     * positions index into this list.
     */
    public ArrayList<TopicListItemAdapter.TopicInfo> listDataHeader = new ArrayList<>();
    /**
     * Maps a topic to its subtopics. Only topics with a non-empty subtopic list get a key, and
     * null is never a key.
     */
    public HashMap<TopicNode, List<TopicNode>> listDataChild = new HashMap<>();
    public TopicListItemAdapter listItemAdapter;
    public ImageView buttonSearch;
    public ImageView buttonLanguage;
    /**
     * Set only when the attaching context implements ScreenComponent; otherwise it stays null.
     */
    public ScreenComponent host;

    @Override
    public void onDestroy() {
        super.onDestroy();
        _presenter.onPause();
    }

    @Override
    public void updateList() {
        // Clearing first means repeated calls rebuild the lists rather than add duplicate entries.
        listDataHeader.clear();
        listDataChild.clear();
        List<TopicNode> topics = _presenter.getTopics();
        StringBuilder builder = new StringBuilder().append("---> updateList isAppPremium = ");
        LogHelper.debug(builder.append(_presenter.isPremium()).toString());
        // Sums the phrases of every subtopic of every topic. For example, one topic whose
        // subtopics hold 3 and 4 phrases, plus another whose single subtopic holds 2, give 9,
        // which the search hint then shows.
        int phrasesCount = 0;
        for (TopicNode topic : topics) {
            TopicListItemAdapter.TopicInfo topicInfo = new TopicListItemAdapter.TopicInfo(topic, false);
            listDataHeader.add(topicInfo);
            // A null topic or null subtopic list still gets a header entry but no children, so
            // group positions stay aligned with getTopics().
            if (topic != null && topic.getSubtopics() != null) {
                Collection<TopicNode> subTopics = topic.getSubtopics();
                if (!subTopics.isEmpty()) {
                    List<TopicNode> children = new ArrayList<>();
                    int size = topic.getSubtopics().size();
                    for (int j = 0; j < size; j++) {
                        children.add(topicInfo.topic.getSubtopics().get(j));
                        TopicNode subTopic = topicInfo.topic.getSubtopics().get(j);
                        phrasesCount += subTopic.getPhrases().size();
                    }
                    listDataChild.put(topicInfo.topic, children);
                }
            }
        }
        // trailing header entry without a topic
        listDataHeader.add(new TopicListItemAdapter.TopicInfo(null, true));
        // The hint shows the total as plain digits, without any label.
        textViewSearchHint.setText(String.valueOf(phrasesCount));
        listItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Each return to the screen hides the keyboard and hides the progress indicator that
        // onPause shows, so progress stays visible while the screen is paused.
        super.onResume();
        hideKeyboard();
        _presenter.hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        _presenter.showProgress();
    }

    /**
     * Needs the fragment attached, since requireNonNull throws when getActivity is null. It also
     * needs the view created, because editTextSearch and listView are set in onCreateView.
     * Requesting focus on the list takes focus away from the search field.
     */
    public final void hideKeyboard() {
        AppUtils appUtils = AppUtils.INSTANCE;
        FragmentActivity activity = Objects.requireNonNull(getActivity());
        AppUtils.hideSoftKeyboard(activity, editTextSearch);
        FragmentActivity windowActivity = Objects.requireNonNull(getActivity());
        Window window = windowActivity.getWindow();
        window.setSoftInputMode(3);
        listView.requestFocus();
    }

    /**
     * Static accessor that the listeners and inner classes use to reach the presenter.
     */
    public static final ListViewCallbacks getPresenter(TopicFragment fragment) {
        return fragment._presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScreenComponent) {
            host = (ScreenComponent) context;
        }
        TopicListPresenter presenter = new TopicListPresenter(this);
        _presenter = presenter;
        presenter.onUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onReady runs once for each creation of the fragment, after the presenter exists.
        _presenter.onReady();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_fragment, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.listview_topics);
        editTextSearch = (EditText) view.findViewById(R.id.edittext_word_search);
        textViewSearchHint = (TextView) view.findViewById(R.id.textview_word_search_hint);
        buttonSearch = (ImageView) view.findViewById(R.id.imageview_search_icon);
        buttonLanguage = (ImageView) view.findViewById(R.id.imageview_language_flag);
        // Both icons share one listener class, and the int picks the action. Tapping the flag
        // toggles direction rather than opening a language choice.
        buttonSearch.setOnClickListener(new TopicClickListener(0, this));
        buttonLanguage.setOnClickListener(new TopicClickListener(1, this));
        // On touch-down (action 0) the presenter opens the search and the field is disabled; the
        // event is still passed on to the view.
        editTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // A null event gives a null action, which skips the search branch.
                Integer action = event != null ? Integer.valueOf(event.getAction()) : null;
                if (action != null && action.intValue() == 0) {
                    TopicFragment.getPresenter(TopicFragment.this).openSearch();
                    TopicFragment.this.editTextSearch.setEnabled(false);
                }
                // Returning the view's own onTouchEvent result keeps its normal touch handling;
                // with a null view the touch is reported as consumed.
                return v != null ? v.onTouchEvent(event) : true;
            }
        });
        Object adapterCompanion = TopicListItemAdapter.Companion;
        Context context = Objects.requireNonNull(getContext());
        TopicListItemAdapter adapter = new TopicListItemAdapter(context, listDataHeader, listDataChild);
        listItemAdapter = adapter;
        listView.setAdapter(adapter);
        // A null indicator removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
                TopicListItemAdapter.TopicInfo topicInfo = TopicFragment.this.listDataHeader.get(groupPosition);
                // Children are found by the header's topic object, so the header list and the map
                // must come from the same updateList pass.
                List<TopicNode> children = TopicFragment.this.listDataChild.get(topicInfo.topic);
                TopicNode subTopic = children != null ? children.get(childPosition) : null;
                if (subTopic != null) {
                    HierarchicalId index = subTopic.getIdentifier();
                    TopicFragment.getPresenter(TopicFragment.this).openSubtopic(index);
                }
                // Child clicks are always consumed, even when no subtopic is found.
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public final boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition, long id) {
                TopicListItemAdapter.TopicInfo topicInfo = TopicFragment.this.listDataHeader.get(groupPosition);
                // For the trailing header, or a topic without subtopics, get returns null and
                // handled stays false, so the list's default expand and collapse runs.
                List<TopicNode> children = TopicFragment.this.listDataChild.get(topicInfo.topic);
                boolean handled = false;
                // A group is resolved through its first subtopic's identifier. tryOpenFavorites
                // decides whether the click is consumed or the group toggles.
                TopicNode subTopic = children != null ? children.get(0) : null;
                if (subTopic != null) {
                    HierarchicalId index = subTopic.getIdentifier();
                    handled = TopicFragment.getPresenter(TopicFragment.this).tryOpenFavorites(index);
                }
                return handled;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int initialPosition = TopicFragment.INITIAL_POSITION;
                // Any scroll state change, including the start of a drag, hides the keyboard.
                TopicFragment.this.hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        _presenter.onDestroy();
        return view;
    }

    @Override
    public void showLanguageFlag(LanguageCode languageType) {
        LanguageFlags flags = LanguageFlags.INSTANCE;
        Number drawableId = LanguageFlags.getFlagId(languageType);
        // A language with no flag id leaves the current image unchanged.
        if (drawableId != null) {
            int flag = drawableId.intValue();
            buttonLanguage.setImageResource(flag);
        }
    }

    @Override
    public ScreenComponent getScreenComponent() {
        // Returns null when the attaching context was not a ScreenComponent.
        return host;
    }

    // id 0: search icon, id 1: language flag
    public static final class TopicClickListener implements View.OnClickListener {
        public final int id;
        /**
         * Held as an Object and cast to TopicFragment on each click.
         */
        public final Object fragment;

        @Override
        public final void onClick(View v) {
            int mode = id;
            if (mode != 0) {
                if (mode != 1) {
                    throw null;
                }
                TopicFragment.getPresenter((TopicFragment) fragment).toggleDirection();
                return;
            }
            TopicFragment.getPresenter((TopicFragment) fragment).openSearch();
        }

        public TopicClickListener(int id, Object fragment) {
            this.id = id;
            this.fragment = fragment;
        }
    }
}
