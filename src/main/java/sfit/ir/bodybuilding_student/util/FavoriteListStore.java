package sfit.ir.bodybuilding_student.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.utils.FavoritePostStore;

/**
 * The bookmarked post ids as an ArrayList for an intent extra: the list that PostAdapter writes
 * through utils.FavoritePostStore.
 */
public class FavoriteListStore {

    /**
     * Null while nothing was ever bookmarked.
     */
    public ArrayList<String> getList(Context context) {
        List<String> ids = new FavoritePostStore().getFavorites(context);
        return ids == null ? null : new ArrayList<>(ids);
    }
}
