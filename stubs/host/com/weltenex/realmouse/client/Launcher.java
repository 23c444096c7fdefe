// Stand-in for the phone's launcher, played by Robolectric: it opens StartActivity with the
// MAIN/LAUNCHER intent, as a tap on the app's icon does, and prints what the screen shows.
// Started by the README's start command; the test command does not run it.
package com.weltenex.realmouse.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        System.out.println("== " + activity.getString(R.string.application_name) + " ==");
        for (String row : rows(activity))
            System.out.println(row);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("-- dialog on top: " + shadowOf(dialog).getTitle() + ": " + message.getText() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    /** Each row as its title and badge: the info button's text, or [locked] for the lock icon. */
    static List<String> rows(StartActivity activity) {
        ListView list = activity.findViewById(R.id.manipulatorsList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView info = row.findViewById(R.id.info_button);
            String badge = info.getVisibility() == View.VISIBLE ? " [" + info.getText() + "]"
                    : row.findViewById(R.id.restrict_icon).getBackground() != null ? " [locked]" : "";
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + badge
                    + (list.getAdapter().isEnabled(i) ? "" : " (can't be tapped)"));
        }
        return rows;
    }
}
