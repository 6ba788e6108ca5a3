/*
 * Shows video entries from a caller-owned list in a RecyclerView, with paging rows handled by
 * LoadMoreBaseAdapter, and fills each row with data fetched asynchronously through one static
 * Retrofit client. When the item has a channel title, binding sets the title and tags, then looks
 * for a video id in several places on the item and requests its statistics to build a description
 * line of channel, grouped view count and publish date. It also loads the high thumbnail and fills
 * the channel avatar, either from RecommendedFragment.URLImage when the RecyclerView is tagged
 * "Recommended" or from a channel snippet request. Each reply compares a view's tag with the item
 * it was started for before writing. Row taps and avatar taps go to two separately set listeners.
 */
package com.demo.youtubetest.adapters;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.youtubetest.R;
import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.fragments.RecommendedFragment;
import com.demo.youtubetest.testing.YouTubeLike;
import com.demo.youtubetest.utils.DateUtils;
import com.demo.youtubetest.utils.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecyclerPlaylistItemsAdapter extends LoadMoreBaseAdapter {
    private static final String TAG = RecyclerPlaylistItemsAdapter.class.getSimpleName();
    /**
     * The constructor replaces this with the caller's list by reference; count, type and bind all
     * read that shared list.
     */
    private ArrayList<UnifiedObject> mPlayListItems = new ArrayList<>();
    private RecyclerPlaylistsAdapter.PlaylistClickListener mPlaylistClickListener;
    private PlaylistChannelListener mPlaylistChannelListener;
    private static String BASE_URL = APIConstants.url("https://www.googleapis.com");
    final static int[] finalWidth = new int[1];
    /**
     * Built once when the class loads and shared by every adapter and row. It must stay below
     * BASE_URL, because static fields initialise in text order and BASE_URL would still be null
     * here otherwise.
     */
    static Retrofit client = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * Preview height in pixels, 0 meaning not yet computed; the first holder created sets it and
     * every later holder in the process reuses that value.
     */
    static int px = 0;

    /**
     * Kept so bindItem can read the RecyclerView's tag to choose how the avatar is loaded.
     */
    RecyclerView recyclerView;

    /**
     * Receives avatar taps, separate from the PlaylistClickListener that handles taps on the row
     * itself.
     */
    public interface PlaylistChannelListener {
        void OnPlayChannelClick(UnifiedObject playlistObject);
    }

    public RecyclerPlaylistItemsAdapter(RecyclerView recyclerView, ArrayList<UnifiedObject> playlist) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        mPlayListItems = playlist;
    }

    public void setPlaylistClickListener(RecyclerPlaylistsAdapter.PlaylistClickListener playlistClickListener) {
        mPlaylistClickListener = playlistClickListener;
    }

    public void setPlaylistChannelListener(PlaylistChannelListener playlistChannelListener) {
        mPlaylistChannelListener = playlistChannelListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mPlayListItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mPlayListItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item_layout, viewGroup, false);
            holder = new PlaylistViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_bar_layout, viewGroup, false);
            holder = new ProgressViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProgressViewHolder) {
            //  endless loading animation
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        } else {
            UnifiedObject playListItem = mPlayListItems.get(position);
            LogUtils.LOGI(TAG, "PlaylistOneItem : " + playListItem.toString());
            ((PlaylistViewHolder) viewHolder).bindItem(playListItem, mPlaylistClickListener, mPlaylistChannelListener);
        }
    }

    /**
     * Not static, because bindItem reads the adapter's recyclerView field and the shared client.
     */
    private class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideoPreview;
        public TextView videoTitle;
        public TextView videoDescription;
        public TextView videoDateAdd;
        public RelativeLayout playlistContentLayout;

        public ImageView channelAvatar;


        public PlaylistViewHolder(View itemView) {
            super(itemView);

            imgVideoPreview = itemView.findViewById(R.id.img_video_preview);
            channelAvatar = itemView.findViewById(R.id.channelAccount);
            if (px == 0) {
                // preview height for a 16:9 image across the screen width minus side padding
                Resources r = YTApplication.getApplication().getResources();
                // Worked example: a padding offset of 32 px at density 2 gives paddingDp 16; with
                // dpWidth 360, widthDp is 328 and sixteenthDp is 20 after integer division, so px
                // is 180 dp, or 360 px. The truncation makes the height a little under exact 16:9.
                int paddingDp = (int) (r.getDimensionPixelOffset(R.dimen.playlist_parent_layout_padding_r_and_l) / r.getDisplayMetrics().density);
                int widthDp = (int) MainActivity.dpWidth - (paddingDp * 2);
                int sixteenthDp = (widthDp /16);
                px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                       sixteenthDp *9, r.getDisplayMetrics());
            }
            Log.i("Pixel", px + " ");
            // Sets the height before the row is laid out, so every preview has the same fixed
            // height and the centerCrop().fit() load below scales into it.
            imgVideoPreview.getLayoutParams().height = px;
            videoTitle = itemView.findViewById(R.id.txt_video_title);
            videoDescription = itemView.findViewById(R.id.txt_video_description);
            videoDateAdd = itemView.findViewById(R.id.txt_video_date_create);
            playlistContentLayout = itemView.findViewById(R.id.relative_layout_content);

        }


        private void bindItem(final UnifiedObject playListItem, final RecyclerPlaylistsAdapter.PlaylistClickListener playlistClickListener, final PlaylistChannelListener playlistChannelListener) {


            videoTitle.setText(playListItem.getSnippet().getTitle());
            // A recycled row must not keep the earlier item's text, nor open it on a tap.
            videoDescription.setText("");
            // Both tags are set before any request starts, because the reply callbacks and click
            // handlers compare against or read these tags.
            playlistContentLayout.setTag(playListItem);
            channelAvatar.setTag(playListItem);
            // Everything below, including the thumbnail, avatar and click handlers, runs only when
            // the channel title is non-empty.
            final String channelTitle = playListItem.getSnippet().getChannelTitle();
            if (channelTitle != null && !channelTitle.isEmpty()) {

                // A service is created on each bind from the shared client.
                YouTubeLike service = client.create(YouTubeLike.class);
                Call<JsonObject> call = null;
                try {
                    // Video id sources are tried in this order: the bulletin's resource id, the
                    // text after videoId= in the item's id, the snippet's resource id, the
                    // upload's id and the like's resource id. A null link in any chain throws
                    // NullPointerException and moves on to the next source. The fallbacks after
                    // the first run only while MainActivity.isActivityVisible() is true; otherwise
                    // call stays null.
                    call = service.getVideoStatistics(playListItem.getContentDetails().getBulletin().getResourceId().getVideoId(), "YOUR_API_KEY");
                } catch (NullPointerException noBulletin) {
                    if (MainActivity.isActivityVisible()) {
                            try {
                            // For example, an id whose text is {videoId=abc123} splits into a
                            // second part abc123}, and the replace below leaves abc123. Text
                            // without videoId= gives a single part, so parts[1] throws
                            // ArrayIndexOutOfBoundsException and the snippet's resource id is
                            // tried next.
                            String[] parts = playListItem.getId().toString().split("videoId=");

                            String videoIdStart = parts[1].replace("}", "");

                        call = service.getVideoStatistics(videoIdStart, "YOUR_API_KEY");}
                            catch (ArrayIndexOutOfBoundsException noVideoIdText) {
                                try{
                                call = service.getVideoStatistics(playListItem.getSnippet().getResourceId().getVideoId(), "YOUR_API_KEY");}
                                    catch (NullPointerException noResourceId){
                                    try{
                                        call = service.getVideoStatistics(playListItem.getContentDetails().getUpload().getVideoId(), "YOUR_API_KEY");}
                                    catch(NullPointerException noUpload){
                                        try {
                                            call = service.getVideoStatistics(playListItem.getContentDetails().getLike().getResourceId().getVideoId(), "YOUR_API_KEY");
                                        } catch (NullPointerException none) {
                                            // An item of no known kind names no video; call stays
                                            // null.
                                        }
                                    }
                                 }
                    }
                }
                }

                // When no source gave an id, call is null and enqueue throws the
                // NullPointerException caught below. The description then stays empty, while the
                // thumbnail and avatar still load.
                try{
                // The response can arrive after this holder was rebound; it then writes nothing.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // An error reply has no body, and a removed or private video no item.
                        if (response.body() == null || playlistContentLayout.getTag() != playListItem) return;
                        String result = response.body().toString();
                        JsonParser parser = new JsonParser();
                        JsonElement jsonTree = parser.parse(result);
                        // A reply with an empty items array leaves the description as the blank
                        // text set at bind.
                        if (jsonTree.getAsJsonObject().getAsJsonArray("items").size() == 0) return;
                        // toString on a JSON string element keeps its quotes, so the value arrives
                        // as "1234567" with the quote marks, and the replace below strips them.
                        String viewCount = jsonTree.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("statistics").get("viewCount").toString();


                        // Groups digits in threes with a space, so 1234567 formats as 1 234 567.
                        DecimalFormat df = new DecimalFormat();
                        df.setGroupingUsed(true);
                        df.setGroupingSize(3);
                        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                        dfs.setGroupingSeparator(' ');
                        df.setDecimalFormatSymbols(dfs);
                        String clear = viewCount.replace('"',' ').trim();


                        String groupedViews = df.format(Long.valueOf(clear));



                        try {
                            // Text reads as channel title, then grouped views, then the publish
                            // date on a 24-hour clock.
                            videoDescription.setText(channelTitle + " • " + groupedViews+" views" + " • " + DateUtils.dateToString(DateUtils.parseISO8601YT(playListItem.getSnippet().getPublishedAt()), "dd/MM/yyyy HH:mm"));

                        } catch (ParseException e) {
                            // On a date parse failure the stack trace is printed and the
                            // description keeps its blank text.
                            e.printStackTrace();
                        }

                    }

                    // A failed statistics request leaves the description blank and nothing is
                    // logged.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {


                    }
                });
                }catch (NullPointerException noCall){

                    noCall.printStackTrace();
                }
                // Picasso load image, only url

                Picasso
                        .with(YTApplication.getApplication())
                        .load(playListItem.getSnippet().getThumbnails().getHigh().getUrl()).centerCrop().fit()
                        .placeholder(R.color.selector_color)
                        .into(imgVideoPreview);



                // The == operator compares references, so this branch runs only when the tag is
                // the same String object as this literal, as an interned literal set elsewhere
                // would be.
                if (recyclerView.getTag() == "Recommended") {
                    // Every row in this list loads the same avatar, the one held in the static
                    // RecommendedFragment.URLImage.
                    Picasso
                            .with(YTApplication.getApplication())
                            .load(RecommendedFragment.URLImage).centerCrop().fit()
                            .placeholder(R.color.selector_color)
                            .into(channelAvatar);

                } else {

                    // Requests the channel's snippet by channel id. The avatar shows the
                    // placeholder, or an earlier image, until the reply arrives.
                    Call<JsonObject> callImage = service.getChannelSnippet(playListItem.getSnippet().getChannelId(), "YOUR_API_KEY");

                    callImage.enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // An error reply has no body; a row rebound meanwhile shows another channel.
                            if (response.body() == null || channelAvatar.getTag() != playListItem) return;
                            String result = response.body().toString();
                            JsonParser parser = new JsonParser();
                            JsonElement jsonTree = parser.parse(result);
                            if (jsonTree.getAsJsonObject().getAsJsonArray("items").size() == 0) return;

                            // Reads items[0].snippet.thumbnails.default.url; toString keeps the
                            // JSON quotes, so replaceAll removes them before the URL is loaded.
                            String url = jsonTree.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("snippet").getAsJsonObject("thumbnails").getAsJsonObject("default").get("url").toString().replaceAll("\"", "");
                            Picasso
                                    .with(YTApplication.getApplication())
                                    .load(url).centerCrop().fit()
                                    .placeholder(R.color.selector_color)
                                    .into(channelAvatar);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // On failure the avatar keeps whatever it already showed, and only the
                            // call is logged.
                            Log.i("Fail: ", call.toString());

                        }
                    });
                }
                // The tags, set above, let both click handlers read the item bound at click time.

                playlistContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UnifiedObject playlistObjectFromTag = (UnifiedObject) view.getTag();

                        if (playlistClickListener != null) {
                            playlistClickListener.OnPlaylistClick(playlistObjectFromTag);
                        }
                    }
                });
                channelAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UnifiedObject playlistObjectFromTag = (UnifiedObject) view.getTag();

                        // With no channel listener set, an avatar tap does nothing.
                        if (playlistChannelListener != null) {
                            playlistChannelListener.OnPlayChannelClick(playlistObjectFromTag);
                        }
                    }
                });
            }

        }

    }
}
