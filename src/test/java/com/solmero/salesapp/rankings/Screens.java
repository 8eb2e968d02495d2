package com.solmero.salesapp.rankings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.TestSupport;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import server.SalesServer;
import server.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Small lookups shared by the tests of this area: texts of views, laid-out recycler rows, and the
 * stand-in server's live data for tests that arrange it (and put it back).
 */
public final class Screens {

    private Screens() {
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The view of one adapter position, after laying the list out tall enough to hold every row.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The message dialog on screen, or null.
     */
    static AlertDialog openDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String dialogMessage() {
        return text(openDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /**
     * Presses the positive or negative button of the dialog on screen.
     */
    static void answerDialog(boolean positive) {
        AlertDialog dialog = openDialog();
        dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server's live data (the seed object it serves from).
     */
    public static State.Seed seed() {
        try {
            SalesServer server = TestSupport.server();
            Field state = SalesServer.class.getDeclaredField("state");
            state.setAccessible(true);
            Field data = State.class.getDeclaredField("d");
            data.setAccessible(true);
            return (State.Seed) data.get(state.get(server));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static State.Message message(long id) {
        for (State.Message message : seed().messages) {
            if (message.id == id) {
                return message;
            }
        }
        throw new AssertionError("no message " + id);
    }

    static State.Staff staff(long id) {
        for (State.Staff staff : seed().staff) {
            if (staff.id == id) {
                return staff;
            }
        }
        throw new AssertionError("no staff " + id);
    }
}
