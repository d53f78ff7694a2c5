/*
 * Shows the user's wallet balance and a list of wallet records, and opens a detail dialog for a
 * tapped record. When the view is set up, and again each time the fragment is shown after being
 * hidden, it asks LogicMine for the wallet and for record page 0. The replies arrive in
 * walletListener, which UnitMineListener binds to this fragment; the listener writes the balance
 * and replaces the adapter's rows. A row tap reaches showDialog through the adapter's click
 * listener, and the cash button adds WalletTransferFragment into the same container.
 */
package com.ixtetec.ixtetec.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnevex.me.interfac.OnListClickListener;
import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.DialogWalletRecordDetailBinding;
import com.ixtetec.ixtetec.databinding.FragmentWalletIxtetecBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.utils.MoneyUtil;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.recyclerview.adapter.WalletRecordAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.List;

public class WalletFragment extends IxtetecFragment{
    private FragmentWalletIxtetecBinding dataBinding;
    private DialogWalletRecordDetailBinding dialogDataBinding;
    /**
     * Created together with dialogDataBinding on the first showDialog call and reused for every
     * later tap.
     */
    private Dialog dialog;
    public int page;
    /**
     * Created with the fragment and attached to the RecyclerView in onActivityCreated; row clicks
     * come back through _clickListItem.
     */
    private WalletRecordAdapter adapter = new WalletRecordAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dataBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_wallet_ixtetec, container, false);
        mView = dataBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so dataBinding is already inflated here.
        dataBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        dataBinding.rv.setAdapter(adapter);
        initListener();

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // For tourist and test users the cash button is hidden. INVISIBLE keeps its space in the
        // layout, so the rest of the layout does not shift.
        if(userData.userType == UserData.USER_TYPE_TOURIST || userData.userType == UserData.USER_TYPE_TEST){
            dataBinding.btnCash.setVisibility(View.INVISIBLE);
        }

        // initListener has already bound walletListener, so the replies to these two requests
        // reach it; 0 asks for the first record page.
        LogicMgr.Get(LogicMine.class).SendWallet();
        LogicMgr.Get(LogicMine.class).SendWalletRecord(0);
    }

    private void initListener(){
        dataBinding.ivBack.setOnClickListener((View v)->{
            goBack(false);
        });
        //提现按钮
        dataBinding.btnCash.setOnClickListener((View v)->{
            AddFragment(R.id.actmain_fragments, new WalletTransferFragment());
        });
        adapter.setOnListClickListener(_clickListItem);
        // Hooks walletListener into LogicMine's callbacks through UnitMineListener, tied to this
        // fragment.
        new UnitMineListener().bind(this, walletListener);
    }

    private LogicMine.Listener walletListener = new LogicMine.Listener() {
        @Override
        public void OnWallet(Wallet wallet, int result, String content){
            // A null wallet leaves the previous balance text in place. wallets is an integer
            // amount in hundredths of a yuan (the transfer screen treats 100 as one yuan),
            // formatted as yuan by MoneyUtil.
            if (wallet == null) return;
            UtilView.setTvText(dataBinding.tvBalance, MoneyUtil.getMoneyToYuanString(wallet.wallets));
        }

        @Override
        public void OnWalletRecord(List<WalletRecord> walletRecordDataList, int result, String content) {
            // Clearing first makes each reply replace the list. Every request here asks for page
            // 0, so appending would repeat rows on each refresh. result and content are not
            // inspected.
            adapter.clear();
            adapter.addData(walletRecordDataList);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Repeats the creation-time requests whenever this fragment becomes visible again after
        // being hidden, so the balance and records are reloaded.
        if(!hidden){ //显示
            LogicMgr.Get(LogicMine.class).SendWallet();
            LogicMgr.Get(LogicMine.class).SendWalletRecord(0);
        }
    }

    private OnListClickListener<WalletRecord> _clickListItem = (int what, WalletRecord model, View item, int position)->{
        // Only the CLICK_ROOT action (a row click) opens the detail dialog. Other action codes are ignored.
        if(what == WalletRecordAdapter.CLICK_ROOT){
            showDialog(model);
        }
    };

    private void showDialog(WalletRecord walletRecordData){
        // The dialog and its binding are built only on the first tap; later taps just call show()
        // on the same instance. The delete button closes it with cancel().
        if(dialog == null){
            dialogDataBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext() ), R.layout.dialog_wallet_record_detail, null, false);
            dialog = UtilDialog.showDialog(dialogDataBinding.getRoot()); //显示Dialog
            dialogDataBinding.btnDelete.setOnClickListener((View v)->{
                //点击取消按钮
                dialog.cancel();
            });
        }else{
            dialog.show();
        }

        // The fields are rewritten on every call, in both branches, so a reused dialog shows the
        // record just tapped and not the first one. The amount comes already formatted from
        // getFeeString, and the balance is converted from hundredths to yuan.
        UtilView.setTvText(dialogDataBinding.tvDesc, walletRecordData.desc);
        UtilView.setTvText(dialogDataBinding.tvType, "类型："+walletRecordData.getTypeString());
        UtilView.setTvText(dialogDataBinding.tvTime, "时间："+walletRecordData.getTimeString());
        UtilView.setTvText(dialogDataBinding.tvOrderNo, "交易单号："+walletRecordData.tdOrder);
        UtilView.setTvText(dialogDataBinding.tvAmount, walletRecordData.getFeeString());
        UtilView.setTvText(dialogDataBinding.tvBalance, "余额："+MoneyUtil.getMoneyToYuanString(walletRecordData.wallets));
    }

}
