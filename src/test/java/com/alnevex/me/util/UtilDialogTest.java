/*
 * Robolectric tests that open each UtilDialog list dialog and popup on a freshly set-up
 * AppCompatActivity. Each test taps a row or button the way a user would, then checks what the
 * callback received and whether the window closed. Every callback appends to results, which is new
 * for each test instance. The helpers build row models, fire ListView item clicks, and lay out
 * popup content by hand, since a RecyclerView makes no children until it is measured and laid out.
 */
package com.alnevex.me.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.R;
import com.alnevex.me.model.DialogEditParam;
import com.alnevex.me.model.DialogParam;
import com.alnevex.me.model.ListDialogModel;
import com.alnevex.me.model.PopupParam;
import com.alnevex.me.model.PopupRecyclerParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** The kit's list dialogs and popups, built and tapped; their callbacks get the chosen item. */
@RunWith(RobolectricTestRunner.class)
public class UtilDialogTest {
    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void host() {
        // setup() drives the activity through create, start and resume, so it has a window that
        // dialogs and popups can attach to.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A list dialog reports the tapped row and closes. */
    @Test
    public void listDialogReportsTheTappedRow() {
        // The callback receives the row index as an Integer, so results is compared with a list of
        // Integer.
        AlertDialog dialog = UtilDialog.showRadioListDialog(activity, new String[]{"5 km", "10 km", "Half marathon"}, results::add);
        assertTrue(dialog.isShowing());
        ListView lv = dialog.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        tapRow(lv, 2);
        assertEquals(Arrays.asList(2), results);
        assertFalse(dialog.isShowing());
    }

    /** A bottom radio popup without OK button reports the tapped row at once and closes. */
    @Test
    public void radioPopupReportsTheChosenRow() {
        PopupRecyclerParam param = new PopupRecyclerParam();
        param.isShowSureTop = false;
        PopupWindow popup = UtilDialog.showRadioPopup(activity, "Distance", rows("5 km", "10 km", "21 km"), new PopupParam(), param, results::add);
        assertTrue(popup.isShowing());
        RecyclerView rv = laidOut(popup).findViewById(R.id.rv_dialog_check_lib);
        // Exactly three rows; the check popup below appends an extra all row.
        assertEquals(3, rv.getChildCount());

        rv.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), results);
        assertFalse(popup.isShowing());
    }

    /** Radio dialog: left button is 0, right is 1; the dialog is closed before the callback runs. */
    @Test
    public void radioDialogButtons() {
        for (int id : new int[]{R.id.btn_left, R.id.btn_right}) {
            final AlertDialog[] dialog = new AlertDialog[1];
            // The one-element array lets the lambda reach the dialog, which is only assigned after
            // showRadioDialog returns.
            dialog[0] = UtilDialog.showRadioDialog(activity, new DialogParam("Delete the record?", new String[]{"Delete", "Keep"}),
                    position -> results.add(position + (dialog[0].isShowing() ? " open" : " closed")));
            dialog[0].findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("0 closed", "1 closed"), results);
    }

    /** Edit dialog: the listener gets the text; answering true keeps the dialog open (input refused). */
    @Test
    public void editDialogKeepsOpenWhileRefused() {
        UtilDialog.showEditDialog(activity, "Name", "your name", new DialogEditParam(), text -> {
            results.add(text);
            // Returning true for empty text is how the listener refuses input, and the dialog then
            // stays open.
            return text.isEmpty();
        });
        // The dialog is fetched from Robolectric's record of the most recently shown dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.et_content);
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue("empty input: still open", dialog.isShowing());
        edit.setText("Runner");
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals(Arrays.asList("", "Runner"), results);
        assertFalse(dialog.isShowing());
    }

    /** Check popup: a last row "全部" checks every row; OK reports the checked rows without it, then closes. */
    @Test
    public void checkPopupAllRow() {
        PopupWindow popup = UtilDialog.showCheckPopup(activity, "Days", rows("Mon", "Wed", "Fri"), new PopupParam(), new PopupRecyclerParam(),
                checked -> results.add(new LinkedList<>(checked)));
        View root = laidOut(popup);
        RecyclerView rv = root.findViewById(R.id.rv_dialog_check_lib);
        // Four children: the three days plus the appended all row.
        assertEquals(4, rv.getChildCount());

        rv.getChildAt(1).performClick();
        root.findViewById(R.id.btn_ok_top).performClick();
        // Only Wed, at index 1, was checked, so it is reported alone.
        assertEquals(Arrays.asList(1), results.get(0));
        assertFalse(popup.isShowing());

        // A second popup is opened so the all row is tested from an unchecked start.
        results.clear();
        popup = UtilDialog.showCheckPopup(activity, "Days", rows("Mon", "Wed", "Fri"), new PopupParam(), new PopupRecyclerParam(),
                checked -> results.add(new LinkedList<>(checked)));
        root = laidOut(popup);
        rv = root.findViewById(R.id.rv_dialog_check_lib);
        rv.getChildAt(3).performClick();
        root.findViewById(R.id.btn_ok_top).performClick();
        // Checking only the all row yields all three day indices, and the all row's own index 3 is
        // left out.
        assertEquals(Arrays.asList(0, 1, 2), results.get(0));
    }

    /** The dialog fragment list reports the tapped item's index and closes. */
    @Test
    public void dialogFragmentList() {
        UtilDialog.showRadioFragment(activity, "Sex", new String[]{"Male", "Female"}, (d, which) -> results.add(which));
        // Idling the main looper runs the posted work that shows the fragment's dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapRow(dialog.getListView(), 1);
        // Idle again so the dismissal caused by the click finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), results);
        assertFalse(dialog.isShowing());
    }

    /**
     * Each model gets only its text; other fields keep their defaults.
     */
    private static List<ListDialogModel> rows(String... texts) {
        List<ListDialogModel> list = new ArrayList<>();
        for (String t : texts) {
            ListDialogModel m = new ListDialogModel();
            m.text = t;
            list.add(m);
        }
        return list;
    }

    private static void tapRow(ListView lv, int position) {
        // Gets the row view from the adapter and fires the ListView item click with it, which
        // calls the OnItemClickListener without the list ever being drawn.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    /** The popup's content laid out at the screen's width, so its list makes its rows. */
    private View laidOut(PopupWindow popup) {
        // Runs pending main-thread work first, so the popup content is in place.
        shadowOf(Looper.getMainLooper()).idle();
        View root = popup.getContentView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The width is exact and the height at most the screen, like a full-width popup. That lets
        // the RecyclerView lay out enough rows for getChildAt to reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, w, root.getMeasuredHeight());
        return root;
    }
}
