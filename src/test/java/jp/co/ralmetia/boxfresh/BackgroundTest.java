/*
 * Tests the background picker opened from the quiz page's background button. Tiles come from the
 * server's list and are ordered by use counts kept in shared preferences, and tapping one shares
 * the picture to a story app and counts that use. openBackgrounds waits for the list, then
 * measures and lays it out at a fixed width so its rows exist as children. tile reads back the Bk
 * object that each tile view carries as its tag. Native graphics mode lets the bitmaps hold real
 * pixels that can be compared.
 */
package jp.co.ralmetia.boxfresh;

import static jp.co.ralmetia.boxfresh.AnswerTest.busy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: backgrounds, from the quiz page's background button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest extends ServerTest {

    /** The main screen of a registered user, with its background page opened and laid out. */
    static ListView openBackgrounds(BaseActivity activity) throws Exception {
        // The background button is only clicked once the quiz page reports it is ready.
        idleUntil(() -> activity.bQuizOK);
        activity.findViewById(R.id.bkBtn).performClick();
        // The list view can exist before its adapter is set, so both are waited for.
        idleUntil(() -> activity.findViewById(R.id.bk_viewpager) != null
                && ((ListView) activity.findViewById(R.id.bk_viewpager)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.bk_viewpager);
        // The list is never laid out on its own in the test, so it is measured at exactly 720 wide
        // with an unspecified height (spec 0) and placed 3000 tall. That makes its rows real
        // children that getChildAt can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 3000);
        return list;
    }

    static Bk tile(ListView list, int row, int id) {
        // Each row view holds two tiles. The Bk comes from the tile view's tag, so the adapter
        // must set that tag for each tile.
        return (Bk) list.getChildAt(row).findViewById(id).getTag();
    }

    @Test
    public void servedBackgroundsAreShownAndATapSharesOneToAStoryAndCountsIt() throws Exception {
        signUp("ゆい");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        installStoryApp();
        ListView list = openBackgrounds(activity);

        assertEquals(3, list.getAdapter().getCount());
        Bk circle = tile(list, 0, R.id.bkr);
        assertEquals("bk_circle.png", circle.name);
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.bkr)).getDrawable()).getBitmap();
        // The same pixel is checked on screen here and in the shared PNG below, which shows the
        // shared file is the picture that was displayed.
        assertEquals(0xFFFDA257, shown.getPixel(90, 160));

        list.getChildAt(0).findViewById(R.id.bkr).performClick();
        Intent story = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(STORY, story.getAction());
        byte[] png = read(activity.getContentResolver().openInputStream(story.getData()));
        Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(0xFFFDA257, shared.getPixel(90, 160));
        // Each tap adds one to a per-background counter whose key is the prefix followed by the
        // background's bid.
        assertEquals(1, prefs("BkData").getInt("BF#BK_" + circle.bid, 0));
    }

    @Test
    public void storedUseCountsOrderTheTilesAndAnOddCountLeavesTheLastRightSlotEmpty() throws Exception {
        signUp("そら");
        // Counts of 5 and 2 are stored before the screen opens; they decide the order below.
        prefs("BkData").edit().putInt("BF#BK_3", 5).putInt("BF#BK_2", 2).commit();
        ListView list = openBackgrounds(Robolectric.buildActivity(BaseActivity.class).setup().get());

        // The default tile comes first in the left slot, then the counted tiles from the highest
        // count down, then the uncounted ones.
        assertEquals(true, tile(list, 0, R.id.bkl).isDefault());
        assertEquals("bk_square.png", tile(list, 0, R.id.bkr).name);
        assertEquals("bk_diamond.png", tile(list, 1, R.id.bkl).name);
        assertEquals("bk_circle.png", tile(list, 1, R.id.bkr).name);
        assertEquals("bk_triangle.png", tile(list, 2, R.id.bkl).name);
        // Five tiles fill two rows and half a third, so the third row's right tile is GONE rather
        // than left blank.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.bkr).getVisibility());
    }

    @Test
    public void aBuiltInPosterComesFromTheAppAnImageThatCannotBeHadIsLeftOutAndNoneLeavesAnEmptyPage() throws Exception {
        signUp("ゆい");
        // The list has a name the app supplies itself, a name with no image to fetch, and an
        // ordinary image.
        server.replies.put("bklink", "{\"status\":\"ok\",\"list\":[{\"id\":\"1\",\"name\":\"boxfresh_poster1_8.jpg\"},"
                + "{\"id\":\"2\",\"name\":\"gone.png\"},{\"id\":\"3\",\"name\":\"bk_circle.png\"}]}");
        ListView list = openBackgrounds(Robolectric.buildActivity(BaseActivity.class).setup().get());

        // The default tile, the poster and the circle make three tiles, which fill 2 rows; the
        // unreachable image is dropped.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("boxfresh_poster1_8.jpg", tile(list, 0, R.id.bkr).name);
        assertEquals("bk_circle.png", tile(list, 1, R.id.bkl).name);
        assertFalse(busy());

        server.replies.put("bklink", "{\"status\":\"ok\",\"list\":[]}");
        // An empty server list gives 0 rows, not a row with only the default tile, and the
        // progress dialog still closes.
        assertEquals(0, openBackgrounds(Robolectric.buildActivity(BaseActivity.class).setup().get()).getAdapter().getCount());
        assertFalse(busy());
    }
}
