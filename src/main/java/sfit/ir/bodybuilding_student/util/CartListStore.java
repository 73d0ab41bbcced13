package sfit.ir.bodybuilding_student.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;

/**
 * The ids of the products in the cart, kept in the app's SharedPreferences as a JSON array so that
 * the cart outlives the trip to the payment page. ProductCountStore keeps the quantities at the
 * same indexes.
 */
public class CartListStore {
    private final String key;

    public CartListStore() {
        this("cart_list");
    }

    CartListStore(String key) {
        this.key = key;
    }

    /**
     * The stored ids, or null if nothing was ever stored.
     */
    public ArrayList<String> getList(Context context) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    public void addItem(Context context, String item) {
        ArrayList<String> list = getList(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        save(context, list);
    }

    public void removeItem(Context context, int index) {
        ArrayList<String> list = getList(context);
        if (list != null) {
            list.remove(index);
            save(context, list);
        }
    }

    private void save(Context context, ArrayList<String> list) {
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }
}
