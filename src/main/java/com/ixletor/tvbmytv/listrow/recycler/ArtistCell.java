/*
 * A RecyclerView cell that shows one Artist's image and name. It picks a tablet or phone layout
 * when the view is created and reports taps through an optional Callback. Each bind loads
 * artist.app_image into the avatar with AppImageLoader, sets the name and installs a click
 * listener.
 */
package com.ixletor.tvbmytv.listrow.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Artist;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.recylerview.RecyclerCell;
import com.cydara.vod.R;

public class ArtistCell extends RecyclerCell {

    private final Artist artist;
    /**
     * Optional: when null, taps do nothing. It is read at click time, so a callback set after
     * binding still takes effect.
     */
    private Callback callback;

    public ArtistCell(Artist artist) {
        this.artist = artist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // App.isTablet picks the layout at creation. Both layouts must contain the avatar and name
        // ids.
        if (App.isTablet) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_artist_tablet, parent, false);
        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_artist, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        ViewHolder holder = (ViewHolder) viewHolder;


        AppImageLoader.loadImg(artist.app_image,holder.avatarView);
        holder.nameView.setText(artist.name);

        // The listener is replaced on each bind, so a recycled view reports to the cell now bound
        // to it. The callback receives neither the position nor the artist.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (callback != null) {
                    callback.onCellClicked();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the avatar and name views once per inflated view.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView avatarView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Signals a tap on the cell, with no arguments.
     */
    public interface Callback {
        void onCellClicked();
    }
}
