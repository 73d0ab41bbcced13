package sfit.ir.bodybuilding_student.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductsActivity;
import sfit.ir.bodybuilding_student.activities.store.StoreActivity;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;
import standin.StandIn;
import standin.StandInRunner;

/** The store's jobs (J12-J14, J26) as a user runs them, against the server stand-in. */
@RunWith(StandInRunner.class)
public class StoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandIn standIn;

    @Before
    public void logIn() {
        standIn = StandIn.start();
        context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(R.string.shared_preference_logged_in), true)
                .putString(context.getString(R.string.key_user_mobile), "09121111111")
                .putString(context.getString(R.string.key_user_id), "1")
                .putString(context.getString(R.string.key_user_visibility), "visible").commit();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks the entry of MainActivity that opens the given screen and starts that screen from the intent. */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String titles(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        }
        return text.toString();
    }

    private static RecyclerView tab(StoreActivity store, int index) {
        ViewPager pager = store.findViewById(R.id.view_pager);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void storeTabsSortSearchAndAddToCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity store = open(main, R.id.btn_store, StoreActivity.class);
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("دستگاه های بدنسازی", tabs.getTabAt(0).getText());
        RecyclerView machines = tab(store, 0);
        waitFor(() -> machines.getChildCount() == 2);
        assertEquals("تردمیل خانگی|دستگاه پرس سینه|", titles(machines));

        shadowOf(store).clickMenuItem(R.id.action_cheapest);
        waitFor(() -> titles(machines).equals("دستگاه پرس سینه|تردمیل خانگی|"));
        shadowOf(store).clickMenuItem(R.id.action_most_expensive);
        waitFor(() -> titles(machines).equals("تردمیل خانگی|دستگاه پرس سینه|"));

        Toolbar toolbar = store.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("پرس", false);
        waitFor(() -> titles(machines).equals("دستگاه پرس سینه|"));
        machines.getChildAt(0).performClick();
        Intent details = shadowOf(store).getNextStartedActivity();
        assertEquals("1", details.getStringExtra(context.getString(R.string.key_product_id)));

        assertNull(new CartListStore().getList(context));
        ProductDetailsActivity press = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
        assertEquals("دستگاه پرس سینه", ((TextView) press.findViewById(R.id.txt_product_name)).getText().toString());
        press.findViewById(R.id.fab_qty_add).performClick();
        press.findViewById(R.id.bt_add_to_cart).performClick();

        // The second product from the next tab (15% off); the treadmill is out of stock: no add button.
        RecyclerView supplies = tab(store, 1);
        waitFor(() -> supplies.getChildCount() == 2);
        supplies.getChildAt(1).performClick();
        ProductDetailsActivity dumbbell = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("با تخفیف 15 درصدی 807,500 تومان", ((TextView) dumbbell.findViewById(R.id.txt_price)).getText().toString());
        dumbbell.findViewById(R.id.bt_add_to_cart).performClick();
        assertEquals(Arrays.asList("1", "3"), new CartListStore().getList(context));
        assertEquals(Arrays.asList("2", "1"), new ProductCountStore().getList(context));
        search.setQuery("", false);
        waitFor(() -> machines.getChildCount() == 2);
        machines.getChildAt(0).performClick();
        ProductDetailsActivity treadmill = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, treadmill.findViewById(R.id.bt_add_to_cart).getVisibility());

        // A guest is asked to log in instead.
        MainActivity.isLoggedIn = false;
        dumbbell.findViewById(R.id.bt_add_to_cart).performClick();
        android.app.Dialog askLogin = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.no_register), ((TextView) askLogin.findViewById(R.id.content)).getText().toString());
        askLogin.findViewById(R.id.bt_close).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dumbbell).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new CartListStore().getList(context).size());

        // A category view opens its whole list.
        store.findViewById(R.id.sportswear).performClick();
        Intent category = shadowOf(store).getNextStartedActivity();
        assertEquals("لباس های ورزشی", category.getStringExtra("category"));
        RecyclerView clothes = Robolectric.buildActivity(ProductsActivity.class, category).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> titles(clothes).equals("تیشرت ورزشی|"));
    }
}
