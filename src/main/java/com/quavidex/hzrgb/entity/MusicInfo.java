/*
 * Describes one audio track (title, artist, file location, duration, id and album id) plus an
 * optional cover Bitmap. getObjJSONRecentData and RecentparseData convert a track to and from a
 * JSON object with the same six keys, giving a form that can be stored as a recently played entry.
 * The Bitmap is left out of the JSON and of toString, so it is null on any track built by
 * RecentparseData until setBitmap runs.
 */
package com.quavidex.hzrgb.entity;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicInfo {
    private String title;
    private String artist;
    private String musicurl;
    private long duration;
    private long _id;
    private long albumId;
    /**
     * Kept in memory only; nothing in this class writes it out.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MusicInfo() {
    }

    public MusicInfo(String title, String artist, String musicurl, long duration, long
            id, long albumId) {
        this.title = title;
        this.artist = artist;
        this.musicurl = musicurl;
        this.duration = duration;
        this._id = id;
        this.albumId = albumId;
    }

    @Override
    public String toString() {
        return "MusicInfo{" +
                "title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", musicurl='" + musicurl + '\'' +
                ", duration=" + duration +
                ", _id=" + _id +
                ", albumId=" + albumId +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getMusicUrl() {
        return musicurl;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return _id;
    }

    public long getAlbumId() {
        return albumId;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setMusicUrl(String musicurl) {
        this.musicurl = musicurl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * 最近播放音乐
     */
    public JSONObject getObjJSONRecentData() {
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put("title", getTitle());
            jsonItem.put("artist", getArtist());
            // The file location goes under "_data" and the album id under "album_id".
            // RecentparseData must read the same key names, or those fields come back empty or 0.
            jsonItem.put("_data", getMusicUrl());
            jsonItem.put("_id", getId());
            jsonItem.put("album_id", getAlbumId());
            jsonItem.put("duration", getDuration());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItem;
    }

    /**
     * Missing keys fall back to the optString and optLong defaults. For example, a JSON entry
     * without "duration" parses with duration 0, and one without "_id" gets id 0.
     */
    public static MusicInfo RecentparseData(JSONObject mergedata) {

        MusicInfo mergerEntity = new MusicInfo();
        mergerEntity.setTitle(mergedata.optString("title"));
        mergerEntity.setArtist(mergedata.optString("artist"));
        mergerEntity.setMusicUrl(mergedata.optString("_data"));
        mergerEntity.setId(mergedata.optLong("_id"));
        mergerEntity.setAlbumId(mergedata.optLong("album_id"));
        mergerEntity.setDuration(mergedata.optLong("duration"));
        return mergerEntity;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
