/*
 * Feeds a RecyclerView from a list of Comment objects, one row per comment that shows only its
 * text. onCreateViewHolder inflates a list_comment row and wraps it in a CommentViewHolder, and
 * onBindViewHolder casts the holder back and fills it from the comment at the same position.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.model.Comment;

public class CommentAdapter extends RecyclerView.Adapter {
    /**
     * The list is held by reference, so later changes to the caller's list appear only after the
     * adapter is notified.
     */
    private List<Comment> comments;
    private Context context;

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCommentViewHolder is the only holder factory here, whatever
        // the view type.
        bindComment((CommentViewHolder) holder, position);
    }

    public CommentViewHolder createCommentViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_comment, parent, false);
        CommentViewHolder comViewHolder = new CommentViewHolder(v);
        return comViewHolder;
    }

    public void bindComment(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);

        holder.commentText.setText(comment.getText());

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView commentText;
        public CommentViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per inflated row and reused on every rebind.
            commentText = itemView.findViewById(R.id.txt_comment);
        }
    }
}
