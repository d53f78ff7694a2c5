/*
 * Holds a red packet earned after a workout and shows the dialog that opens it. showDialog
 * registers a LogicMine listener, and the open button asks LogicMine to break the packet by
 * tdOrder. The reply arrives in OnRedPacketBreak, which reveals the amount and updates the wallet.
 * The listener is removed when the dialog is dismissed.
 */
package com.ixtetec.ixtetec.logic.data;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.databinding.DialogRedPacketBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.MoneyUtil;

import org.json.JSONObject;

/**
 * 运动完成后获得的红包. tdOrder 为红包订单号, 拆开后金额进入钱包.
 */
public class RedPacket extends BaseData {
    public String tdOrder = "";
    public String desc = "";

    /**
     * Unlike the other data classes there is no Set method here; a null object leaves both fields
     * empty.
     */
    public RedPacket(JSONObject object) {
        if (object == null) return;
        tdOrder = object.optString("tdOrder", tdOrder);
        desc = object.optString("desc", desc);
    }

    /** 弹出红包: 点"拆"向服务器拆红包, 拆开后显示金额并更新钱包 (每个红包只能拆一次, 由服务器判断) **/
    public void showDialog(FragmentActivity activity) {
        // A finishing or absent activity returns before anything is inflated, so no dialog is
        // attached to a dead window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogRedPacketBinding binding = DialogRedPacketBinding.inflate(activity.getLayoutInflater());
        UtilView.setTvText(binding.tvDesc, desc);
        AlertDialog dialog = UtilDialog.showDialog(binding.getRoot(), 0.8f, 0.0f, false);

        LogicMine.Listener listener = new LogicMine.Listener() {
            @Override
            public void OnRedPacketBreak(RedPacketBreak redPacketBreak, int code, String message) {
                // 失败时 LogicMine 已提示服务器的消息
                if (code != 0 || redPacketBreak == null) {
                    return;
                }
                // Hiding the open button after a success stops further taps from sending another
                // break request from this dialog.
                binding.btnOpen.setVisibility(View.GONE);
                binding.tvAmount.setVisibility(View.VISIBLE);
                UtilView.setTvText(binding.tvAmount, MoneyUtil.getMoneyToYuanString(redPacketBreak.fee) + "元");
                if (redPacketBreak.wallet != null) {
                    LogicMgr.Get(LogicMine.class).changeWallet(redPacketBreak.wallet);
                }
            }
        };
        LogicMgr.Get(LogicMine.class).AddListener(listener, RedPacket.class.getName() + tdOrder);
        // Removing the listener on dismiss keeps LogicMine from calling into this dialog's binding
        // after the dialog is gone.
        dialog.setOnDismissListener(d -> LogicMgr.Get(LogicMine.class).RemoveListener(listener));

        binding.btnOpen.setOnClickListener(v -> LogicMgr.Get(LogicMine.class).SendRedPacketBreak(tdOrder));
        binding.btnClose.setOnClickListener(v -> dialog.dismiss());
    }
}
