/*
 * Checks that devices added on a first start appear again on the next one. The first run adds two
 * devices through AcAddP2PDevice, then the client core is released before a second start. That
 * start from AcLogo must land on AcMain with rows for both devices. rowTexts flattens each list
 * row into its text so the names can be matched.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start logs in as the local user and opens AcMain on the devices of the local list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheLocalListDevices() throws Exception {
        // a first start, where the user adds two devices to the phone's local list
        AcMain first = (AcMain) Launcher.next(Robolectric.buildActivity(AcLogo.class).setup().get(), 10000);
        for (String name : new String[] {"Door", "Yard"}) {
            first.findViewById(R.id.btn_add).performClick();
            // The add button starts the add screen for a result; its intent is used to build that
            // screen.
            Intent it = shadowOf(first).getNextStartedActivityForResult().intent;
            AcAddP2PDevice add = Robolectric.buildActivity(AcAddP2PDevice.class, it).setup().get();
            ((EditText) add.findViewById(R.id.et_name)).setText(name);
            ((EditText) add.findViewById(R.id.et_id)).setText("CAM" + name);
            add.findViewById(R.id.btn_save).performClick();
            // Waits until saving finishes the add screen before the next device is added.
            Devices.idleUntil(add::isFinishing);
        }
        ClientCore.getInstance().RelaseClient();

        Activity logo = Robolectric.buildActivity(AcLogo.class).setup().get();
        Activity main = Launcher.next(logo, 10000);
        assertTrue(String.valueOf(main), main instanceof AcMain);
        // The logo screen must finish once it hands over to the main screen.
        assertTrue(logo.isFinishing());

        ListView list = (ListView) main.findViewById(R.id.lvLive);
        // Waits until the list holds at least two rows, then requires exactly two, in the order
        // Door, Yard.
        Devices.idleUntil(() -> rowTexts(list).size() >= 2);
        List<String> rows = rowTexts(list);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Door"));
        assertTrue(rows.toString(), rows.get(1).contains("Yard"));
    }

    static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty list; each row view is built fresh, with no recycled
        // view passed in.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(adapter.getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first, adding each TextView's text plus a space, so a row with
     * TextViews reading "Door" and "CAMDoor" gives "Door CAMDoor ".
     */
    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
