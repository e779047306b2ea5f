package star.app.saxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.app.saxvideoplayer.app.MyApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    @Test
    public void startShowsEveryVideoUnderAllVideo() throws Exception {
        Videos.add("a", "one.mp4");
        Videos.add("b", "two.mp4");
        Videos.register();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertNotNull(MyApp.getInstance());
        assertEquals("All Video", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        assertEquals(Arrays.asList("one", "two"), rows(activity.findViewById(android.R.id.list)));
    }
}
