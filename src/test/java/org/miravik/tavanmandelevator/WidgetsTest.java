/*
 * Checks three widgets on a MessagesActivity host: the loading dialog the activity shows, the
 * review dialog's callback, and the checklist row. The review callback writes its arguments into a
 * three-slot array, so the lambda can hand them back to the test.
 */
package org.miravik.tavanmandelevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.MessagesActivity;
import org.miravik.tavanmandelevator.widgets.AVLoadingIndicatorDialog;
import org.miravik.tavanmandelevator.widgets.CheckListItems;
import org.miravik.tavanmandelevator.widgets.ReviewDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog, the review dialog and the checklist row. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTest {

    @Test
    public void loadingReviewAndChecklistWidgets() {
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();

        // The dialog shows the given text as its message.
        screen.showLoadingDialog("در حال ارسال");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AVLoadingIndicatorDialog && loading.isShowing());
        TextView message = loading.findViewById(R.id.message);
        assertEquals("در حال ارسال", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // An empty message hides the same message view instead of showing a blank line.
        screen.showLoadingDialog("");
        assertEquals(View.GONE, message.getVisibility());
        screen.dismissLoadingDialog();
        assertFalse(loading.isShowing());

        // Slots for the callback's id, rating and comment; they stay null until the callback runs.
        Object[] got = new Object[3];
        ReviewDialog review = new ReviewDialog(screen, 1002, "ماهانه", (id, rate, text) -> {
            got[0] = id;
            got[1] = rate;
            got[2] = text;
        });
        review.show();
        assertEquals("نظر شما درباره سرویس ماهانه", ((TextView) review.findViewById(R.id.txtTourDescription)).getText().toString());
        review.findViewById(R.id.btnDialogOk).performClick();
        assertNull(got[0]);   // no stars: no call
        ((RatingBar) review.findViewById(R.id.ratingReview)).setRating(2.5f);
        ((EditText) review.findViewById(R.id.edtComment)).setText("دیر آمد");
        review.findViewById(R.id.btnDialogOk).performClick();
        assertEquals(1002, got[0]);
        // A rating of 2.5 reaches the callback as 3, so the stars are rounded before the call.
        assertEquals(3, got[1]);
        assertEquals("دیر آمد", got[2]);

        CheckListItems item = new CheckListItems(screen);
        CheckBox ok = item.findViewById(R.id.chkStatusOk), fault = item.findViewById(R.id.chkStatusFault);
        // setStatus(true) checks the ok box and clears the fault box; setStatus(false) does the
        // reverse.
        item.setStatus(true);
        assertTrue(ok.isChecked() && !fault.isChecked());
        item.setStatus(false);
        assertTrue(!ok.isChecked() && fault.isChecked());
        item.setContent("بررسی ترمز موتور");
        item.setDescription("لنت ساییده");
        assertEquals("بررسی ترمز موتور", ((TextView) item.findViewById(R.id.txtCheckListContent)).getText().toString());
        // The row is attached to the window first, because a view with no window is never reported
        // as shown.
        screen.addContentView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        assertTrue(ok.isShown() && fault.isShown() && item.findViewById(R.id.txtCheckListDescription).isShown());
    }
}
