/*
 * Binds the MusicHolder row fields to views found by id in an item view, and clears them again.
 * The constructor fills the four fields of the target holder from source, and unbind sets them and
 * the stored target back to null.
 */
package com.quavidex.hzrgb.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

public class MusicPlaylistAdapter$MusicHolder_ViewBinding<T extends MusicPlaylistAdapter.MusicHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MusicPlaylistAdapter$MusicHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses the required-view helper, so a layout without one of these ids fails here
    // at binding time instead of leaving a null field.
    target.mSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mSong'", TextView.class);
    target.mArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtist'", TextView.class);
    target.mImgPlay = Utils.findRequiredViewAsType(source, R.id.img_playing, "field 'mImgPlay'", ImageView.class);
    target.mlint = Utils.findRequiredView(source, R.id.lint, "field 'mlint'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSong = null;
    target.mArtist = null;
    target.mImgPlay = null;
    target.mlint = null;

    // Dropping the target last is what makes the guard above detect a repeated unbind.
    this.target = null;
  }
}
