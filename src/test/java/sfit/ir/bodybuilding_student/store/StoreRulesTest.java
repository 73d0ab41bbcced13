/*
 * Checks the cart rules through the cart and details screens: totals leave out-of-stock lines and
 * follow the shipping choice, the id and count stores stay paired on removal, a second add is
 * refused, checkout stops on a missing address field or a hidden payment account, and the address
 * button saves without ordering. openCart sets every cart test up the same way, starting StandIn,
 * logging in through StoreJobsTest.logIn, seeding both stores in pairs, building MainActivity and
 * CartActivity, and waiting for their replies. Tests that change StandIn rows or static flags set
 * them back. The last test binds OrderAdapter rows directly to check that a reused row shows the
 * right plan.
 */
package sfit.ir.bodybuilding_student.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.store.StoreJobsTest.line;
import static sfit.ir.bodybuilding_student.store.StoreJobsTest.text;
import static sfit.ir.bodybuilding_student.store.StoreJobsTest.toast;
import static sfit.ir.bodybuilding_student.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.OrdersActivity;
import sfit.ir.bodybuilding_student.adapter.OrderAdapter;
import sfit.ir.bodybuilding_student.model.Order;
import sfit.ir.bodybuilding_student.activities.store.CartActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;
import standin.StandIn;
import standin.StandInRunner;

/** The rules the store's jobs rest on: the cart's totals, the two cart stores, and checkout's refusals. */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StoreRulesTest {

    /**
     * Shared by the two stores and by the screens, so what the test writes is what the cart reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final CartListStore ids = new CartListStore();
    private final ProductCountStore counts = new ProductCountStore();

    /**
     * Arguments alternate product id and count, so "2", "1", "4", "3" is one treadmill and three
     * ropes; an odd count of arguments fails with an index error.
     */
    private CartActivity openCart(String... idsAndCounts) throws Exception {
        StandIn.start();
        new StoreJobsTest().logIn();
        for (int i = 0; i < idsAndCounts.length; i += 2) {
            ids.addItem(context, idsAndCounts[i]);
            counts.addItem(context, idsAndCounts[i + 1]);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity refreshes the user's details from the server; wait for them, as they set its statics again.
        waitFor(() -> context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE)
                .contains(context.getString(R.string.key_user_name)));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, new Intent(context, CartActivity.class)).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        // With no lines there is no address to wait for, so the state field is only required when
        // the cart has lines.
        waitFor(() -> lines.getChildCount() == idsAndCounts.length / 2 && (lines.getChildCount() == 0 || !text(cart, R.id.edt_state).isEmpty()));
        return cart;
    }

    @Test
    public void totalLeavesOutOfStockLinesOutAndFollowsTheShippingChoice() throws Exception {
        CartActivity cart = openCart("2", "1", "4", "3");
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        // The treadmill is out of stock, so its line shows no price.
        assertEquals("تردمیل خانگی 1 عدد ناموجود", line(lines, 0));
        assertEquals("طناب ورزشی 3 عدد 540,000 تومان", line(lines, 1));
        // A discount of "0" is no discount; the normal post (20,000) is in the total from the start.
        assertEquals("560,000 تومان", text(cart, R.id.txt_total_price));
        cart.findViewById(R.id.chk_pishtaz).performClick();
        // Express post takes the place of the normal post: 540,000 + 45,000 = 585,000; switching
        // back returns to 560,000.
        assertEquals("585,000 تومان", text(cart, R.id.txt_total_price));
        cart.findViewById(R.id.chk_normal).performClick();
        assertEquals("560,000 تومان", text(cart, R.id.txt_total_price));
    }

    @Test
    public void storesKeepIdsAndCountsPairedAndRefuseASecondAdd() throws Exception {
        // Nothing has been added yet, so the id store returns null.
        assertNull(ids.getList(context));
        CartActivity empty = openCart();
        // An empty cart shows the no-item panel and hides the layout with the total and checkout.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_no_item).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.linearLayout).getVisibility());

        CartActivity cart = openCart("1", "2", "3", "1", "4", "5");
        cart.onItemRemoved(1);
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals(Arrays.asList("1", "4"), ids.getList(context));
        assertEquals(Arrays.asList("2", "5"), counts.getList(context));
        assertEquals("طناب ورزشی 5 عدد 900,000 تومان", line(lines, 1));

        // A product already in the cart is not added again, and its count stays.
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        // Alternating extra name and value, as the list screen would pass the rope; the names go
        // through StandIn's key mapping.
        String[] extras = {"product_id", "4", "product_name", "طناب ورزشی", "price", "180000", "discount", "0", "viewed", "60",
                "liked", "9", "inventory", "50", "review", "null", "attributes", "null", "product_description", "null"};
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(StandIn.start().key(extras[i]), extras[i + 1]);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The quantity is raised before the add, so the unchanged count list shows the refused add
        // wrote nothing.
        details.findViewById(R.id.fab_qty_add).performClick();
        details.findViewById(R.id.bt_add_to_cart).performClick();
        assertEquals("شما قبلا این محصول را به سبد خرید خود اضافه کرده اید", toast());
        assertEquals(Arrays.asList("2", "5"), counts.getList(context));
    }

    @Test
    public void checkoutNeedsTheWholeAddressAndAVisibleAccount() throws Exception {
        CartActivity cart = openCart("4", "1");
        // Orders are counted first, so the refused checkout can be shown to add none.
        int orders = StandIn.start().table("product_orders").size();
        ((TextView) cart.findViewById(R.id.edt_city)).setText("");
        cart.findViewById(R.id.btn_payment).performClick();
        // An empty city stops checkout at the field with an error, before any request.
        assertEquals("لطفا شهر خود را وارد کنید", ((TextView) cart.findViewById(R.id.edt_city)).getError().toString());

        ((TextView) cart.findViewById(R.id.edt_city)).setText("تهران");
        // MainActivity.paymentVisibility is a static flag checkout reads; "invisible" makes it
        // refuse with a toast, add no order and start no browser. It is set back to "visible" at
        // the end.
        MainActivity.paymentVisibility = "invisible";
        cart.findViewById(R.id.btn_payment).performClick();
        waitFor(() -> "موجودی حساب شما کافی نیست".equals(toast()));
        assertEquals(orders, StandIn.start().table("product_orders").size());
        assertTrue(org.robolectric.Shadows.shadowOf(cart).peekNextStartedActivity() == null);
        MainActivity.paymentVisibility = "visible";
    }

    @Test
    public void theAddressButtonOnlySavesTheAddressAndAnOrderHoldsWhatItsTotalCounts() throws Exception {
        // The same cart as the totals test: an out-of-stock treadmill and three ropes, totalling
        // 560,000 with the normal post.
        CartActivity cart = openCart("2", "1", "4", "3");
        StandIn standIn = StandIn.start();
        int orders = standIn.table("product_orders").size();
        Map<String, String> user = standIn.row("users", "user_id", "1");
        String postalCode = user.get(standIn.key("user_postal_code"));
        try {
            ((TextView) cart.findViewById(R.id.edt_postal_code)).setText("2222222222");
            // The address button writes the typed postal code into the user's row but adds no
            // order and starts no screen, as the next assertions show.
            cart.findViewById(R.id.btn_update_address).performClick();
            waitFor(() -> "با موفقیت انجام شد".equals(toast()));
            assertEquals("2222222222", user.get(standIn.key("user_postal_code")));
            assertEquals(orders, standIn.table("product_orders").size());
            assertNull(shadowOf(cart).peekNextStartedActivity());

            // The out-of-stock treadmill is in neither the total nor the order.
            cart.findViewById(R.id.btn_payment).performClick();
            waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
            // The first row added after the recorded size is this checkout's order.
            Map<String, String> order = standIn.table("product_orders").get(orders);
            JSONArray items = new JSONArray(order.get(standIn.key("product_id")));
            // Only the rope is in the order: one item, product "4", count 3, and a price of 3 ×
            // 180,000 + 20,000 = 560,000.
            assertEquals("1 4 3 560000", items.length() + " " + items.getJSONObject(0).getString(standIn.key("product_id")) + " "
                    + items.getJSONObject(0).getString(standIn.key("number")) + " " + order.get(standIn.key("price")));
        } finally {
            user.put(standIn.key("user_postal_code"), postalCode);
            while (standIn.table("product_orders").size() > orders) standIn.table("product_orders").remove(orders);
            Intent browser = shadowOf(cart).getNextStartedActivity();
            if (browser != null) standIn.table("payments").remove(standIn.row("payments", "id", browser.getData().getLastPathSegment()));
        }
    }

    /**
     * Sets the same flag for exercise, food and supplement, so "no" builds a row with no plan and
     * "yes" one with all three plans.
     */
    private static Order order(String plans) {
        Order order = new Order();
        order.setExercise(plans);
        order.setFood(plans);
        order.setSupplement(plans);
        order.setGoal("fitness");
        order.setExercisePlace("gym");
        order.setDescription("null");
        order.setPrice("80000");
        order.setOrderDate("1403/02/10");
        order.setPaymentState("paid");
        order.setToken("1");
        return order;
    }

    /**
     * The same holder is bound first to the "no" order, which hides the goal layout, and then to
     * the "yes" order, which must show the goal layout and the figure button again and join the
     * three plan names in typeOfOrder.
     */
    @Test
    public void aProgramOrderRowShowsItsPlanAfterTheRowShowedADonation() {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        OrderAdapter adapter = new OrderAdapter(screen, new ArrayList<>(Arrays.asList(order("no"), order("yes"))));
        OrderAdapter.OrderViewHolder row = adapter.createOrderViewHolder(new FrameLayout(screen), 0);
        adapter.bindOrder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.lyt_goal).getVisibility());
        adapter.bindOrder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lyt_goal).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btn_see_figure_image).getVisibility());
        assertEquals("/تمرینی/غذایی/مکملی", row.typeOfOrder.getText().toString());
    }
}
