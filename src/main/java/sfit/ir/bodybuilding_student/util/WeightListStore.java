package sfit.ir.bodybuilding_student.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;

/**
 * The chart's weights, in the order they were added, kept as one JSON array of strings in the app's
 * SharedPreferences. getList is null until the first item is added, and an empty list once all are removed.
 */
public class WeightListStore {

    private final String key;

    public WeightListStore() {
        this("weight_list");
    }

    WeightListStore(String key) {
        this.key = key;
    }

    public ArrayList<String> getList(Context context) {
        String json = prefs(context).getString(key, null);
        if (json == null) return null;
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void addItem(Context context, String item) {
        ArrayList<String> list = getList(context);
        if (list == null) list = new ArrayList<>();
        list.add(item);
        save(context, list);
    }

    /**
     * Removes the first item equal to value.
     */
    public void removeItem(Context context, String value) {
        ArrayList<String> list = getList(context);
        if (list == null) return;
        list.remove(value);
        save(context, list);
    }

    private void save(Context context, ArrayList<String> list) {
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }
}
