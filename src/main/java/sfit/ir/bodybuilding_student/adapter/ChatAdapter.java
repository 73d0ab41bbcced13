package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.models.ChatMessage;

/**
 * Shows chat messages as bubbles, placing the current user's messages at the end and others at the
 * start.
 */
public class ChatAdapter extends RecyclerView.Adapter {

    private List<ChatMessage> messages;

    private Context context;

    private DialogHelper dialogHelper;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
        // The context must be an Activity for the DialogHelper cast.
        this.dialogHelper = new DialogHelper((Activity) context);
    }

    //this class provides a reference to UI elements of the chat layout and fields of the data model
    class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ChatViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.txt_chat);
        }

    }

    //this method is to called to initialize the holder that we declared in the class
    //it needs to have a constructor and refrence to the type of elements of the holder that we declared
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChatViewHolder(viewGroup, i);
    }

    //this method is to initialize the views and assign it to each layer
    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chat, parent, false);
        return new ChatViewHolder(itemView);
    }

    //this method is to set the data of each view that we've initialized before (this will be executed automatically)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ChatViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ChatViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        holder.text.setText(message.getMessage());
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown in the view, which is this message's text after
                // binding.
                ClipData clip = ClipData.newPlainText("text", holder.text.getText().toString());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    dialogHelper.showToast("متن در حافظه کپی شد", Toast.LENGTH_SHORT);
                }
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });
        // New layout params on every bind so a recycled view never keeps the other sender's
        // gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        // Ownership is decided by comparing the sender with MainActivity.userMobile, the chat id
        // ChatActivity names itself with; a null sender throws here.
        if (message.getSender().equals(MainActivity.userMobile)) {
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_red));
            holder.text.setTextColor(Color.WHITE);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // Padding is in raw pixels, not dp, so bubble width varies with screen density.
            holder.text.setPadding(50, 2, 50, 2);
            holder.text.setLayoutParams(layoutParams);
        } else {
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_primary));
            holder.text.setTextColor(Color.WHITE);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            holder.text.setPadding(50, 2, 50, 2);
            holder.text.setLayoutParams(layoutParams);
        }
    }

    //required method to return the size of the list
    @Override
    public int getItemCount() {
        return messages.size();
    }

}
