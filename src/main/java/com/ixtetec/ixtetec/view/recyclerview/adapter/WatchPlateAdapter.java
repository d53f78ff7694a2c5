/*
 * Lists watch faces, each with an icon, a name and an install button. The row whose resId equals
 * mCurrentInstalledResId shows installed with its button disabled. Tapping install sends the
 * face's name, resVersion and resId through BTFlash. On success it records the face through
 * LogicMine, and the row shows installing if it still holds this item. setCurrentInstalledResId
 * rebinds every row, which moves the installed mark to the new face.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.databinding.IxtetecItemWatchPlateBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;

public class WatchPlateAdapter extends BaseRecycleAdapter<DeviceFlashData> {
    /**
     * Starting at -1, no row shows installed until setCurrentInstalledResId is called, unless some
     * item's resId is -1.
     */
    private int mCurrentInstalledResId = -1;


    public void setCurrentInstalledResId(int resId) {
        mCurrentInstalledResId = resId;

        notifyDataChange();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.ixtetec_item_watch_plate;
    }

    @Override
    protected void setItemView(RecycleHolder holder, DeviceFlashData model, int pos, int viewType) {
        IxtetecItemWatchPlateBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) {
            return;
        }

        VolleyHttp.postLoadImage(binding.ivImage, model.watchIcon);
        binding.ivText.setText(model.watchName);

        // Both branches set the text and the enabled state, because a recycled view may still show
        // another face's state.
        if (mCurrentInstalledResId == model.resId) {
            binding.btInstall.setText(R.string.ixtetec_watch_installed);
            binding.btInstall.setEnabled(false);
        } else {
            binding.btInstall.setText(R.string.ixtetec_watch_install);
            binding.btInstall.setEnabled(true);
        }

        binding.btInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install request and its result are handled asynchronously through the
                // callback.
                BTFlash.GetInstance().SendInstallRes(model.name, model.resVersion, model.resId, new BlueToothBase.Callback() {
                    @Override
                    public void back(int state) {
                        // Any state other than SUC leaves the button as it was, so the user can
                        // tap install again.
                        if (state == BlueToothBase.SUC) {
                            LogicMgr.Get(LogicMine.class).setCurInstallWatch(model);

                            // The button shows installing and stays disabled until
                            // setCurrentInstalledResId rebinds the list, if the view still shows
                            // this item.
                            if (holder.model == model) {
                                binding.btInstall.setText(R.string.ixtetec_watch_installing);
                                binding.btInstall.setEnabled(false);
                            }
                        }
                    }
                });
            }
        });
    }
}
