package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.StateTestBase;

import org.junit.Test;

import server.StateApi;

/** Health share cards: the weight card made from the weight page's share button. */
public class StateShareTest extends StateTestBase {

    /** A weight of 68.0 kg shared: the weight card shows it, its BMI and body shape. */
    @Test
    public void weightShareCardShowsTheWeight() {
        loggedIn();
        FragmentState state = openState();
        tapCard(card(state, UIWeight.class));
        FragmentWeightMain page = waitShown(main, FragmentWeightMain.class);
        tap(page, R.id.weightmain_record);
        Dialog d = dialogWith(R.id.dialog_weight_edit);
        ((EditText) d.findViewById(R.id.dialog_weight_edit)).setText("68.0");
        tap(d.findViewById(R.id.dialogbottom_confirm));
        waitFor("the weight is kept", () -> serverRecords(StateApi.WEIGHTS).size() == 1);
        waitFor("the weight is shown", () -> "68.0".equals(text(page.getView(), R.id.weightmain_num)));

        // the share button of the page's head (its item 1)
        tap(page.getView().findViewById(R.id.weightmain_head).findViewById(1));
        FragmentStateShare share = waitShown(main, FragmentStateShare.class);
        View card = share.getView().findViewById(R.id.view_card_data_weight);
        waitFor("the weight card is shown", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("68.0", text(card, R.id.weight_num));
        // 68 kg at 170 cm: BMI 23.5, normal
        assertEquals(text(R.string.ixtetec_weight_bmi) + " 23.5", text(card, R.id.bmi_num));
        assertEquals(text(R.string.ixtetec_weight_tip2), text(card, R.id.bodyshape));
    }
}
