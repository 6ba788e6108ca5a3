/*
 * Runs a video search screen. Typed text fetches query suggestions over HTTP and merges them with
 * past queries kept in a local SQLite table, and a chosen query starts a paged video search
 * through the service helper. Search state lives in static fields shared by the scroll listener,
 * makeSearch, onServiceCallback and searchHandler. clearSearchParam resets that state before each
 * new search, and each response's next-page token drives the following page request. Focus changes
 * on the search view list stored queries, hide the results and shift the main activity's draggable
 * panel by the keyboard height.
 */
package com.demo.youtubetest.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.adapters.OnLoadMoreListener;
import com.demo.youtubetest.adapters.RecyclerPlaylistItemsAdapter;
import com.demo.youtubetest.adapters.RecyclerPlaylistsAdapter;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.testing.ItemListForSearch;
import com.demo.youtubetest.testing.SuggestedSearchSelf;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both adapter callbacks. OnPlaylistClick handles a result row, which opens the player,
 * and OnPlayChannelClick handles the channel of a row, which opens a playlist fragment in the main
 * container.
 */
public class SearchFragment extends BaseFragment implements RecyclerPlaylistsAdapter.PlaylistClickListener,
        RecyclerPlaylistItemsAdapter.PlaylistChannelListener {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /** The page size of every search request and the step for mItemsSearch. */
    private static final int PAGE_SIZE = 10;

    /**
     * Built in initUI over mPlaylistItemsSearch, so the list and the adapter share one ArrayList.
     * It stays null until then, and clearSearchParam checks for that.
     */
    private RecyclerPlaylistItemsAdapter mAdapter = null;

    /**
     * Text of the active search, shared across instances. While it is empty or null,
     * onServiceCallback drops responses and onLoadMore sends no request.
     */
    public static String mLastQuery;
    /**
     * Backing list of the results adapter. A null element at its end marks the loading row that
     * onLoadMore adds.
     */
    public static ArrayList<UnifiedObject> mPlaylistItemsSearch = null;
    /**
     * Grows by PAGE_SIZE with each page request and goes back to 0 in clearSearchParam.
     */
    public static Integer mItemsSearch = null;
    /**
     * Sum of the item counts of all pages received for the current query. onLoadMore compares the
     * list size against it.
     */
    public static Integer mTotalSearch = null;
    /**
     * Token from the latest response, and null before the first page. While it is null, onLoadMore
     * requests nothing.
     */
    public static String mNextPageTokenSearch = null;

    ItemListForSearch channelsRecyclerView;

    /**
     * Kept so that onFocusCleared removes the same global layout listener that onFocus added.
     */
    ViewTreeObserver.OnGlobalLayoutListener listenerToDrag;
    View.OnTouchListener listenetOpenDrag;
    boolean isOpened = false;

    /**
     * dbHelper and db are opened in onCreate and closed through dbHelper in onDestroy. Every read
     * and insert of the query history goes through db.
     */
    DBHelper dbHelper;
    SQLiteDatabase db;
    /**
     * Stored queries, reloaded by each search listener call to decide whether the submitted query
     * is recorded.
     */
    private ArrayList<String> forSearch;
    /**
     * Stored queries, reloaded on each text change to build the history suggestions and to drop
     * remote entries already stored.
     */
    ArrayList<String> storedQueries;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_search;
    }

    @Override
    protected View getLayoutResourceView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The database is opened here, before any view exists, so the listeners set up in initUI
        // can query it.
        dbHelper = new DBHelper(getContext());

        // подключаемся к БД
        db = dbHelper.getWritableDatabase();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Closing the helper also closes db. No listener may query the history after this.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the fragment add menu entries. The view itself comes from the superclass call.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initUI(View contentView) {
        // Resets the shared static state first, because it can still hold results of an earlier
        // instance. While mAdapter is null, only the fields and the list are cleared.
        clearSearchParam();
        initSwipeRefreshLayout(R.id.swipe_refresh_layout_search, contentView);

        // InitList
        channelsRecyclerView = contentView.findViewById(R.id.channels_recycler_view_search);
        // The RecyclerView's own size does not depend on its content, so inserts and removals do
        // not force it to measure itself again.
        channelsRecyclerView.setHasFixedSize(true);

        // A grid of one column, so results lay out as a single vertical list.
        channelsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // A new list each time. The adapter below is built over this same object, so adds and
        // removes on it are what the adapter shows.
        mPlaylistItemsSearch = new ArrayList<>();

        mAdapter = new RecyclerPlaylistItemsAdapter(channelsRecyclerView, mPlaylistItemsSearch);
        mAdapter.setPlaylistClickListener(this);
        mAdapter.setPlaylistChannelListener(this);
        channelsRecyclerView.setAdapter(mAdapter);
        // Called by the adapter when more rows are wanted. It appends a loading row and asks for
        // the next page with the saved query and token.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.LOGI(TAG, "onLoadMore. Channels.size() : " + mPlaylistItemsSearch.size() +
                        "\nTotal : " + mTotalSearch);

                // The null element is a loading row. searchHandler removes the last element before
                // appending the next page. After a first page of 10, size 10 <= total 10 asks for
                // more while that page named a next one.
                if (mPlaylistItemsSearch.size() <= mTotalSearch && mNextPageTokenSearch != null) {
                    mPlaylistItemsSearch.add(null);
                    try {
                        // RecyclerView throws IllegalStateException if it is notified during a
                        // layout or scroll pass. The exception is logged, and the page request
                        // below still goes out.
                        mAdapter.notifyItemInserted(mPlaylistItemsSearch.size() - 1);
                    } catch (java.lang.IllegalStateException e) {
                        LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
                    }
                    mItemsSearch += PAGE_SIZE;

                    // With no active query, for example after clearSearchParam, no request is sent
                    // and only the refresh indicator is stopped.
                    if (!TextUtils.isEmpty(mLastQuery)) {
                        getServiceHelper().sendRequestSearchFragment(
                                RequestExample.videoSearch(mLastQuery, PAGE_SIZE, mNextPageTokenSearch));
                    } else {
                        stopRefreshing();
                    }
                }
            }
        });

        //FloatingSearchView
        mSearchView = contentView.findViewById(R.id.floating_search_view);
        // Both the home action and the left icon below lead to the activity's back handling.
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        // BUTTON BACK TO FRAGMENT
        Field f = null;
        // Reads the library's private mLeftAction field by reflection to reach the left icon view
        // and give it a click listener that goes back.
        try {
            f = mSearchView.getClass().getDeclaredField("mLeftAction");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        f.setAccessible(true);
        try {
            ImageView back = ((ImageView) f.get(mSearchView));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).onBackPressed();
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // LISTENER FOR SUGGESTION
        ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
        // A one-element array, so the worker thread can hand its parsed response back to the
        // listener.
        final JSONArray[] json = {null};
        // Remote suggestions for the current text. The list lives across calls and is cleared at
        // the start of each one.
        final ArrayList<String> listOfQuery = new ArrayList<>();
        storedQueries = new ArrayList<>();

        // On each text change it fetches remote suggestions and reloads stored queries. It then
        // swaps in one list: matching past queries first, followed by the remote ones not already
        // stored.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                listOfQuery.clear();
                storedQueries.clear();
                suggestions.clear();
                // A failed request shows no suggestions rather than those of an earlier text.
                json[0] = null;
                // The HTTP call runs on its own thread, and the join below waits for it. So the
                // listener blocks until the response arrives or the call fails.
                Thread thread = new Thread() {
                    @Override
                    public void run() {

                        try {
                            // The text is URL-encoded as UTF-8 before it fills the %s slot. Any
                            // failure is printed and leaves json[0] null.
                            json[0] = new JSONArray(readUrl(
                                    String.format(APIConstants.url("http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&client=firefox&q=%s"),
                                            URLEncoder.encode(newQuery, "UTF-8"))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e1) {

                }
                try {
                    // Element 1 of the response array holds the suggestion strings. A null json[0]
                    // raises NullPointerException here and yields no remote entries. A response of
                    // another shape adds one null entry instead.
                    JSONArray array = (JSONArray) json[0].get(1);

                    for (int i = 0; i < array.length(); i++) {
                        listOfQuery.add((String) array.get(i));

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    listOfQuery.add(null);
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }

                // readFromSql returns null if the table query failed. In that case nothing is
                // swapped, and the view keeps its earlier suggestions.
                Cursor c = readFromSql();
                if (c != null) {
                    if (c.moveToFirst()) {
                        // определяем номера столбцов по имени в выборке
                        int nameColIndex = c.getColumnIndex("query");

                        do {
                            // получаем значения по номерам столбцов и пишем все в лог
                            Log.d(TAG,
                                    " query = " + c.getString(nameColIndex));

                            storedQueries.add(c.getString(nameColIndex));

                            // переход на следующую строку
                            // а если следующей нет (текущая - последняя), то false - выходим из цикла
                        } while (c.moveToNext());
                    }
                    c.close();
                    // A stored query is offered when it contains the typed text as a
                    // case-sensitive substring but is not the same text ignoring case. For typed
                    // cat, stored concat is shown, while Cat and Concat are not.
                    for (final String old : storedQueries) {

                        if (old.contains(newQuery) && !old.equalsIgnoreCase(newQuery)) {
                            final String[] title = {old};
                            // SuggestedSearchSelf marks history entries. The bind callback set in
                            // onFocus tells them apart by this type.
                            suggestions.add(new SuggestedSearchSelf() {
                                String body = null;

                                @Override
                                public String getBody() {
                                    if (body == null) {
                                        try {
                                            body = title[0];
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                    }
                                    return body;
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            });


                        }
                    }
                    // Collects each position in listOfQuery whose entry exactly equals a stored
                    // query, each position once. For remote [a, b, c] and stored [b, c], the
                    // indexes become [1, 2], and the list ends as [a].
                    ArrayList<Integer> duplicateIndexes = new ArrayList<Integer>();

                    for (String s : listOfQuery) {

                        for (String old : storedQueries) {
                            if (old.equals(s) && !duplicateIndexes.contains(listOfQuery.indexOf(s)))
                                duplicateIndexes.add(listOfQuery.indexOf(s));
                        }
                    }
                    // By index, from the last, so the earlier indexes still hold.
                    for (int i = duplicateIndexes.size() - 1; i >= 0; i--) {
                        // The int cast selects remove(int), so the element at that position is
                        // removed rather than a matching Integer object.
                        listOfQuery.remove((int) duplicateIndexes.get(i));

                    }
                    // Remote entries stay plain SearchSuggestion objects, which the bind callback
                    // shows with the search icon.
                    for (final String s : listOfQuery) {
                        final String[] title = {s};
                        suggestions.add(new SearchSuggestion() {
                            String body;

                            @Override
                            public String getBody() {
                                if (body == null) {
                                    try {
                                        body = title[0];
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }
                                return body;
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        });
                    }
                    // The swapped list holds history matches first, then the remaining remote
                    // suggestions in response order.
                    mSearchView.swapSuggestions(suggestions);
                }
            }

        });

        // Both handlers start a search and then record the query in history. They differ only in
        // where the query text comes from.
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                forSearch = new ArrayList<>();
                Cursor c = readFromSql();
                if (c != null) {
                    if (c.moveToFirst()) {
                        // определяем номера столбцов по имени в выборке
                        int nameColIndex = c.getColumnIndex("query");

                        do {
                            // получаем значения по номерам столбцов и пишем все в лог
                            Log.d(TAG,
                                    " query = " + c.getString(nameColIndex));

                            forSearch.add(c.getString(nameColIndex));

                            // переход на следующую строку
                            // а если следующей нет (текущая - последняя), то false - выходим из цикла
                        } while (c.moveToNext());
                    } else
                        Log.d(TAG, "0 rows");
                    c.close();
                    // The search runs whatever the history holds. The history update follows it.
                    makeSearch(searchSuggestion.getBody());
                    // A query not yet stored is inserted once. A stored query is inserted again
                    // once for each stored entry that contains it but differs ignoring case. With
                    // stored [cat, concat] and query cat, one more cat row is added.
                    if (forSearch.size() != 0 && forSearch.contains(searchSuggestion.getBody())) {
                        for (String s : forSearch) {
                            if (s.contains(searchSuggestion.getBody()) && !s.equalsIgnoreCase(
                                    searchSuggestion.getBody())) {
                                addToSql(searchSuggestion.getBody());
                            }
                        }
                    } else {
                        addToSql(searchSuggestion.getBody());
                    }


                }
            }

            @Override
            public void onSearchAction(String currentQuery) {
                forSearch = new ArrayList<>();
                Cursor c = readFromSql();
                if (c != null) {
                    if (c.moveToFirst()) {
                        // определяем номера столбцов по имени в выборке
                        int nameColIndex = c.getColumnIndex("query");

                        do {
                            // получаем значения по номерам столбцов и пишем все в лог
                            Log.d(TAG,
                                    " query = " + c.getString(nameColIndex));

                            forSearch.add(c.getString(nameColIndex));

                            // переход на следующую строку
                            // а если следующей нет (текущая - последняя), то false - выходим из цикла
                        } while (c.moveToNext());
                    } else
                        Log.d(TAG, "0 rows");
                    c.close();
                    makeSearch(currentQuery);
                    // Same history rule as for a clicked suggestion: one insert if new, otherwise
                    // one per longer stored entry containing it.
                    if (forSearch.size() != 0 && forSearch.contains(currentQuery)) {
                        for (String s : forSearch) {
                            if (s.contains(currentQuery) && !s.equalsIgnoreCase(
                                    currentQuery)) {
                                addToSql(currentQuery);
                            }
                        }
                    } else {
                        addToSql(currentQuery);
                    }

                }
            }
        });
        // Requests focus for the search field while the screen is built. The focus listeners are
        // attached after this call.
        mSearchView.setSearchFocused(true);
        // Moves the draggable panel up by the keyboard height while the field has focus, and sets
        // it back to 0 when focus clears.
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            // The last height difference seen with the keyboard down. It is the baseline
            // subtracted from the difference once the keyboard is up.
            int minus;

            @Override
            public void onFocus() {
                mSearchView.getViewTreeObserver().addOnGlobalLayoutListener(listenerToDrag =
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            public void onGlobalLayout(){
                                Rect r = new Rect();
                                getActivity().findViewById(R.id.relativeMain).
                                        getRootView().getWindowVisibleDisplayFrame(r);
                                int screenHeight = getActivity().
                                        findViewById(R.id.relativeMain).getRootView().getHeight();

                                // Root view height minus the visible frame gives the covered
                                // height. The code treats values below 500 pixels as keyboard down
                                // and above 500 as keyboard up, and exactly 500 matches neither
                                // branch. With a baseline of 72 and a difference of 820, scrollY
                                // becomes 748.
                                int heightDifference = screenHeight - (r.bottom - r.top);
                                Log.d("Keyboard Size", "Size: " + heightDifference);

                                // IF A KEYBOARS DOWN
                                if (heightDifference < 500) {
                                    minus=heightDifference;


                                }
                                // IF A KEYBOARS UP
                                if (heightDifference > 500) {
                                    Log.d("Keyboard Size2 ", "Size2: "+heightDifference);
                                    ((MainActivity) getActivity()).mDraggablePanel
                                            .setScrollY(heightDifference-minus);
                                }
                            }
                        });
            }

            @Override
            public void onFocusCleared() {
                // Removes the listener saved in listenerToDrag and puts the panel back at scroll
                // 0.
                mSearchView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listenerToDrag);
                ((MainActivity) getActivity()).mDraggablePanel.setScrollY(0);

            }
        });
        // Registered after the listener above, with the same keyboard tracking. It also resets the
        // panel to 0 whenever the keyboard is down, hides the results while focused and lists the
        // whole history as suggestions.
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            int minus;

            @Override
            public void onFocus() {
                mSearchView.getViewTreeObserver().addOnGlobalLayoutListener(listenerToDrag =
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            public void onGlobalLayout(){
                                Rect r = new Rect();
                                getActivity().findViewById(R.id.relativeMain).
                                        getRootView().getWindowVisibleDisplayFrame(r);
                                int screenHeight = getActivity().
                                        findViewById(R.id.relativeMain)
                                        .getRootView().getHeight();

                                int heightDifference = screenHeight - (r.bottom - r.top);
                                Log.d("Keyboard Size", "Size: " + heightDifference);

                                // IF A KEYBOARS DOWN
                                if (heightDifference < 500) {
                                    // The baseline is refreshed on every layout pass with the
                                    // keyboard down, so a changing frame height, such as a status
                                    // bar, is not counted into the shift.
                                    minus=heightDifference;
                                    ((MainActivity) getActivity()).mDraggablePanel
                                            .setScrollY(0);

                                }
                                // IF A KEYBOARS UP
                                if (heightDifference > 500) {
                                    Log.d("Keyboard Size2 ", "Size2: "+heightDifference);
                                    ((MainActivity) getActivity()).mDraggablePanel
                                            .setScrollY(heightDifference-minus);
                                }

                            }
                        });
                // Results are hidden while the field has focus and shown again in onFocusCleared.
                channelsRecyclerView.setVisibility(View.GONE);

                // A local list, separate from the one the text listener fills, so the two
                // callbacks do not share entries.
                ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
                ArrayList<String> bodyAll = new ArrayList<>();
                Cursor c = readFromSql();
                if (c != null) {
                    if (c.moveToFirst()) {
                        // определяем номера столбцов по имени в выборке
                        int nameColIndex = c.getColumnIndex("query");

                        do {
                            // получаем значения по номерам столбцов и пишем все в лог
                            Log.d(TAG,
                                    " query = " + c.getString(nameColIndex));

                            bodyAll.add(c.getString(nameColIndex));
                            // переход на следующую строку
                            // а если следующей нет (текущая - последняя), то false - выходим из цикла
                        } while (c.moveToNext());
                    } else
                        Log.d(TAG, "0 rows");
                    c.close();
                    // nextRow[0] starts at the last row index and is shared by every suggestion.
                    // Each getBody takes the next row downward on its first call and caches it.
                    // With 3 rows, the first call returns row 2, then 1, then 0, so the order
                    // comes from the order of first calls.
                    final int nextRow[] = {bodyAll.size()-1};
                    // One suggestion per stored row, each a SuggestedSearchSelf, so every history
                    // entry gets the restore icon.
                    for (int i = 0; i < bodyAll.size(); i++) {
                        suggestions.add(new SuggestedSearchSelf() {
                            String body = null;

                            @Override
                            public String getBody() {
                                if (body == null) {
                                    try {
                                        body = bodyAll.get(nextRow[0]--);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                }
                                return body;
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        });
                    }
                    mSearchView.swapSuggestions(suggestions);
                    // Picks the left icon by type. SuggestedSearchSelf is tested first because it
                    // is also a SearchSuggestion and would otherwise get the search icon. The
                    // callback is set only here, when the history read succeeds.
                    mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
                        @Override
                        public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                                     TextView textView, SearchSuggestion
                                                             item, int itemPosition) {
                            if (item instanceof SuggestedSearchSelf) {
                                leftIcon.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.ic_restore_black_18dp));
                            } else if (item instanceof SearchSuggestion) {
                                leftIcon.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.ic_search_black_18dp));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFocusCleared() {
                // Undoes onFocus: results are visible again, the layout listener is removed and
                // the panel returns to 0.
                channelsRecyclerView.setVisibility(View.VISIBLE);
                mSearchView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listenerToDrag);
                ((MainActivity) getActivity()).mDraggablePanel.setScrollY(0);
            }
        });

    }


    /**
     * Converts density-independent pixels to pixels using the display's density. At a density
     * factor of 2, 16 dp gives 32 px.
     */
    public static
    float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Appends one row to querySQL. The table has no key or unique column, so the same text can be
     * stored many times. insert returns -1 on failure, and this method only logs it.
     */
    private void addToSql(String query) {
        ContentValues cv = new ContentValues();
        cv.put("query", query);
        long rowID = db.insert("querySQL", null, cv);
        Log.d(TAG, "row inserted, ID = " + rowID);
    }

    /**
     * Returns a cursor over all rows of querySQL, or null if the query throws SQLiteException.
     * Callers check for null and close the cursor themselves.
     */
    private Cursor readFromSql() {
        Cursor cursor = null;
        Log.d(TAG, "--- Rows in mytable: ---");
        // делаем запрос всех данных из таблицы querySQL, получаем Cursor
        try {
            cursor = db.query("querySQL", null, null, null, null, null, null);
        } catch (SQLiteException e) {

        }
        return cursor;
    }

    /**
     * Clears earlier results and state first, so even an empty query or an offline device leaves
     * an empty list. mLastQuery is set only when a request is sent, and onServiceCallback needs it
     * non-empty to accept the response.
     */
    private void makeSearch(String currentQuery) {
        clearSearchParam();

        if (!TextUtils.isEmpty(currentQuery)) {
            if (NetworkHandler.isDeviceOnline(getContext())) {
                startRefreshing();
                mLastQuery = currentQuery;
                // The first page is requested without a token. Later pages come from onLoadMore
                // with mNextPageTokenSearch.
                getServiceHelper().sendRequestSearchFragment(
                        RequestExample.firstVideoSearch(currentQuery, PAGE_SIZE));
            } else {
                showSnackBarMsg(R.string.no_internet_connection_msg, null);
            }
        }
    }

    @Override
    public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data) {
        super.onServiceCallback(requestId, requestIntent, resultCode, data);
        // Only REQUEST_ID_SEARCH_FRAGMENT is handled, and only while a query is active. After
        // clearSearchParam, late responses are dropped.
        if (!TextUtils.isEmpty(mLastQuery) && requestId == RequestServiceHelper.REQUEST_ID_SEARCH_FRAGMENT) {
            String action = requestIntent.getAction();
            // The request intent must carry an action, since a switch on a null String throws
            // NullPointerException. Only the search action is handled.
            switch (action) {
                case "search":
                    if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
                        searchHandler(data);
                    } else {
                        stopRefreshing();
                        showSnackBarMsg(R.string.unknown_application_error, null);
                    }
                    break;
            }
        }
    }

    /**
     * Reads the response stored under EXTRA_PARAM_RESPONSE. An error or a missing response stops
     * refreshing, shows a message and hands the list to the adapter's loadFailed.
     */
    private void searchHandler(Bundle data) {
        SearchObject response = (SearchObject) data.getSerializable("EXTRA_PARAM_RESPONSE");

        if (response != null) {
            LogUtils.LOGI(TAG, "Response : searchHandler : " + response.toString());

            if (response.isHaveError()) {
                stopRefreshing();

                showSnackBarMsg(response.getError().getStringMessage(), null);
                mAdapter.loadFailed(mPlaylistItemsSearch);
            } else {

                SearchObject searchObject = (SearchObject) response.getResult();

                LogUtils.LOGI(TAG, "SearchObject : " + searchObject.toString());

                ArrayList<UnifiedObject> items = searchObject.getItems();

                // Stored before the rows are appended, so the next onLoadMore uses this page's
                // token.
                mNextPageTokenSearch = searchObject.getNextPageToken();

                // Counts items actually received, not a total reported by the server. After two
                // pages of 10 it is 20, and a full list of 20 still passes the size check in
                // onLoadMore.
                mTotalSearch += items.size();

                // Drops the last element, which on later pages is the null loading row from
                // onLoadMore. On a first page the list was emptied by makeSearch, so nothing is
                // removed.
                if (mPlaylistItemsSearch.size() > 0) {
                    mPlaylistItemsSearch.remove(mPlaylistItemsSearch.size() - 1);
                    // After the removal, the old last index equals the new size.
                    mAdapter.notifyItemRemoved(mPlaylistItemsSearch.size());
                }

                for (int i = 0; i < items.size(); i++) {
                    mPlaylistItemsSearch.add(items.get(i));
                    // Each row is announced on its own, at the index where it was just added.
                    mAdapter.notifyItemInserted(mPlaylistItemsSearch.size() - 1);
                }

                mAdapter.setLoaded();

                stopRefreshing();
            }
        } else {
            stopRefreshing();

            showSnackBarMsg(R.string.unknown_application_error, null);
            mAdapter.loadFailed(mPlaylistItemsSearch);
        }
    }

    /**
     * Resets all shared search state. The list is cleared in place so the adapter keeps the same
     * object, and a full notify redraws it.
     */
    private void clearSearchParam() {
        mNextPageTokenSearch = null;
        mLastQuery = null;
        mItemsSearch = 0;
        mTotalSearch = 0;
        if (mPlaylistItemsSearch != null) {
            mPlaylistItemsSearch.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnPlaylistClick(UnifiedObject playlistObj) {

        // The detach and attach rebuild the view of TwoFragments.allFragments. whatFragment is set
        // to SEARCH in both branches before the player opens.
        if(((MainActivity) getActivity()).createTwoFragment){
            getFragmentManager().beginTransaction().detach(TwoFragments.allFragments).
                    attach(TwoFragments.allFragments).commit();
            BaseActivity.whatFragment = BaseActivity.SEARCH;
        }
        else if(!((MainActivity) getActivity()).createTwoFragment){
            BaseActivity.whatFragment = BaseActivity.SEARCH;
        }

        ((MainActivity) getActivity()).openYoutubePlayerSearch(playlistObj);
    }


    /**
     * Reads the whole body as text in 1024-character chunks using the platform default charset,
     * and logs it. The reader is closed in finally even when reading throws, and any exception
     * passes to the caller.
     */
    private String readUrl(String urlString) throws Exception {
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read);
            Log.i("BUFFER: ", buffer.toString());

            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Opens the myDB database at version 1. onCreate makes the single-column querySQL table when
     * the database file is first created.
     */
    class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, "myDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(getDatabaseName(), "--- onCreate database ---");
            // создаем таблицу с полями
            db.execSQL("create table querySQL (" + "query text" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * Replaces the main container with a PlayListItemFragment, passing the whole clicked object
     * under the channelId key. The change goes on the back stack so back returns here. Arguments
     * are set before commit, so they are in place when the fragment is created.
     */
    @Override
    public void OnPlayChannelClick(UnifiedObject playlistObj) {

        Bundle bundle = new Bundle();

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        PlayListItemFragment vf = new PlayListItemFragment();

        ft.replace(R.id.relativeMain, vf, "Fragment");

        Log.i("SERIZ: ", playlistObj.getSnippet().getChannelId());

        bundle.putSerializable("channelId", playlistObj);

        ft.addToBackStack(null);

        vf.setArguments(bundle);

        ft.commit();
    }


}
