/*
 * Shows a list of SolidColor entries, each row drawn by one LinearGradientView. It plugs into
 * AbstractTAdapter through getHolder, getContentViewId and bindEvent, and bindEvent moves each
 * entry's colour data and gradient flag onto the view.
 */
package com.quavidex.hzrgb.adapter;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.entity.SolidColor;
import com.quavidex.hzrgb.widget.LinearGradientView;

import java.util.List;

public class SolidColorAdapter  extends AbstractTAdapter<SolidColor, SolidColorAdapter.SolidColorHolder> {

    public SolidColorAdapter(Context context, List<SolidColor> entitys) {
        super(context, entitys);
    }

    @Override
    protected SolidColorHolder getHolder(View v) {
        return new SolidColorHolder(v);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_solid_color;
    }

    @Override
    protected void bindEvent(SolidColorHolder holder, int position) {
        SolidColor solidColor = mDataLists.get(position);
        // The view is told to draw a linear gradient only when isLinearGradient() returns exactly
        // 4; any other value gives false.
        holder.mLinearGradientView.setLinearGradient(solidColor.isLinearGradient() == 4);
        // The colour list is passed on as returned by getSolidColor, after the gradient flag.
        holder.mLinearGradientView.setColorList(solidColor.getSolidColor());
    }
    protected static class SolidColorHolder extends BaseHolder {
        @BindView(R.id.lineargradientview)
        LinearGradientView mLinearGradientView;
        public SolidColorHolder(View view) {
            super(view);
        }
    }

}
