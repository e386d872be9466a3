/*
 * Binds each subclass's Butter Knife-annotated view fields from the given row view.
 */
package com.quavidex.hzrgb.adapter;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseHolder {

    public BaseHolder(View view) {
        ButterKnife.bind(this,view);

    }
}
