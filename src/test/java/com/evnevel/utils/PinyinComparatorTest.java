/*
 * Signs in, befriends nine users through Host, opens MyContactsActivity and waits for its list to
 * match the expected order. rows finds the ListView in pull_refresh_view and writes each row's
 * letter header, when visible, followed by its name.
 */
package com.evnevel.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevel.Backend;
import com.evnevel.Host;
import com.evnevel.R;
import com.evnevel.activity.user.MyContactsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The contacts screen orders the friends the server lists by the pinyin of their names (or notes), "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {
    @Rule
    public final Backend backend = new Backend();


    /** The rows the list shows: each letter header, then the name. */
    private static String rows(Activity contacts) {
        ViewGroup pull = contacts.findViewById(R.id.pull_refresh_view);
        ListView list = null;
        // Stops at the first child that is a ListView; pull_refresh_view must hold one or the loop
        // never ends.
        for (int i = 0; list == null; i++) {
            list = pull.getChildAt(i) instanceof ListView ? (ListView) pull.getChildAt(i) : null;
        }
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView letter = row.findViewById(R.id.tv_contacts_name_s);
            // A letter header is visible only on the first row of its group, so each letter
            // appears once.
            rows.append(letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    .append(((TextView) row.findViewById(R.id.tv_contacts_name)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void friendsAreListedByPinyinWithOthersLast() throws Exception {
        Host.signIn("runner");
        for (String name : new String[]{"张伟", "_runner", "李娜", "bob", "1号跑者", "阿明", "zz", "李刚", "Alice"}) {
            // Only "zz" is given a note, "陈晨", and the list files it under C by that note rather
            // than by its name.
            Host.befriend(name, "zz".equals(name) ? "陈晨" : "");
        }
        Activity contacts = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyContactsActivity.class));
        String expected = "A Alice 阿明 B bob C 陈晨 L 李刚 李娜 Z 张伟 # 1号跑者 _runner";
        // Friends arrive from the server, so the test polls until the rows match before asserting.
        Host.await(() -> expected.equals(rows(contacts)));
        assertEquals(expected, rows(contacts));
    }
}
