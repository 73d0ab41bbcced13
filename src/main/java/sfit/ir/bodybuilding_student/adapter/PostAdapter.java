/*
 * Shows a feed of posts in a RecyclerView, one card per post with its title, description, zoomable
 * image, like and comment counts, and can narrow the feed to a searched subset of the full list.
 * onBindViewHolder fills each card and wires its controls: liking, commenting, sharing, opening
 * the link, bookmarking, and expanding a nested list of comments. Likes and comments go to the
 * server through likePost and postComment, and the card changes only after the reply text comes
 * back, while bookmarks are saved locally at once. On each bind the like and bookmark state of a
 * post is read back from the two favorite stores, and a map keyed by position remembers which
 * comment panels are open so that rebinding keeps them. getFilter swaps the shown list and
 * refreshes the whole adapter.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.photodraweeview.PhotoDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Comment;
import sfit.ir.bodybuilding_student.model.Post;
import sfit.ir.bodybuilding_student.utils.FavoriteLikeStore;
import sfit.ir.bodybuilding_student.utils.FavoritePostStore;
import sfit.ir.bodybuilding_student.util.ViewAnimator;

public class PostAdapter
        extends RecyclerView.Adapter<PostAdapter.PostViewHolder>
        implements Filterable {
    /**
     * The full list passed in. Filtering reads from it and never changes it.
     */
    private List<Post> allPosts;
    /**
     * The list that is actually shown. It starts as the same list object as allPosts and is
     * replaced by each filter result; getItemCount and onBindViewHolder both read it.
     */
    private List<Post> filteredPosts;

    private Context context;
    private String tag = PostAdapter.class.getSimpleName();
    private FavoritePostStore bookmarkStore;
    private FavoriteLikeStore likeStore;
    private DialogHelper dialogHelper;
    /**
     * Maps an adapter position to whether that card's comment panel was left open. A missing entry
     * counts as closed, so new positions start closed.
     */
    private Map<Integer, Boolean> expandedPositions = new HashMap<>();

    /**
     * The context is cast to Activity for DialogHelper, so it must be an Activity or this throws
     * ClassCastException. The same list serves as both the full list and the shown list until a
     * filter runs.
     */
    public PostAdapter(Context context, ArrayList<Post> dataArrayList) {
        this.context = context;
        this.allPosts = dataArrayList;
        this.filteredPosts = dataArrayList;
        this.dialogHelper = new DialogHelper((Activity) this.context);
        this.bookmarkStore = new FavoritePostStore();
        this.likeStore = new FavoriteLikeStore();
    }

    /**
     * Posting the scroll delays it until after layout, so getBottom reflects the panel's expanded
     * size. It scrolls the nested comment list itself, not the outer feed.
     */
    private static void scrollToView(final RecyclerView recyclerView, final View view) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollTo(500, view.getBottom());
            }
        });
    }

    /**
     * Holds the views of one post card. Title, description and photo are found in field
     * initializers, which run after super(itemView) has set itemView; the rest are found in the
     * constructor body.
     */
    class PostViewHolder
            extends RecyclerView.ViewHolder {
        View parentLayout;

        TextView
                titleText = itemView.findViewById(R.id.txt_post_title),
                descriptionText = itemView.findViewById(R.id.txt_post_description),
                likeCount,
                commentCount;

        PhotoDraweeView photoView = itemView.findViewById(R.id.img_post_image);

        ImageView
                likeIcon,
                commentIcon,
                sendIcon,
                saveIcon,
                sendCommentIcon,
                webIcon,
                heartIcon;
        EditText commentInput;

        LinearLayout
                commentLayout,
                expandCommentsLayout;
        ProgressBar progressBar;
        RecyclerView commentList;

        ImageButton toggleButton;

        PostViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            likeIcon = itemView.findViewById(R.id.img_like);
            commentIcon = itemView.findViewById(R.id.img_comment);
            sendIcon = itemView.findViewById(R.id.img_send);
            saveIcon = itemView.findViewById(R.id.img_save);
            sendCommentIcon = itemView.findViewById(R.id.img_send_comment);
            likeCount = itemView.findViewById(R.id.txt_like);
            commentCount = itemView.findViewById(R.id.txt_comment);
            commentInput = itemView.findViewById(R.id.edt_comment);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.commentLayout = itemView.findViewById(R.id.lyt_comment);
            this.expandCommentsLayout = itemView.findViewById(R.id.lyt_expand_comments);
            this.toggleButton = itemView.findViewById(R.id.bt_toggle_comment);
            this.commentList = itemView.findViewById(R.id.recycler_view);
            this.webIcon = itemView.findViewById(R.id.img_web);
            this.heartIcon = itemView.findViewById(R.id.img_heart);
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate Layout and send the view VieHolder
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_list, parent, false);
        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, final int position) {
        // Reads from filteredPosts, so position is an index into the current filter result, not
        // into allPosts.
        final Post post = filteredPosts.get(position);
        holder.titleText.setText(post.getTitle());
        holder.descriptionText.setText(post.getDescription());
        holder.photoView.setImageURI(Uri.parse(post.getImageUrl()));
        holder.likeCount.setText(post.getLikeCount());
        holder.commentCount.setText(post.getCommentCount());

        // Taps on the photo go through this listener rather than a click listener. A single tap
        // opens the post in a dialog, and a double tap toggles the like the same way the like icon
        // does.
        holder.photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // It is equal With View Onclick
                dialogHelper.showPostDialog(post.getTitle(), post.getDescription(), post.getImageUrl());
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A user who is not registered gets a warning dialog with a login prompt and no
                // network request is made. The same check guards the like icon and the comment
                // icon.
                if (!MainActivity.isRegistered) {
                    dialogHelper.showWarningDialog(
                            R.drawable.ic_warning,
                            "توجه",
                            context.getString(R.string.no_register),
                            context.getString(R.string.login));
                } else {
                    // Icon shows the not-liked state, so this double tap likes the post
                    if (holder.likeIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.ic_like).getConstantState()) {
                        likePost(holder.progressBar, holder.likeIcon, holder.likeCount, "liked", post.getId(), MainActivity.userId);
                        // Otherwise the post is liked already and this double tap unlikes it
                    } else {
                        likePost(holder.progressBar, holder.likeIcon, holder.likeCount, "unlike", post.getId(), MainActivity.userId);
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Show the stored like state of this post
        if (likeStore.getFavorites(context) != null) {
            // The store is read twice per bind. When it returns null, the icon keeps the drawable
            // the layout or the recycled view already had.
            if (likeStore.getFavorites(context).contains(post.getId())) {
                //If post is Like
                holder.likeIcon.setImageResource(R.drawable.ic_like_red);
            } else {
                // if Post is not like
                holder.likeIcon.setImageResource(R.drawable.ic_like);
            }
        }
        // When user click the Icon like or unlike
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.isRegistered) {
                    dialogHelper.showWarningDialog(
                            R.drawable.ic_warning,
                            "توجه",
                            context.getString(R.string.no_register),
                            context.getString(R.string.login));
                } else {

                    // Icon shows the not-liked state, so this click likes the post
                    if (holder.likeIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.ic_like).getConstantState()) {
                        likePost(holder.progressBar, holder.likeIcon, holder.likeCount, "liked", post.getId(), MainActivity.userId);
                        // Otherwise the post is liked already and this click unlikes it
                    } else {
                        likePost(holder.progressBar, holder.likeIcon, holder.likeCount, "unlike", post.getId(), MainActivity.userId);
                    }
                }
            }
        });

        // Show or hide the comment input
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainActivity.isRegistered) {
                    dialogHelper.showWarningDialog(
                            R.drawable.ic_warning,
                            "توجه",
                            context.getString(R.string.no_register),
                            context.getString(R.string.login));
                } else {

                    // This only shows or hides the comment input. Existing comments are loaded by
                    // the toggle button further down.
                    if (holder.commentLayout.getVisibility() == View.GONE) {
                        holder.commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.commentLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Share the post link with another app
        holder.sendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty link is shared, through the system chooser. Any exception from
                // starting the chooser is caught and ignored, and no message is shown.
                if (!post.getLink().isEmpty()) {
                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/html");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "لینک پست");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, post.getLink());
                        context.startActivity(Intent.createChooser(sharingIntent, "یکی را انتخاب کنید"));
                    } catch (Exception e) {
                    }
                } else {
                    dialogHelper.showToast("قابل به اشتراک گذاری نمی باشد", Toast.LENGTH_SHORT);
                }
            }
        });

        // Open the post link in a browser
        holder.webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = post.getLink();
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                if (!post.getLink().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    dialogHelper.showToast("پست بدون لینک است", Toast.LENGTH_SHORT);
                }
            }
        });

        // Clicking on the Submit button>>
        holder.sendCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input only puts an error on the field. Otherwise the text is sent as
                // typed, and the input keeps its text after sending.
                if (holder.commentInput.getText().toString().isEmpty()) {
                    holder.commentInput.setError("لطفا نظر خود را وارد کنید");
                } else {
                    postComment(holder.progressBar, holder.commentInput.getText().toString(), holder.commentCount, post.getId(), MainActivity.userId);
                }
            }
        });

        // Show the stored bookmark state of this post
        if (bookmarkStore.getFavorites(context) != null) {
            if (bookmarkStore.getFavorites(context).contains(post.getId())) {
                //If post is Bookmarked
                holder.saveIcon.setImageResource(R.drawable.ic_bookmarked);
            } else {
                // if Post is not Bookmarked
                holder.saveIcon.setImageResource(R.drawable.ic_bookmark);
            }
        }

        //Bookmark Action When clicking To Bookmark or Unbookmark
        holder.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direction of the click is read from the icon on screen: the outline bookmark
                // means not saved. Unlike likes, the icon and the local store both change at once
                // with no server call.
                if (holder.saveIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.ic_bookmark).getConstantState()) {
                    holder.saveIcon.setImageResource(R.drawable.ic_bookmarked);
                    // Save the bookmark
                    bookmarkStore.addFavorite(context, post.getId());
                } else {
                    holder.saveIcon.setImageResource(R.drawable.ic_bookmark);
                    // Remove the bookmark
                    bookmarkStore.removeFavorite(context, post.getId());
                }
            }
        });

        // to Expand the Comment if it was Expanded Already
        Log.i(tag, "indexArray : " + expandedPositions);
        // Sets this position's panel and button angle from the map rather than from the holder's
        // current state, because a recycled holder may have been expanded for another post.
        // Boolean.TRUE.equals treats a missing entry as closed.
        if (Boolean.TRUE.equals(expandedPositions.get(position))) {
            Log.i(tag, "position : " + position);
            holder.expandCommentsLayout.setVisibility(View.VISIBLE);
            holder.toggleButton.animate().setDuration(200).rotation(180);
        } else {
            holder.expandCommentsLayout.setVisibility(View.GONE);
            holder.toggleButton.animate().setDuration(200).rotation(0);
        }

        // Expand or collapse the comments when pressing the button
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleComments(view, holder.expandCommentsLayout, holder.commentList);
                // animateRotation returns true when the button was at 0 degrees, which means the
                // panel is opening. Only then are comments fetched, so every expand fetches them
                // again. The map entry is written so that a later rebind of this position restores
                // the same state.
                if (animateRotation(view)) {
                    // If Button is Exptended Now Comment must be loaded
                    loadComments(holder.progressBar, post, holder.commentList);
                    expandedPositions.put(position, true);
                } else {
                    expandedPositions.put(position, false);
                }
            }
        });

        // Customizing photo view
        com.facebook.drawee.drawable.ProgressBarDrawable progressDrawable = new com.facebook.drawee.drawable.ProgressBarDrawable();
        progressDrawable.setColor(context.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        holder.photoView.getHierarchy().setProgressBarImage(progressDrawable);
        holder.photoView.getHierarchy().setPlaceholderImage(R.drawable.img_loading, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
        holder.photoView.getHierarchy().setFailureImage(R.drawable.img_no_image, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);

    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering the RecyclerView sees only the matching posts.
        return filteredPosts.size();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filtering leaves allPosts intact and only replaces
        // the shown list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This worker thread's result is a local; publishResults sets the field on the main
                // thread, just before the list is told.
                List<Post> filteredPosts;
                // An empty query restores the full list. Otherwise titles are matched with
                // String.contains, which is case-sensitive and matches anywhere in the title: the
                // query "ar" keeps a title "Cardio" but not "AR".
                if (charString.isEmpty()) {
                    filteredPosts = allPosts;
                } else {
                    List<Post> filteredList = new ArrayList<>();
                    for (Post post : allPosts) {
                        if (post.getTitle().contains(charString)) {
                            filteredList.add(post);
                        }
                    }
                    filteredPosts = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredPosts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. The cast expects either the ArrayList built above or
                // the one passed to the constructor. notifyDataSetChanged redraws every card
                // because no per-item changes are computed.
                filteredPosts = (ArrayList<Post>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Prepares the nested comment list and fetches this post's comments with a GET request whose
     * post_id query parameter is the post id. The card's progress bar stays visible until the
     * reply or an error arrives.
     */
    private void loadComments(final ProgressBar progressBar, final Post post, final RecyclerView commentList) {
        commentList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        commentList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(context, LinearLayout.VERTICAL));
        commentList.setLayoutManager(linearLayoutManager);
        setLoading(true, progressBar);

        AndroidNetworking.get(this.context.getString(R.string.get_post_comments_url) + "?post_id=" + post.getId())
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(tag, response.toString());
                        setLoading(false, progressBar);
                        response.toString().equals("[]");
                        // Each post's list gets its own comments and adapter, so expanding another
                        // post leaves this one as it is. Entries that fail to parse
                        // are skipped with a log line, and the rest are kept.
                        ArrayList<Comment> comments = new ArrayList<>();
                        // Each array element is an object whose comment text is stored under the
                        // key named by key_post_comment.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                Comment comment = new Comment();
                                comment.setComment(obj.getString(context.getString(R.string.key_post_comment)));
                                comments.add(comment);

                            } catch (JSONException e) {
                                // کد بالا خطایی که ممکن است رخ دهد
                                Log.e(tag, "Json parsing error: " + e.getMessage());

                            }
                        }
                        // Comments are shown in the reverse of the order the server sent them: a
                        // reply of A, B, C is shown with C first.
                        Collections.reverse(comments);
                        commentList.setAdapter(new CommentAdapter(context, comments));
                    }

                    // On a network failure the panel stays open with no new comments, a
                    // no-connection toast is shown, and the error is logged.
                    @Override
                    public void onError(ANError anError) {
                        setLoading(false, progressBar);
                        dialogHelper.showToast(context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialogHelper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Shows or hides the card's progress bar. Every request below makes it visible before sending
     * and hides it in both callbacks.
     */
    private void setLoading(boolean isLoading, ProgressBar progressBar) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a like or unlike to the server, with pressedWord ("liked" or "unlike") under the like
     * key. The card changes only after the reply arrives.
     */
    private void likePost(final ProgressBar progressBar, final ImageView likeIcon, final TextView likeCount, final String pressedWord, final String postId, final String userId) {
        setLoading(true, progressBar);
        AndroidNetworking.post(this.context.getString(R.string.post_like_comment_url))
                .addBodyParameter(this.context.getString(R.string.key_post_id), postId)
                .addBodyParameter(this.context.getString(R.string.key_user_id), userId)
                .addBodyParameter(this.context.getString(R.string.key_post_like), pressedWord)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        setLoading(false, progressBar);
                        // The reply text decides what happens. "liked" turns the icon red, stores
                        // the id and adds one to the count, so a label of 12 becomes 13; "unlike"
                        // reverses each of those steps; "error" shows a toast; any other reply
                        // leaves the card unchanged. The count is parsed from the label, so the
                        // label must hold a plain integer.
                        switch (response) {
                            case "liked":
                                likeIcon.setImageResource(R.drawable.ic_like_red);
                                likeStore.addFavorite(context, postId);
                                likeCount.setText(String.valueOf(Integer.parseInt(likeCount.getText().toString()) + 1));
                                dialogHelper.animateScaleIn(likeIcon);
                                break;
                            case "unlike":
                                likeIcon.setImageResource(R.drawable.ic_like);
                                likeStore.removeFavorite(context, postId);
                                likeCount.setText(String.valueOf(Integer.parseInt(likeCount.getText().toString()) - 1));
                                dialogHelper.animateScaleIn(likeIcon);
                                break;
                            case "error":
                                dialogHelper.showToast("خطایی رخ داده دوباره امتحان کن", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setLoading(false, progressBar);
                        dialogHelper.showToast(context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialogHelper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Posts a comment to the same endpoint used for likes. The request differs by sending the text
     * under the comment key instead of the like key.
     */
    private void postComment(final ProgressBar progressBar, final String commentText, final TextView commentCount, final String postId, final String userId) {
        setLoading(true, progressBar);
        AndroidNetworking.post(this.context.getString(R.string.post_like_comment_url))
                .addBodyParameter(this.context.getString(R.string.key_post_id), postId)
                .addBodyParameter(this.context.getString(R.string.key_user_id), userId)
                .addBodyParameter(this.context.getString(R.string.key_post_comment), commentText)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        setLoading(false, progressBar);
                        // Only "successful" adds one to the comment count, parsed from the label
                        // as in likePost. The loaded comment list is not refreshed, so the new
                        // comment appears only after the next expand.
                        switch (response) {
                            case "successful":
                                dialogHelper.showToast("نظر شما ثبت شد", Toast.LENGTH_SHORT);
                                commentCount.setText(String.valueOf(Integer.parseInt(commentCount.getText().toString()) + 1));
                                break;
                            case "error":
                                dialogHelper.showToast("خطایی رخ داده دوباره امتحان کن", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setLoading(false, progressBar);
                        dialogHelper.showToast(context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        dialogHelper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Expands the comment panel when the button is at 0 degrees and collapses it otherwise. Once
     * the expand animation finishes, the nested list is scrolled to the bottom of the panel.
     */
    private void toggleComments(View ImageButton, View commentLayout, RecyclerView commentList) {

        if (animateRotation(ImageButton)) {
            ViewAnimator
                    .expand(commentLayout,
                            new ViewAnimator.AnimationCallback() {
                                @Override
                                public void onFinished() {
                                    scrollToView(commentList, commentLayout);
                                }
                            });

        } else {
            ViewAnimator.collapse(commentLayout);
        }
    }

    /**
     * Decides the state from the button's current rotation. Exactly 0 means closed, so the button
     * animates to 180 and the method returns true; any other angle, including one in the middle of
     * an animation, animates back to 0 and returns false.
     */
    private boolean animateRotation(View ImageButton) {

        if (ImageButton.getRotation() == 0f) {
            ImageButton.animate().setDuration(200).rotation(180);
            return true;
        } else {
            ImageButton.animate().setDuration(200).rotation(0);
            return false;
        }
    }


}
