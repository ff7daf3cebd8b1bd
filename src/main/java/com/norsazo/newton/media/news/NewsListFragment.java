/*
 * Lists news articles of one chosen type, with a spinner above the list for switching type and a
 * status line for loading, offline and error messages. Loading starts from network status events
 * on the injected bus, which this fragment hears only between onResume and onPause. It also starts
 * whenever the spinner picks a different type, and each load replaces the list adapter. The
 * selected article is reported to the hosting Activity, which must implement Listener. The type
 * ordinal and the selected article id are saved with the instance state, and the id is looked up
 * again after the next load completes.
 */
package com.norsazo.newton.media.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * News List Fragment.
 */
public class NewsListFragment extends BaseListFragment implements AdapterView.OnItemSelectedListener {

    //------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------

    private static final String NEWS_TYPE_STATE = "News Type State";

    //------------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------------

    protected List<NewsArticle> articles;
    @Inject
    NewsRepository newsRepo;
    @Inject
    Bus bus;

    /**
     * The current selection. It stays null until a load picks one, a row is clicked or
     * selectNewsArticle runs, and it is kept across type changes.
     */
    private NewsArticle newsArticle;
    /**
     * Set only from saved state, and used only while no article is selected.
     */
    private String restoredNewsArticleId;
    private Listener listener;
    private TextView statusView;
    private Spinner typeSpinner;
    /**
     * Defaults to NEWS unless a saved ordinal restores another type.
     */
    private NewsRepository.ArticleType currentArticleType = NewsRepository.ArticleType.NEWS;

    //------------------------------------------------------------------------------------------------
    // Enums
    //------------------------------------------------------------------------------------------------

    public enum Status {
        OFFLINE(R.string.subtitle_news_offline),
        LOADING(R.string.subtitle_news_loading),
        NO_ARTICLES(R.string.subtitle_no_news_articles),
        ERROR_JSON(R.string.subtitle_news_json_invalid),
        ERROR_NO_RESPONSE(R.string.subtitle_news_server_not_responding),
        ERROR(R.string.subtitle_error_loading_videos);

        /**
         * String resource shown in the status view for this state.
         */
        public final int statusMessageRes;

        Status(int statusMessageRes) {
            this.statusMessageRes = statusMessageRes;
        }
    }

    //------------------------------------------------------------------------------------------------
    // Interfaces
    //------------------------------------------------------------------------------------------------

    public interface Listener {
        /**
         * Receives NewsArticle.NONE when offline with nothing loaded, and null when a load returns
         * no articles while nothing is selected.
         */
        void onNewsItemSelected(NewsArticle newsArticle);
    }

    //------------------------------------------------------------------------------------------------
    // Overrides
    //------------------------------------------------------------------------------------------------

    @Override
    protected String getAnalyticsName() {
        return "NewsList";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEWS_TYPE_STATE)) {
                List<NewsRepository.ArticleType> articleTypes = NewsRepository.getArticleTypes();
                // The saved int is a type ordinal used as an index into this list. The restore is
                // therefore correct only while getArticleTypes lists the types in declaration
                // order; onActivityCreated relies on the same mapping when it sets the spinner
                // position.
                currentArticleType = articleTypes.get(savedInstanceState.getInt(NEWS_TYPE_STATE));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the destroyed list view, so it is dropped; the next load sets a
        // new one.
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter listing the article types
        final List<NewsRepository.ArticleType> articleTypes = NewsRepository.getArticleTypes();
        // Rows show each type's localized name from resources instead of its toString text.
        ArrayAdapter<NewsRepository.ArticleType> spinnerAdapter = new ArrayAdapter<NewsRepository.ArticleType>(
            getActivity(), android.R.layout.simple_spinner_item, articleTypes) {

            private View setViewTitle(int position, View convertView) {
                CheckedTextView view = (CheckedTextView) convertView;
                NewsRepository.ArticleType item = getItem(position);
                view.setText(item.getLocalizedName(getResources()));
                return view;
            }

            // The closed spinner is also built from the drop-down view, whose layout is a
            // CheckedTextView, so the cast in setViewTitle holds for both.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Apply the title to the drop down view.
                View view = super.getDropDownView(position, convertView, parent);
                return setViewTitle(position, view);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Apply the title to the drop down view.
                View view = super.getDropDownView(position, convertView, parent);
                return setViewTitle(position, view);
            }
        };
        // This must be set before the spinner asks for views, since getView relies on the
        // drop-down layout too.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);
        // Spinner position equals the type's ordinal, under the same ordering rule as the restore
        // in onCreate.
        typeSpinner.setSelection(currentArticleType.ordinal());
        typeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an ordinal and read back in onCreate.
        outState.putInt(NEWS_TYPE_STATE, currentArticleType.ordinal());
        if (newsArticle != null) {
            // Only the id is saved; the article object is found again through
            // restoredNewsArticleId after the next load.
            outState.putString("newsId", newsArticle.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A host that does not implement Listener fails here with a ClassCastException.
        listener = (Listener) getActivity(); // Assumes that the hosting Activity has implemented this interface.

        View root = inflater.inflate(R.layout.fragment_content_list, container, false);
        // Setup shared views
        statusView = (TextView) root.findViewById(R.id.status);
        // The offline message shows until a network status event leads to a load.
        statusView.setText(R.string.subtitle_news_offline);

        if (savedInstanceState != null) {
            // Looked up once the articles have loaded: after a process death the repository is empty.
            restoredNewsArticleId = savedInstanceState.getString("newsId");
        }
        // The article type spinner sits above the list and its status.
        typeSpinner = new Spinner(getActivity());
        // The returned view is this wrapper, not root; statusView still points into root.
        LinearLayout typeSpinnerAndList = new LinearLayout(getActivity());
        typeSpinnerAndList.setOrientation(LinearLayout.VERTICAL);
        typeSpinnerAndList.addView(typeSpinner);
        typeSpinnerAndList.addView(root);
        return typeSpinnerAndList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Network status events are handled only while resumed; any that arrive while paused are
        // not seen here.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
        // Loads when connected, and also when offline if the repository reports articles already
        // loaded, so those can still be listed.
        if (event.isConnected() || newsRepo.areNewsArticlesLoaded()) {
            updateArticles();
        } else {
            setListAdapter(null);
            updateStatusMessage(Status.OFFLINE);
            // NONE tells the detail side there is nothing to display.
            listener.onNewsItemSelected(NewsArticle.NONE);
        }
    }

    //------------------------------------------------------------------------------------------------
    // Non-Public Methods
    //------------------------------------------------------------------------------------------------

    private void updateArticles() {
        updateStatusMessage(Status.LOADING); // Show loading
        // This is the callback handler
        newsRepo.requestNewsArticles(currentArticleType, new NewsRepositoryCallbackHandler() {
            @Override
            public void newsArticleRepositoryFinished(List<NewsArticle> newArticles) {
                // Results that arrive after the fragment has left its activity are dropped,
                // because the adapter needs an activity context.
                if (getActivity() == null) {
                    return;
                }

                articles = newArticles;
                setListAdapter(new NewsArticleListAdapter(getActivity(), newArticles, newsRepo));
                // The saved id is resolved only when nothing is selected yet, so a click or an
                // external selection made in the meantime takes precedence.
                if (newsArticle == null && restoredNewsArticleId != null) {
                    newsArticle = newsRepo.getArticleWithId(restoredNewsArticleId);
                }
                // If no selection has been passed we'll select the first item, if there is one.
                if (newsArticle == null && !newArticles.isEmpty()) {
                    newsArticle = newArticles.get(0);
                }
                // indexOf gives -1 when the selected article is not in newArticles, such as one
                // selected under another type.
                setSelection(newArticles.indexOf(newsArticle)); // Highlight selected list item.
                listener.onNewsItemSelected(newsArticle); // Update details fragment.
                // After every successful load, empty or not, the loading text is replaced with the
                // no-articles message.
                updateStatusMessage(Status.NO_ARTICLES); // Hide loading
            }

            @Override
            public void newsArticleRepositoryFailed(FailureReason reason) {
                // Any other failure reason leaves the loading message in place.
                switch (reason) {
                    case NO_RESPONSE_FROM_SERVER:
                        updateStatusMessage(Status.ERROR_NO_RESPONSE);
                        break;
                    case JSON_SYNTAX_ERROR:
                        updateStatusMessage(Status.ERROR_JSON);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //------------------------------------------------------------------------------------------------
    // AdapterView.OnItemSelectedListener<Object> Methods
    //------------------------------------------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        NewsRepository.ArticleType selectedArticleType = (NewsRepository.ArticleType) parent.getItemAtPosition(pos);
        // The spinner also reports the type it starts on, whose articles the network status loads.
        if (selectedArticleType != currentArticleType) {
            // Stored before loading, so the request and any saved state use the new type; the
            // current selection is not cleared.
            currentArticleType = selectedArticleType;
            updateArticles();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do Nothing
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object item = l.getItemAtPosition(position);
        // Null and non-article items are ignored; the selection changes only for a real article.
        if (item instanceof NewsArticle) {
            newsArticle = (NewsArticle) item;
            listener.onNewsItemSelected(newsArticle);
        }
    }

    //------------------------------------------------------------------------------------------------
    // Other Methods
    //------------------------------------------------------------------------------------------------

    private void updateStatusMessage(Status status) {
        // getView is null before onCreateView returns and after the view is destroyed, when
        // statusView would be unset or stale.
        if (getView() != null) {
            statusView.setText(status.statusMessageRes);
        }
    }

    /**
     * Select a news article - this is intended to allow external control of the selected
     * article.
     *
     * @param newNewsArticle article to select
     */
    @SuppressWarnings("unused")
    public void selectNewsArticle(NewsArticle newNewsArticle) {
        // Stored even when it is not found in the list, so the next load's callback keeps it as
        // the selection.
        newsArticle = newNewsArticle;
        if (articles == null) {
            return; // Can not be selected if it is not in the list!
        }
        for (int i = 0; i < articles.size(); i++) {
            // Compares by identity, so a different object with the same id is not matched, and
            // nothing is highlighted or reported.
            if (articles.get(i) == newsArticle) {
                setSelection(i); // Highlight selected list item.
                listener.onNewsItemSelected(newsArticle);
                return;
            }
        }
    }

}
