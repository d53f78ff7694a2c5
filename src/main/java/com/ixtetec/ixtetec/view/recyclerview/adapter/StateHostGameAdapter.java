/*
 * Shows game cover images, each paired with a sector progress view. Tapping an item hands the
 * game, its context and that item's progress view to UtilGames.startGame. Each item gets an 8dp
 * left margin, and only the last item also gets an 8dp right margin, so the list ends with the
 * same spacing it starts with. The image and the progress view always receive identical margins
 * and corner radius.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemStateHostGameBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.UtilGames;

//desc 发布首页 primary game adapter
public class StateHostGameAdapter extends BaseRecycleAdapter<GameInfoData> {
    /**
     * Kept to start a game when an item is tapped.
     */
    private Context mContext;


    public StateHostGameAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_state_host_game;
    }

    @Override
    protected void setItemView(RecycleHolder holder, GameInfoData model, int pos, int viewType) {
        ItemStateHostGameBinding binding = DataBindingUtil.bind(holder.itemView);
        ConstraintLayout.LayoutParams circleLp = (ConstraintLayout.LayoutParams) binding.ixtetecCircleImageView.getLayoutParams();
        ConstraintLayout.LayoutParams progressViewLp =
            (ConstraintLayout.LayoutParams) binding.ixtetecSectorProgressView.getLayoutParams();
        // Both views get the same margins so that the progress view stays aligned with the image.
        circleLp.leftMargin = DisplayUtils.dip2px(8);
        progressViewLp.leftMargin = DisplayUtils.dip2px(8);

        // The right margin is reset to 0 on every other item, because a recycled view may still
        // carry the last item's margin.
        if (pos == getItemCount() - 1) {
            circleLp.rightMargin = DisplayUtils.dip2px(8);
            progressViewLp.rightMargin = DisplayUtils.dip2px(8);
        } else {
            circleLp.rightMargin = 0;
            progressViewLp.rightMargin = 0;
        }

        // One radius is shared by the image and the progress view so that their corners match.
        int radius = DisplayUtils.dip2px(10);
        binding.ixtetecCircleImageView.setDrawableRadius(radius);
        binding.ixtetecSectorProgressView.setRadiusR(radius);

        VolleyHttp.loadImage(binding.ixtetecCircleImageView, model.img);

        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Each tap passes this row's own progress view along with the game.
                UtilGames.startGame(mContext, model, binding.ixtetecSectorProgressView);
            }

        });
    }


}
