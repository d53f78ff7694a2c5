/*
 * Shows a blocking dialog chosen by an integer code given to start(). start() puts the code into
 * the launch extras, and showDialog reads it back to pick the title, the message, the first
 * button's label and the first button's action for the four codes it handles. The second button
 * exits the app for every code. Code 11015 leads to a second dialog that offers the support phone
 * number, and code 11016 forwards to MainActivity.
 */
package com.ixtetec.ixtetec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class GlobalDialogActivity extends AppCompatActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
     * context, which Android otherwise refuses for an activity launch.
     */
    public static void start(Context context, int code) {
        Intent starter = new Intent(context, GlobalDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        starter.putExtras(bundle);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Resets the configuration to defaults on every lookup, so text uses the default font scale
     * whatever the system font-size setting is; SplashActivity has the same override.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.activity_global_dialog, null);
        final LinearLayout action1 = view.findViewById(R.id.ll_action_1);
        final LinearLayout action2 = view.findViewById(R.id.ll_action_2);
        final TextView tvAction1 = view.findViewById(R.id.tv_action_1);
        final TextView tvAction2 = view.findViewById(R.id.tv_action_2);
        final TextView titleText = view.findViewById(R.id.dialog_title);
        final TextView contentText = view.findViewById(R.id.dialog_content);
        // For a code other than the four below, the layout's own texts stay and the first button
        // gets no listener, so only the exit button acts.
        int code = getIntent().getExtras().getInt("code");
        if (code == 10005) {
            titleText.setText(getResources().getString(R.string.ixtetec_logout_force));
            contentText.setText(getResources().getString(R.string.ixtetec_logout_force2));
        } else if (code == 11010) {
            titleText.setText(getResources().getString(R.string.ixtetec_logout_expire));
            contentText.setText(getResources().getString(R.string.ixtetec_logout_expire2));
        } else if (code == 11015) {
            titleText.setText(getResources().getString(R.string.ixtetec_login_closure));
            contentText.setText(getResources().getString(R.string.ixtetec_login_closure2));
            tvAction1.setText(R.string.ixtetec_contact_server);
        } else if (code == 11016) {
            titleText.setText(getResources().getString(R.string.ixtetec_login_cancel));
            contentText.setText(getResources().getString(R.string.ixtetec_login_cancel2));
            tvAction1.setText(R.string.ixtetec_got_it);
        }
        builder.setView(view);

        // The dialog is created before the listeners are attached because each listener captures
        // this final reference to dismiss it.
        final AlertDialog dialog = builder.create();
        // Codes 10005 and 11010 share the same action: dismiss the dialog, then hand off to
        // AppUtils.initQuit.
        if (code == 10005 || code == 11010) {
            action1.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                    AppUtils.initQuit(GlobalDialogActivity.this);
                }
            });
        } else if (code == 11015) {
            action1.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                    showCallServerDialog();
                }
            });
        } else if (code == 11016) {
            action1.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                    jumpToMain();
                }
            });
        }
        // The second button is wired the same way for every code, including codes not handled
        // above.
        action2.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CrashApplication.exitApp(GlobalDialogActivity.this);
            }
        });
        dialog.show();
    }

    private void showCallServerDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The support number resource is shown as the dialog text and is also the number sent to
        // the dialer, so changing it changes both.
        DialogConfirm view = new DialogConfirm(this,null, getResources().getString(R.string.ixtetec_customer_service_call), getResources().getString(R.string.ixtetec_customer_service_tel), null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.ixtetec_customer_service_tel));
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void jumpToWel() {
        Intent intent = new Intent(this, WelActivity.class);
        startActivity(intent);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Passes MainActivity the flag "jumpToWel" and finishes this activity so that Back does not
     * return to the dialog.
     */
    public void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "jumpToWel");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

}
