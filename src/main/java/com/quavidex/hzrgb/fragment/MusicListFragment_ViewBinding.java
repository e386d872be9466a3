/*
 * Binds MusicListFragment's ButterKnife views and click handlers. The constructor looks up the
 * list, both time labels, the seekbar and the play image in the inflated layout, and routes clicks
 * on the play, previous and next images to onViewClicked. unbind clears those fields and the click
 * listeners, using the three stored view references.
 */
package com.quavidex.hzrgb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.hzrgb.R;

public class MusicListFragment_ViewBinding<T extends MusicListFragment> implements Unbinder {
    protected T target;

    private View view2131624151;
    private View view2131624153;
    private View view2131624152;

    @UiThread
    public MusicListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has a different type. The
        // string names the field in that error.
        target.mListPlaylist = Utils.findRequiredViewAsType(source, R.id.list_playlist, "field 'mListPlaylist'", ListView.class);
        target.mStartime = Utils.findRequiredViewAsType(source, R.id.tv_startime, "field 'mStartime'", TextView.class);
        target.mMusicSeekbar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'mMusicSeekbar'", SeekBar.class);
        target.mEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'mEndtime'", TextView.class);
        // The play image is both a field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.img_play, "field 'mPlay' and method 'onViewClicked'");
        target.mPlay = Utils.castView(view, R.id.img_play, "field 'mPlay'", ImageView.class);
        view2131624152 = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_pre, "method 'onViewClicked'");
        view2131624151 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_next, "method 'onViewClicked'");
        view2131624153 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListPlaylist = null;
        target.mStartime = null;
        target.mMusicSeekbar = null;
        target.mEndtime = null;
        target.mPlay = null;

        // Detaching listeners stops the views from holding a reference to the fragment through
        // these callbacks.
        view2131624152.setOnClickListener(null);
        view2131624152 = null;
        view2131624151.setOnClickListener(null);
        view2131624151 = null;
        view2131624153.setOnClickListener(null);
        view2131624153 = null;

        this.target = null;
    }
}
