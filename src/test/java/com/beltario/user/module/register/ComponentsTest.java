/*
 * Robolectric test of PropertyAuthorizedAdapter used directly on a list of room strings. It checks
 * how a row is filled, how a null entry treats a recycled row, and how count and item lookup
 * follow the caller's list after it is cleared.
 */
package com.beltario.user.module.register;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.beltario.user.module.register.adapter.PropertyAuthorizedAdapter;
import com.ralmelor.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** The parts nothing in the tree starts, used as a caller would. */
public class ComponentsTest {

    @Test
    public void rowsShowTheirStringAndANullEntryKeepsTheRecycledText() {
        // ArrayList allows the null entry and the later clear that the test relies on.
        List<String> rooms = new ArrayList<>(Arrays.asList("1栋101", null));
        PropertyAuthorizedAdapter adapter = new PropertyAuthorizedAdapter(RuntimeEnvironment.getApplication(), rooms);
        // A null convertView makes the adapter inflate a new row, which is then reused for
        // position 1.
        View row = adapter.getView(0, null, null);
        assertEquals("1栋101", ((TextView) row.findViewById(R.id.tv_property_name)).getText().toString());
        adapter.getView(1, row, null);
        // Binding the null entry into the reused row leaves the text it already had.
        assertEquals("1栋101", ((TextView) row.findViewById(R.id.tv_property_name)).getText().toString());
        // The adapter reads the same list object, so clearing it here drops the count to 0 without
        // a new adapter.
        rooms.clear();
        assertEquals(0, adapter.getCount());
        // Asking for an index on the empty list gives null here, not an exception.
        assertEquals(null, adapter.getItem(0));
    }
}
