/*
 * Each call reads the whole id list from preferences, changes it in memory and writes it back, so
 * nothing is cached between calls. The key chosen at construction selects the list, letting
 * subclasses keep another id list in the same preferences file.
 */
package sfit.ir.bodybuilding_student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;

/**
 * The ids of the bookmarked posts, kept on this device in the app's SharedPreferences as a JSON
 * array. util.FavoriteListStore reads the same list for the bookmarks screen.
 */
public class FavoritePostStore {
    private final String key;

    public FavoritePostStore() {
        this("favorite_posts");
    }

    /**
     * Package-private so subclasses such as FavoriteLikeStore can supply their own key.
     */
    FavoritePostStore(String key) {
        this.key = key;
    }

    /**
     * Null until the first id is added.
     */
    public List<String> getFavorites(Context context) {
        String saved = preferences(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // With malformed JSON, the ids parsed so far are returned, possibly none, rather than
            // null.
            e.printStackTrace();
        }
        return ids;
    }

    public void addFavorite(Context context, String id) {
        List<String> ids = getFavorites(context);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        // Adding an id already present leaves the list unchanged.
        if (!ids.contains(id)) {
            ids.add(id);
        }
        save(context, ids);
    }

    public void removeFavorite(Context context, String id) {
        List<String> ids = getFavorites(context);
        if (ids != null) {
            // Removes only the first match; an absent id leaves the list as it was.
            ids.remove(id);
            save(context, ids);
        }
    }

    private void save(Context context, List<String> ids) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so a following getFavorites already sees the change.
        preferences(context).edit().putString(key, new JSONArray(ids).toString()).apply();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }
}
