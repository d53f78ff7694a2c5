/*
 * Lists run levels, each with an achiever count, a target in kilometres or minutes, a reach time
 * and a progress bar. setStaData must be called before binding because each bind reads the
 * statistic's type, distance or time length. Types 1 to 3 are distance-based and any other type is
 * time-based.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemRunLevelBinding;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.utils.DisplayUtils;

import java.util.Locale;

public class RunLevelAdapter extends BaseRecycleAdapter<SportLevel> {

    private SportDataStatistic mStaData;

    public void setStaData(SportDataStatistic staData){
        this.mStaData = staData;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_run_level;
    }

    @Override
    protected void setItemView(RecycleHolder holder, SportLevel data, final int position, int viewType) {

        ItemRunLevelBinding itemBinding;
        try {
            // The generated bind is tried first, and DataBindingUtil is the fallback if it throws.
            itemBinding = ItemRunLevelBinding.bind(holder.itemView);
        } catch (Exception ex) {
            itemBinding = DataBindingUtil.bind(holder.itemView);
        }
        if (itemBinding == null)
            return;

        //设置完成人数
        if (data.userCount > 0) {
            // The count shows only when at least one user reached the level; otherwise INVISIBLE
            // keeps the row's layout space.
            itemBinding.tvCount.setVisibility(View.VISIBLE);
            UtilView.setTvText(itemBinding.tvCount, data.userCount + "人达成");
        } else {
            itemBinding.tvCount.setVisibility(View.INVISIBLE);
        }
        //设置等级标记名称
        UtilView.setTvText(itemBinding.tvLv, data.name + "等级");

        //设置完成里程
        if(mStaData.type==1||mStaData.type==2||mStaData.type==3)
        {
            //设置完成单位是千米
            UtilView.setTvText(itemBinding.tvDistance, String.format(Locale.getDefault(), "%.2f", (float)data.num / 1000f));
            // num is divided by 1000 and shown with two decimals, e.g. 5000 shows 5.00 with the
            // kilometre unit.
            itemBinding.tvUnit.setText(R.string.ixtetec_dir_unit_km);
        }
        else{
            //设置完成单位是分钟(向下取整)
            UtilView.setTvText(itemBinding.tvDistance, String.format(Locale.getDefault(), "%d", data.num /60));
            // Integer division by 60 floors the value, e.g. 125 shows 2 with the minute unit.
            itemBinding.tvUnit.setText(R.string.ixtetec_time_min1);
        }

        //完成时间
        String reachTime = data.getTimeString();
        float pro = 0f;
        // A non-null reach time marks the level as reached, and only then is progress computed; an
        // unreached level keeps progress 0.
        if (reachTime != null) {
            UtilView.setTvText(itemBinding.tvTime, reachTime);
            holder.itemView.setSelected(true);
            itemBinding.ivPro.setVisibility(View.VISIBLE);
            if(mStaData.type==1||mStaData.type==2||mStaData.type==3){
                pro = data.getProgress(mStaData.distance);//计算起始到当前里程的进度
            }else{
                pro = data.getProgress(mStaData.timeLen);//计算起始到当前时长的进度
            }
        } else {//未达成
            UtilView.setTvText(itemBinding.tvTime, "");
            holder.itemView.setSelected(false);
            itemBinding.ivPro.setVisibility(View.INVISIBLE);
        }

        // The target marker is placed only for progress strictly between 0 and 1, e.g. 0.25 puts
        // it 25 dp down a 100 dp track.
        if (pro >= 1f || pro <= 0f) {
            itemBinding.ivTarget.setSelected(false);
        } else {
            itemBinding.ivTarget.setSelected(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemBinding.ivTarget.getLayoutParams();
            params.topMargin = (int)((float) DisplayUtils.dip2px(100)*pro);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemBinding.ivPro.getLayoutParams();
        // The bar height scales the same 100 dp by progress, so an unreached level gets height 0.
        params.height = (int)((float) DisplayUtils.dip2px(100)*pro);

    }

}
