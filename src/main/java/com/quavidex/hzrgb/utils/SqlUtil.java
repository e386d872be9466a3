/*
 * Loads the device's audio library from MediaStore into MusicInfo objects, using the application
 * singleton's context to reach the content resolver.
 */
package com.quavidex.hzrgb.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavidex.hzrgb.HZRGBApplication;
import com.quavidex.hzrgb.entity.MusicInfo;

import java.util.List;

public class SqlUtil {
    
    /**
     * Clears the caller's list and then refills it, returning that same list, so any other
     * reference to it sees the new contents; the query asks for all columns with no selection or
     * sort order.
     */
    public static List<MusicInfo> search(List<MusicInfo> musicInfo) {
        musicInfo.clear();
        
        ContentResolver cr = getApplicationContext().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // moveToFirst is false for an empty result, so the loop is skipped and the list comes back
        // empty.
        boolean next = cursor.moveToFirst();
        while (next) {
            //歌名
            String title = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE));
            //歌手
            String artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
            //路径
            String url = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            //长度
            int duration = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));
            
            long id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID));
            // The album id is read as an int and widened to long.
            long albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            // Skips rows with no path, paths ending in ".mp4" and paths with no dot at all.
            if (url != null && !url.endsWith(".mp4") && url.contains(".")) {
                // Only rows passing the path filter become entries, so the result can be shorter
                // than the cursor.
                musicInfo.add(new MusicInfo(title, artist, url, duration, id, albumId));
            }
            next = cursor.moveToNext();
        }
        cursor.close();
        return musicInfo;
    }
    
    
    private static Context getApplicationContext() {
        return HZRGBApplication.getInstance().getApplicationContext();
    }
    
}
