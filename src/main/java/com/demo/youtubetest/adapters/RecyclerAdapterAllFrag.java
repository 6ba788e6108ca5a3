/*
 * Binds a caller-supplied list of UnifiedObject to RecyclerView rows, with the loading-row and
 * view-type logic left to LoadMoreBaseAdapter. The adapter reads the list it was given for every
 * count, type lookup and bind, so entries the caller adds or removes appear once the RecyclerView
 * next asks. Each playlist row gets a title and a medium thumbnail and keeps its item as the tag
 * of its content layout. A tap hands that tagged item to the PlaylistClickListener that was
 * current when the row was last bound.
 */
package com.demo.youtubetest.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.youtubetest.R;
import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter over a list of UnifiedObject that shows a playlist row for view type VIEW_ITEM and a
 * progress row for any other type.
 */
public class RecyclerAdapterAllFrag extends LoadMoreBaseAdapter {
    private static final String TAG = RecyclerAdapterAllFrag.class.getSimpleName();
    private RecyclerPlaylistsAdapter.PlaylistClickListener mPlaylistClickListener;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so both sides
     * work on the same entries.
     */
    private ArrayList<UnifiedObject> mPlayListItems = new ArrayList<>();


    public RecyclerAdapterAllFrag(RecyclerView recyclerView, ArrayList<UnifiedObject> playlist) {
        super(recyclerView);
        mPlayListItems = playlist;
    }

    /**
     * bindItem captures the listener when a row binds, so rows bound before this call keep the
     * earlier listener, possibly null, until they are rebound.
     */
    public void setPlaylistClickListener(RecyclerPlaylistsAdapter.PlaylistClickListener playlistClickListener) {
        mPlaylistClickListener = playlistClickListener;
    }

    /** The page asked for has failed; drops the loading row from the list this adapter shows. */
    public void loadFailed() {
        // Passes the same list that getItemCount and onBindViewHolder read, so whatever the base
        // overload removes is gone from this adapter's rows too.
        loadFailed(mPlayListItems);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the type lookup on LoadMoreBaseAdapter; onCreateViewHolder reads VIEW_ITEM as a
        // playlist row and every other value as the progress row.
        return getItemViewType(mPlayListItems.get(position));
    }

    @Override
    public int getItemCount() {
        // The progress row is one of the list's own entries, which is why it is counted here and
        // typed by getItemViewType.
        return mPlayListItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // Only VIEW_ITEM gets the item layout, so any new view type must be handled here or it
        // becomes a progress row.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_allfragment_item, viewGroup, false);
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
            // Only reached for a playlist holder, so the entry at this position is one whose type
            // was VIEW_ITEM.
            UnifiedObject playListItem = mPlayListItems.get(position);
            LogUtils.LOGI(TAG, "PlaylistOneItem : " + playListItem.toString());
            ((PlaylistViewHolder) viewHolder).bindItem(playListItem, mPlaylistClickListener);
        }

    }

    /**
     * Static, so a holder keeps no reference to the adapter, and everything bindItem needs comes
     * in through its arguments.
     */
    private static class PlaylistViewHolder extends RecyclerView.ViewHolder{
        final ArrayList<String> mPlayListItemsLocal = new ArrayList<>();
        int i = 0;
        public ImageView imgVideoPreview;
        public TextView videoTitle;
        public TextView videoDescription;
        public TextView videoDateAdd;
        public LinearLayout playlistContentLayout;
        /**
         * Views are looked up once per inflated row and reused on every rebind of this holder.
         */
        public PlaylistViewHolder(View itemView) {
            super(itemView);

            imgVideoPreview = itemView.findViewById(R.id.img_video_preview);

            videoTitle = itemView.findViewById(R.id.txt_video_title);
            videoDescription = itemView.findViewById(R.id.txt_video_description);
            videoDateAdd = itemView.findViewById(R.id.txt_video_date_create);
            playlistContentLayout = itemView.findViewById(R.id.relative_layout_content);

        }
        /**
         * bindItem writes only the title and image; snippet, thumbnails and the medium thumbnail
         * must all be non-null, or the chain throws NullPointerException out of onBindViewHolder.
         */
        private void bindItem(final UnifiedObject playListItem,final RecyclerPlaylistsAdapter.PlaylistClickListener playlistClickListener ) {
            videoTitle.setText(playListItem.getSnippet().getTitle());
            // Picasso load image, only url
            Picasso
                    .with(YTApplication.getApplication())
                    .load(playListItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .placeholder(R.color.selector_color)
                    .into(imgVideoPreview);
            // A new click listener replaces the old one on each bind; it reads the item from the
            // tag rather than from a captured variable.
            playlistContentLayout.setTag(playListItem);
            playlistContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnifiedObject playlistObjectFromTag = (UnifiedObject) view.getTag();

                    // With no listener registered, a tap does nothing.
                    if (playlistClickListener != null) {
                        playlistClickListener.OnPlaylistClick(playlistObjectFromTag);
                    }
                }
            });

        }
    }
}
