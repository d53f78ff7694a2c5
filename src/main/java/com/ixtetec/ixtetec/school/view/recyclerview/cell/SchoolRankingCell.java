/*
 * Binds one row of a distance ranking: the rank badge, the name and the distance. Two constructor
 * flags decide how the row is styled. mIsSelf sets the text colours for the current user's own
 * row. mRankType picks whether the name comes from the department, the class or the user, and
 * whether the avatar is shown.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemSchoolRankingBinding;
import com.ixtetec.ixtetec.logic.data.SchoolRankingData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.GlideUtil;
import com.ixtetec.ixtetec.school.view.fragment.ViewPagerRankFragment;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

import java.util.Locale;

public class SchoolRankingCell extends RVBaseCell<SchoolRankingData.SchoolRankingDetailData> {

    /**
     * True for the row of the current user, which gets dark-orange name text and blue distance
     * text instead of gray and black.
     */
    private final boolean mIsSelf;
    /**
     * Compared against ViewPagerRankFragment's RANK_TYPE_DEPARTMENT and RANK_TYPE_CLASS constants.
     * Any other value is treated as a per-user ranking.
     */
    private final int mRankType;

    public SchoolRankingCell(boolean isSelf, SchoolRankingData.SchoolRankingDetailData s, int rankType) {
        super(s);
        mIsSelf = isSelf;
        mRankType = rankType;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_school_ranking;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemSchoolRankingBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = binding.getRoot().getContext();

        if (mIsSelf) {
            int color = holder.itemView.getContext().getResources().getColor(R.color.ixtetec_darkorange);
            binding.tvName.setTextColor(color);

            color = holder.itemView.getContext().getResources().getColor(R.color.blue);
            binding.tvDistance.setTextColor(color);
        } else {
            int color = holder.itemView.getContext().getResources().getColor(R.color.gray_text);
            binding.tvName.setTextColor(color);

            color = holder.itemView.getContext().getResources().getColor(R.color.black_text);
            binding.tvDistance.setTextColor(color);
        }

        int ranking = mData.getRanking();
        // Ranks 1 to 3 get medal backgrounds. Every other rank gets a transparent background, so a
        // recycled view does not keep an old medal.
        switch (ranking){
            case 1:
                binding.tvSort.setBackgroundResource(R.drawable.icon_route_ranking_first);
                break;
            case 2:
                binding.tvSort.setBackgroundResource(R.drawable.icon_route_ranking_second);
                break;
            case 3:
                binding.tvSort.setBackgroundResource(R.drawable.icon_route_ranking_third);
                break;
            default:
                int color = holder.itemView.getContext().getResources().getColor(R.color.transparent);
                binding.tvSort.setBackgroundColor(color);
                break;
        }

        // A rank of zero or less means the row has no rank and shows "--". For example, a rank of
        // 7 shows "7".
        if (ranking <= 0){
            binding.tvSort.setText("--");
        } else {
            binding.tvSort.setText(String.valueOf(ranking));
        }

        // White text only on the three medal backgrounds. All other ranks, including "--", use
        // black text.
        if (ranking <= 3 && ranking > 0){
            int color = context.getResources().getColor(R.color.white);
            binding.tvSort.setTextColor(color);
        } else {
            int color = context.getResources().getColor(R.color.black_text);
            binding.tvSort.setTextColor(color);
        }

        // Department and class rows have no person behind them, so the avatar is hidden and the
        // group name is shown instead.
        if (mRankType == ViewPagerRankFragment.RANK_TYPE_DEPARTMENT){
            binding.ivImage.setVisibility(View.GONE);
            binding.tvName.setText(mData.getDepartment());
        } else if (mRankType == ViewPagerRankFragment.RANK_TYPE_CLASS) {
            binding.ivImage.setVisibility(View.GONE);
            binding.tvName.setText(mData.getClazz());
        } else {
            binding.ivImage.setVisibility(View.VISIBLE);
            binding.tvName.setText(mData.getUserName());
        }

        // The raw distance is divided by 1000 and shown with two decimals, so 1534 becomes "1.53".
        binding.tvDistance.setText(String.format(Locale.getDefault(),"%.2f", mData.getDistance() / 1000F));

        // The avatar is still loaded when it is hidden. An empty address falls back to the default
        // avatar drawable.
        if (!TextUtils.isEmpty(mData.getUserImg())) {
            GlideUtil.load(mData.getUserImg(), binding.ivImage);
        } else {
            binding.ivImage.setImageResource(R.drawable.icon_avatar_img);
        }
    }
}
