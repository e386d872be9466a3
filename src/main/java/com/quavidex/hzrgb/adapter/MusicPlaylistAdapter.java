/*
 * Shows a list of MusicInfo entries, one row per song, through the AbstractTAdapter base, which
 * supplies mDataLists and mContext. getHolder and getContentViewId give the row holder and layout.
 * bindEvent fills the row's text, colours the most recently played song green, and shows the
 * divider view only on the final row.
 */
package com.quavidex.hzrgb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.MusicInfo;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;

import java.util.List;

public class MusicPlaylistAdapter extends AbstractTAdapter<MusicInfo, MusicPlaylistAdapter.MusicHolder> {


    /**
     * Per-bind scratch values: bindEvent overwrites both on every call, so they hold only the URLs
     * of the row bound last.
     */
    private String mUrlRecent;
    private String mUrl;

    public MusicPlaylistAdapter(Context context, List<MusicInfo> entitys) {
        super(context, entitys);
    }

    @Override
    protected MusicHolder getHolder(View v) {
        return new MusicHolder(v);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_list_music;
    }


    @Override
    protected void bindEvent(MusicHolder holder, int position) {
        // position indexes mDataLists directly, so it must lie between 0 and size minus 1.
        MusicInfo musicInfo = mDataLists.get(position);
        holder.mSong.setText(musicInfo.getTitle());
        holder.mArtist.setText(" - " + musicInfo.getArtist());
        // May be null when nothing has been played; then no row is the recent one.
        MusicInfo recentMusic = SharePreferecnceUtil.getRecentMusic();

        mUrlRecent = recentMusic != null ? recentMusic.getMusicUrl() : null;
        mUrl = musicInfo.getMusicUrl();
        // A row is highlighted only when both URLs are non-empty and equal; if either is null or
        // empty, the row gets the white colours.
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mUrlRecent) && mUrl.equals(mUrlRecent)) {
            holder.mArtist.setTextColor(ContextCompat.getColor(mContext, R.color.music_text_greed));
            holder.mSong.setTextColor(ContextCompat.getColor(mContext, R.color.music_text_greed));
        } else {
            // Colours are set in both branches so a holder bound earlier to the highlighted song
            // never keeps the green text.
            holder.mArtist.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mSong.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        // Only the final item shows the divider; for example, with 5 songs only position 4 makes
        // mlint visible.
        if (position == mDataLists.size() - 1) {
            holder.mlint.setVisibility(View.VISIBLE);
        } else {
            holder.mlint.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the song title, artist, playing icon and divider views of one row, filled by its view
     * binding class.
     */
    protected static class MusicHolder extends BaseHolder {
        @BindView(R.id.tv_song)
        TextView mSong;
        @BindView(R.id.tv_artist)
        TextView mArtist;
        @BindView(R.id.img_playing)
        ImageView mImgPlay;
        @BindView(R.id.lint)
        View mlint;


        public MusicHolder(View view) {
            super(view);
        }

    }

}
