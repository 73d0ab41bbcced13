/*
 * Runs the store's user jobs through Robolectric against a StandIn server: before each test logIn
 * starts StandIn and marks user "1" as logged in through shared preferences, then each test builds
 * activities, waits for the server's replies with waitFor, and checks lists, totals, the two cart
 * stores and StandIn's tables. A click that starts a screen is followed by taking the captured
 * intent from shadowOf(...).getNextStartedActivity and building that screen from it, so each step
 * expects the click before it to have started exactly one screen. Tests that add orders or change
 * the user's row take them out again, mostly in finally blocks, so later tests see the seeded
 * data. The static helpers line, text and toast, and logIn, are also used by StoreRulesTest.
 */
package sfit.ir.bodybuilding_student.store;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import sfit.ir.bodybuilding_student.Pull;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.Wait;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.OrdersActivity;
import sfit.ir.bodybuilding_student.activities.PaySuccessfulActivity;
import sfit.ir.bodybuilding_student.activities.PaySuccessfulActivity2;
import sfit.ir.bodybuilding_student.activities.PaymentFailedActivity;
import sfit.ir.bodybuilding_student.activities.store.CartActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductsActivity;
import sfit.ir.bodybuilding_student.activities.store.StoreActivity;
import sfit.ir.bodybuilding_student.adapter.ProductAdapter;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandIn;
import standin.StandInRunner;

/** The store's jobs as a user runs them, against the server stand-in. */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StoreJobsTest {

    /**
     * The Robolectric application; shared preferences and both cart stores are read and written
     * through it, so the test and the screens see the same cart.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set anew by logIn before every test; tests reach tables, rows and column names through it.
     */
    private StandIn standIn;

    /**
     * Also called directly on a fresh instance by StoreRulesTest.openCart, so it must not depend
     * on test state. commit() writes synchronously, so activities built right after already read
     * the user as logged in with id "1", the users row the checkout tests look up.
     */
    @Before
    public void logIn() {
        standIn = StandIn.start();
        context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(R.string.shared_preference_logged_in), true)
                .putString(context.getString(R.string.key_user_mobile), "09121111111")
                .putString(context.getString(R.string.key_user_id), "1")
                .putString(context.getString(R.string.key_user_visibility), "visible").commit();
    }


    /** Clicks the entry of MainActivity that opens the given screen and starts that screen from the intent. */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        // The click must start the screen synchronously; getNextStartedActivity also removes the
        // intent, so a later call sees only screens started afterwards. If nothing was started,
        // the intent is null and the next line throws.
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of the app's own toast view (DialogHelper.showToast). */
    static String toast() {
        // Reads the app's custom toast layout by R.id.text rather than the toast's plain text;
        // returns null when no toast was shown yet, and otherwise the latest one, which may be
        // from an earlier step of the same test.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Picks "افزودن به سبد خرید" in a product card's menu. */
    static void addFromCardMenu(View card) {
        // The popup's item at index 1 is checked to be the add-to-cart entry before it is clicked,
        // so a reordered menu fails here instead of silently picking another action.
        card.findViewById(R.id.more).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("افزودن به سبد خرید", menu.getAdapter().getItem(1).toString());
        menu.performItemClick(null, 1, 1);
    }

    /**
     * Only attached children are read, that is rows laid out on screen; the h2000dp qualifier
     * keeps every row of these short lists attached. Each title is followed by '|', so two rows
     * give "A|B|" and an empty list gives "".
     */
    static String titles(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Takes the tab's fragment from TabPagerAdapter and its view, which is null until the pager
     * has created that fragment, so it is called only after the store screen is set up.
     */
    private static RecyclerView tab(StoreActivity store, int index) {
        ViewPager pager = store.findViewById(R.id.view_pager);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void storeTabsSortSearchAndAddToCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity store = open(main, R.id.btn_store, StoreActivity.class);
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        // Six tabs are expected, with the machines tab first; tab(store, 0) is that tab's list.
        assertEquals(6, tabs.getTabCount());
        assertEquals("دستگاه های بدنسازی", tabs.getTabAt(0).getText());
        RecyclerView machines = tab(store, 0);
        waitFor(() -> machines.getChildCount() == 2);
        assertEquals("تردمیل خانگی|دستگاه پرس سینه|", titles(machines));

        // Sorting by cheapest puts the press ahead of the treadmill; waitFor is needed because the
        // list is filled again from a server reply.
        shadowOf(store).clickMenuItem(R.id.action_cheapest);
        waitFor(() -> titles(machines).equals("دستگاه پرس سینه|تردمیل خانگی|"));
        // No discounted machine: the empty panel shows, and the next sort hides it again.
        View empty = ((View) machines.getParent().getParent()).findViewById(R.id.lyt_no_item);
        shadowOf(store).clickMenuItem(R.id.action_just_discount);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && machines.getChildCount() == 0);
        shadowOf(store).clickMenuItem(R.id.action_most_expensive);
        waitFor(() -> titles(machines).equals("تردمیل خانگی|دستگاه پرس سینه|"));
        // Checked after the wait, so the panel must be hidden again once the sorted list has rows.
        assertEquals(View.GONE, empty.getVisibility());

        Toolbar toolbar = store.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false the query filters as it is typed, narrowing the machines tab to the
        // one title containing the searched word.
        search.setQuery("پرس", false);
        waitFor(() -> titles(machines).equals("دستگاه پرس سینه|"));
        machines.getChildAt(0).performClick();
        Intent details = shadowOf(store).getNextStartedActivity();
        // The details intent carries the product id as a string; the press is id "1".
        assertEquals("1", details.getStringExtra(context.getString(R.string.key_product_id)));

        // Before any add the store returns null, not an empty list.
        assertNull(new CartListStore().getList(context));
        ProductDetailsActivity press = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
        assertEquals("دستگاه پرس سینه", ((TextView) press.findViewById(R.id.txt_product_name)).getText().toString());
        RecyclerView thumbnails = press.findViewById(R.id.recycler_view);
        // The press has two images; clicking the second thumbnail opens a dialog whose pager holds
        // both, and dismissing it leaves the details screen on top again.
        waitFor(() -> thumbnails.getChildCount() == 2);
        thumbnails.getChildAt(1).performClick();
        ViewPager gallery = ShadowDialog.getLatestDialog().findViewById(R.id.pager);
        assertEquals(2, gallery.getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // One tap on the quantity button raises the count from 1 to 2, which is why the count
        // store holds "2" for the press below.
        press.findViewById(R.id.fab_qty_add).performClick();
        press.findViewById(R.id.bt_add_to_cart).performClick();

        // The second product from the next tab (15% off), through its card's menu.
        RecyclerView supplies = tab(store, 1);
        waitFor(() -> supplies.getChildCount() == 2);
        // The card shows the discounted price: 15% off 950,000 is 807,500.
        assertEquals("807,500 تومان", ((TextView) supplies.getChildAt(1).findViewById(R.id.price)).getText().toString());
        addFromCardMenu(supplies.getChildAt(1));
        // Ids and counts are kept as two parallel lists in add order: the press ("1", count "2")
        // first, then the dumbbell ("3") added from the menu with count "1".
        assertEquals(Arrays.asList("1", "3"), new CartListStore().getList(context));
        assertEquals(Arrays.asList("2", "1"), new ProductCountStore().getList(context));
        // Clearing the query brings back both machines, with the treadmill first under the
        // most-expensive sort chosen earlier.
        search.setQuery("", false);
        waitFor(() -> machines.getChildCount() == 2);
        // The treadmill is out of stock: its card's menu refuses it, and its details screen has no add button.
        addFromCardMenu(machines.getChildAt(0));
        // Only the toast is checked here; the cart lists are checked again at the guest step and
        // still hold two entries.
        assertEquals("کالای مورد نظر فعلا موجود نمی باشد.", toast());
        machines.getChildAt(0).performClick();
        ProductDetailsActivity treadmill = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, treadmill.findViewById(R.id.bt_add_to_cart).getVisibility());

        // A guest is asked to log in instead.
        MainActivity.isLoggedIn = false;
        // MainActivity.isLoggedIn is a static flag the details screen reads when the add button is
        // pressed; it is set back to true at the end of this block.
        supplies.getChildAt(1).performClick();
        ProductDetailsActivity dumbbell = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals("با تخفیف 15 درصدی 807,500 تومان", ((TextView) dumbbell.findViewById(R.id.txt_price)).getText().toString());
        dumbbell.findViewById(R.id.bt_add_to_cart).performClick();
        // For a guest, adding opens a dialog instead of changing the cart; closing it starts
        // LoginActivity and the cart keeps its two entries.
        Dialog askLogin = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.no_register), ((TextView) askLogin.findViewById(R.id.content)).getText().toString());
        askLogin.findViewById(R.id.bt_close).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dumbbell).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new CartListStore().getList(context).size());
        MainActivity.isLoggedIn = true;

        // A category view opens its whole list.
        store.findViewById(R.id.sportswear).performClick();
        // The category screen receives the category's name as the "category" extra.
        Intent category = shadowOf(store).getNextStartedActivity();
        assertEquals("لباس های ورزشی", category.getStringExtra("category"));
        RecyclerView clothes = Robolectric.buildActivity(ProductsActivity.class, category).setup().get().findViewById(R.id.recycler_view);
        // ProductsActivity lists only that category, a single shirt here.
        waitFor(() -> titles(clothes).equals("تیشرت ورزشی|"));
    }

    /**
     * Guards a recycled card: raising the rope card's counter to 3 and then binding the same
     * holder to position 1 (the dumbbell) must reset the counter to 1 rather than carry the rope's
     * count over.
     */
    @Test
    public void aCardBoundToTheNextProductStartsAtOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView supplies = tab(open(main, R.id.btn_store, StoreActivity.class), 1);
        waitFor(() -> supplies.getChildCount() == 2);
        View rope = supplies.getChildAt(0);
        rope.findViewById(R.id.fab_qty_add).performClick();
        rope.findViewById(R.id.fab_qty_add).performClick();
        assertEquals("3", ((TextView) rope.findViewById(R.id.txt_number_of_product)).getText().toString());
        // Scrolled off, the card is bound to the dumbbell.
        ((ProductAdapter) supplies.getAdapter()).onBindViewHolder(supplies.getChildViewHolder(rope), 1);
        assertEquals("1", ((TextView) rope.findViewById(R.id.txt_number_of_product)).getText().toString());
    }

    /**
     * Shared with StoreRulesTest; fails with a cast error if the view is not a TextView.
     */
    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The sfit:// link the stand-in's payment page leads to, started as the manifest's filters resolve it. */
    static Activity followPaymentLink(Context context, String link) throws Exception {
        Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(link).build()).execute();
        assertEquals(302, page.code());
        return startLink(context, page.header("Location"));
    }

    @SuppressWarnings("unchecked")
    static Activity startLink(Context context, String uri) throws ClassNotFoundException {
        // Built like a browser's link click, ACTION_VIEW with the BROWSABLE category, so only
        // manifest filters that accept browser links match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity picks the activity whose intent filter matches the URI; a URI no filter
        // accepts gives null and the next line throws.
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        // Makes the intent explicit, so the built activity receives exactly the data the link
        // carried; the class is then loaded by the resolved name.
        view.setClassName(context, target.activityInfo.name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(target.activityInfo.name), view).setup().get();
    }

    @Test
    public void cartTotalsDeleteCheckoutAndFailedPayment() throws Exception {
        // Ids and counts are added in pairs so index i of both stores describes the same line:
        // press twice, dumbbell once.
        new CartListStore().addItem(context, "1");
        new ProductCountStore().addItem(context, "2");
        new CartListStore().addItem(context, "3");
        new ProductCountStore().addItem(context, "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, new Intent(main, CartActivity.class)).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        // Also waits for the state field, which is filled from the user's saved address in a
        // separate reply.
        waitFor(() -> lines.getChildCount() == 2 && text(cart, R.id.edt_state).equals("تهران"));
        assertEquals("دستگاه پرس سینه 2 عدد 25,000,000 تومان", line(lines, 0));
        assertEquals("دمبل ۱۰ کیلویی 1 عدد 807,500 تومان", line(lines, 1));
        // 25,000,000 for two presses plus 807,500 for the dumbbell plus 20,000 for the normal
        // post, which is selected from the start.
        assertEquals("25,827,500 تومان", text(cart, R.id.txt_total_price));
        cart.findViewById(R.id.chk_pishtaz).performClick();
        // Express post replaces the 20,000 with 45,000: 25,807,500 + 45,000 = 25,852,500.
        assertEquals("25,852,500 تومان", text(cart, R.id.txt_total_price));

        // The delete button opens an AlertDialog; the positive button confirms, and both stores
        // drop index 0 together.
        lines.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lines.getChildCount() == 1);
        assertEquals(Arrays.asList("3"), new CartListStore().getList(context));
        assertEquals(Arrays.asList("1"), new ProductCountStore().getList(context));
        // 807,500 + 20,000: deleting a line also puts shipping back to the normal post, as the
        // next assertion checks.
        assertEquals("827,500 تومان", text(cart, R.id.txt_total_price));
        assertTrue(((CheckBox) cart.findViewById(R.id.chk_normal)).isChecked());

        cart.findViewById(R.id.chk_pishtaz).performClick();
        ((TextView) cart.findViewById(R.id.edt_postal_code)).setText("1111111111");
        // The live users row is kept and its postal code saved, because checkout writes the typed
        // code into this row and the finally block must restore it.
        Map<String, String> user = standIn.row("users", "user_id", "1");
        String postalCode = user.get(standIn.key("user_postal_code"));
        // Checkout saves the address, posts the order and then opens the payment page in a browser
        // intent; the wait covers those replies.
        cart.findViewById(R.id.btn_payment).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent browser = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The newest product_orders row is the one this checkout added.
        Map<String, String> order = standIn.table("product_orders").get(standIn.table("product_orders").size() - 1);
        // The payment's id is the last path segment of the page URL opened in the browser.
        Map<String, String> payment = standIn.row("payments", "id", browser.getData().getLastPathSegment());
        try {
            assertEquals("1111111111", user.get(standIn.key("user_postal_code")));
            assertEquals("پرداخت نشده", order.get(standIn.key("user_payment_state")));
            assertEquals("پست پیشتاز", order.get(standIn.key("posting_method")));
            // Price is the dumbbell plus express post: 807,500 + 45,000 = 852,500.
            assertEquals("852500", order.get(standIn.key("price")));
            JSONObject item = new JSONArray(order.get(standIn.key("product_id"))).getJSONObject(0);
            assertEquals("3 1 807500", item.getString(standIn.key("product_id")) + " " + item.getString(standIn.key("number"))
                    + " " + item.getString(standIn.key("price")));
            // The payment row links back to the order, records ten times the order price (852500
            // becomes 8525000) and stays unpaid.
            assertEquals(order.get(standIn.key("order_id")) + " 8525000 unpaid", payment.get("order_id") + " "
                    + payment.get("price") + " " + payment.get("status"));

            // An unpaid payment's page redirects to the failed-payment link, which resolves to
            // PaymentFailedActivity.
            Activity failed = followPaymentLink(context, browser.getDataString());
            assertTrue(failed instanceof PaymentFailedActivity);
            failed.findViewById(R.id.btn_go_to_orders).performClick();
            assertEquals(OrdersActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the user's postal code, the order and the
            // payment are back to their seeded state for later tests.
            user.put(standIn.key("user_postal_code"), postalCode);
            standIn.table("product_orders").remove(order);
            standIn.table("payments").remove(payment);
        }
    }

    @Test
    public void ordersShowProgramAndProductOrdersWithDetails() throws Exception {
        // An unpaid order as checkout leaves it, newer than the seeded paid one.
        Map<String, String> unpaid = new LinkedHashMap<>();
        // Alternating column name and value; each name goes through standIn.key, so the row uses
        // the same keys as StandIn's own rows.
        String[] fields = {"order_id", "99", "user_id", "1", "order_date", "1403/03/01", "order_time", "9:5", "price", "852500",
                "posting_method", "پست پیشتاز", "product_id", "[{\"product_id\":\"3\",\"number\":\"1\",\"price\":\"807500\"}]",
                "user_payment_state", "پرداخت نشده", "post_status", "در انتظار پرداخت", "token", "null"};
        for (int i = 0; i < fields.length; i += 2) unpaid.put(standIn.key(fields[i]), fields[i + 1]);
        // Added last, so it is newer than the seeded paid order and is listed first below.
        standIn.table("product_orders").add(unpaid);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Each of the pager's two tabs loads its own list: program orders first, product
            // orders second.
            OrdersActivity orders = open(main, R.id.btn_orders, OrdersActivity.class);
            ViewPager pager = orders.findViewById(R.id.view_pager);
            RecyclerView programs = ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
            RecyclerView products = ((TabPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
            waitFor(() -> programs.getChildCount() == 2 && products.getChildCount() == 2);
            assertEquals("/مکملی 1403/02/10 با موفقیت پرداخت شده پرداخت از طریق موجودی حساب",
                    row(programs.getChildAt(0), R.id.type_of_order, R.id.txtDate, R.id.txt_order_status, R.id.txt_token));
            assertEquals("/تمرینی/غذایی افزایش حجم باشگاه 270,000 تومان A7F3C21", row(programs.getChildAt(1),
                    R.id.type_of_order, R.id.txt_goal, R.id.txt_exercise_place, R.id.txt_order_price, R.id.txt_token));
            // A token of "null" is shown as the no-tracking-number text, and the price is shown as
            // stored, without thousands separators.
            assertEquals("در انتظار پرداخت پست پیشتاز 852500 پرداخت نشده بدون شماره پیگیری", row(products.getChildAt(0),
                    R.id.txt_post_status, R.id.txt_posting_method, R.id.txt_order_price, R.id.txt_user_payment_status, R.id.txt_token));
            assertEquals("با موفقیت پرداخت شده 834512",
                    row(products.getChildAt(1), R.id.txt_user_payment_status, R.id.txt_token));

            // The details button opens a dialog that loads the order's items from the product_id
            // JSON, one dumbbell here.
            products.getChildAt(0).findViewById(R.id.btn_order_details).performClick();
            RecyclerView ordered = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            waitFor(() -> ordered.getChildCount() == 1);
            assertEquals("دمبل ۱۰ کیلویی 1 عدد 807,500 تومان", line(ordered, 0));
        } finally {
            // The inserted order is removed even if the screen fails, so other tests see only the
            // seeded rows.
            standIn.table("product_orders").remove(unpaid);
        }
    }

    @Test
    public void leavingTheOrdersBeforeTheirRepliesOrTheirReloadsIsQuiet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_orders).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is destroyed while its first replies are still pending.
        Wait.whileRepliesWait(() -> Robolectric.buildActivity(OrdersActivity.class, intent).setup().pause().stop().destroy());

        // Both tabs pulled, and the screen left within the three seconds before they reload.
        ActivityController<OrdersActivity> again = Robolectric.buildActivity(OrdersActivity.class, intent).setup();
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) again.get().findViewById(R.id.view_pager)).getAdapter();
        for (int i = 0; i < 2; i++) {
            RecyclerView list = tabs.getItem(i).getView().findViewById(R.id.recycler_view);
            // Both lists are loaded before each tab is pulled to refresh, so a reload is queued
            // for each.
            waitFor(() -> list.getChildCount() > 0);
            Pull.pull(tabs.getItem(i).getView().findViewById(R.id.swipe_refresh_layout));
        }
        again.pause().stop().destroy();
        // Idles the main looper for 3,100 ms, just past the three-second reload delay, so the
        // queued reloads run after the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /**
     * Joins the texts of the given views with single spaces, in the order given, for comparison as
     * one string.
     */
    static String row(View row, int... views) {
        StringBuilder text = new StringBuilder();
        for (int view : views) text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(view)).getText());
        return text.toString();
    }

    @Test
    public void paymentLinksOpenTheirResultScreensAndSuccessClearsTheCart() throws Exception {
        // One dumbbell line, so the test can tell whether a result screen clears the cart.
        new CartListStore().addItem(context, "3");
        new ProductCountStore().addItem(context, "1");
        Activity failed = startLink(context, "sfit://payment/failed");
        assertTrue(failed instanceof PaymentFailedActivity);
        assertTrue(text(failed, R.id.txt_result).startsWith("متاسفانه پرداخت شما با موفقیت انجام نشد"));
        Activity other = startLink(context, "sfit://payment/successful2");
        assertTrue(other instanceof PaySuccessfulActivity2);
        // The second success screen leaves the cart as it was: still one line.
        assertEquals(1, new CartListStore().getList(context).size());
        other.findViewById(R.id.btn_go_to_orders).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        // The pushes table's size before the successful payment, so the push it sends can be told
        // apart.
        int pushes = standIn.table("pushes").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity paid = startLink(context, "sfit://payment/successful");
        assertTrue(paid instanceof PaySuccessfulActivity);
        assertTrue(text(paid, R.id.txt_result).startsWith("پرداخت شما با موفقیت انجام شد"));
        // The successful payment empties both stores to size 0; they stay lists rather than
        // returning to null.
        assertEquals(0, new CartListStore().getList(context).size());
        assertEquals(0, new ProductCountStore().getList(context).size());
        // It tells the student's coach of the new order (the push stand-in keeps it); put the table back.
        waitFor(() -> standIn.table("pushes").size() > pushes);
        // Removes by index the first push added after the recorded size, putting the table back to
        // its earlier length.
        standIn.table("pushes").remove(pushes);
    }

    /**
     * Title, count text and price text joined with spaces; an out-of-stock line shows its
     * out-of-stock text in place of a price.
     */
    static String line(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.txt_number_of_product)).getText()
                + " " + ((TextView) row.findViewById(R.id.price)).getText();
    }
}
