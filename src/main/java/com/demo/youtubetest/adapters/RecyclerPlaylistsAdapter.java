/*
 * Lists playlists from a caller-owned list in a RecyclerView, with view-type lookup and paging
 * rows handled by LoadMoreBaseAdapter. Each playlist row shows title, description, publish date,
 * item count and medium thumbnail. When the description is missing, the date fails to parse or the
 * content details are missing, that field is cleared so a recycled row never shows an earlier
 * playlist's text. A tap hands the row's tagged item to the PlaylistClickListener declared at the
 * end of this file, which the other two adapters also use.
 */
package com.demo.youtubetest.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.youtubetest.R;
import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.utils.DateUtils;
import com.demo.youtubetest.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Adapter for a list of playlists, with a progress row for any view type other than VIEW_ITEM.
 */
public class RecyclerPlaylistsAdapter extends LoadMoreBaseAdapter {
    private static final String TAG = RecyclerPlaylistsAdapter.class.getSimpleName();
    private PlaylistClickListener mPlaylistClickListener;
    /**
     * The constructor replaces this with the caller's list by reference; the adapter never copies
     * it.
     */
    private ArrayList<UnifiedObject> mPlayLists = new ArrayList<>();

    public RecyclerPlaylistsAdapter(RecyclerView recyclerView, ArrayList<UnifiedObject> playlist) {
        super(recyclerView);
        this.mPlayLists = playlist;
    }

    /**
     * bindItem captures the listener, so rows already bound keep the earlier one until they are
     * rebound.
     */
    public void setPlaylistClickListener(PlaylistClickListener playlistClickListener) {
        mPlaylistClickListener = playlistClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position must be within the shared list, which includes any progress entry, because the
        // lookup indexes the list directly.
        return getItemViewType(mPlayLists.get(position));
    }

    @Override
    public int getItemCount() {
        return mPlayLists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_layout_item, viewGroup, false);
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
            // Reached only for playlist holders, so this entry's view type was VIEW_ITEM.
            UnifiedObject playListItem = mPlayLists.get(position);
            LogUtils.LOGI(TAG, "PlaylistOneItem : " + playListItem.toString());
            ((PlaylistViewHolder) viewHolder).bindItem(playListItem, mPlaylistClickListener);
        }

    }

    /**
     * Static, so the holder keeps no adapter reference; the listener arrives as an argument on
     * each bind.
     */
    private static class PlaylistViewHolder extends RecyclerView.ViewHolder{
        public ImageView imgVideoPreview;
        public TextView videoTitle;
        public TextView videoDescription;
        public TextView videoDateAdd;
        public TextView videoCount;
        public RelativeLayout playlistContentLayout;
        /**
         * Looks up the five views once per inflated row; bindItem writes all of them on every
         * bind.
         */
        public PlaylistViewHolder(View itemView) {
            super(itemView);

            imgVideoPreview = itemView.findViewById(R.id.img_video_preview);

            videoTitle = itemView.findViewById(R.id.txt_video_title);
            videoDescription = itemView.findViewById(R.id.txt_video_description);
            videoDateAdd = itemView.findViewById(R.id.txt_video_date_create);
            videoCount = itemView.findViewById(R.id.txt_video_count);
            playlistContentLayout = itemView.findViewById(R.id.relative_layout_content);

        }
        /**
         * Snippet, thumbnails and the medium thumbnail must be non-null. Only content details are
         * guarded, so a null elsewhere throws out of onBindViewHolder.
         */
        private void bindItem(final UnifiedObject playListItem,final PlaylistClickListener playlistClickListener ) {
            videoTitle.setText(playListItem.getSnippet().getTitle());
            String description = playListItem.getSnippet().getDescription();
            // A missing or empty description clears the text an earlier item left in the row.
            if (description != null && !description.isEmpty()) {
                videoDescription.setText(description);
            } else {
                videoDescription.setText("");
            }

            try {
                // A parse failure is logged and leaves the date empty.
                videoDateAdd.setText(DateUtils.dateToString(DateUtils.parseISO8601YT(playListItem.getSnippet().getPublishedAt()), "dd/MM/yyyy HH:mm"));
            } catch (ParseException e) {
                LogUtils.LOGE(TAG, "ParseException : " + e.getMessage());
                videoDateAdd.setText("");
            }

            try {
                // Missing content details throw NullPointerException, which leaves the count empty.
                videoCount.setText(String.valueOf(playListItem.getContentDetails().getItemCount()));
            } catch (NullPointerException npe) {
                videoCount.setText("");
            }

            // Picasso load image, only url

            Picasso
                    .with(YTApplication.getApplication())
                    .load(playListItem.getSnippet().getThumbnails().getMedium().getUrl()).centerCrop().fit()
                    .noPlaceholder()
                    .into(imgVideoPreview);

            // The tag is set before the listener, so the click handler always finds the item of
            // the latest bind.
            playlistContentLayout.setTag(playListItem);
            playlistContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnifiedObject playlistObjectFromTag = (UnifiedObject) view.getTag();

                    // The tag is never null here, because every bind sets it before attaching this
                    // listener.
                    LogUtils.LOGI(TAG, "Playlist Object : " + playlistObjectFromTag.toString());

                    if (playlistClickListener != null) {
                        playlistClickListener.OnPlaylistClick(playlistObjectFromTag);
                    }
                }
            });

        }
    }

    /**
     * Row-tap callback shared by all three adapters; each of them checks it for null before
     * calling it.
     */
    public interface PlaylistClickListener {
        void OnPlaylistClick(UnifiedObject playlistObject);
    }
}
