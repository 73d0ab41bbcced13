package sfit.ir.bodybuilding_student.utils;

/**
 * The ids of the posts this user has liked, kept on this device like the bookmarks.
 */
public class FavoriteLikeStore extends FavoritePostStore {

    public FavoriteLikeStore() {
        super("liked_posts");
    }
}
