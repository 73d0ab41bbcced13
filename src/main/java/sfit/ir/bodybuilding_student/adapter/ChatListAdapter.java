package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.chat.ChatActivity;
import sfit.ir.bodybuilding_student.models.ChatContact;

/**
 * Lists chat contacts; tapping one opens ChatActivity with both user ids.
 */
public class ChatListAdapter extends RecyclerView.Adapter {

    private List<ChatContact> contacts;

    private Context context;

    /**
     * Leaves contacts null, so getItemCount throws if this instance is attached to a RecyclerView.
     */
    public ChatListAdapter() {

    }

    public ChatListAdapter(ArrayList<ChatContact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    //this class provides a reference to UI elements of the chat list layout and fields of the data model
    class ChatListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        SimpleDraweeView profileImage;
        TextView usernameText;

        ChatListViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.lyt_parent);
            profileImage = view.findViewById(R.id.imgProfile);
            usernameText = view.findViewById(R.id.txt_chat_username);
        }

    }

    //this method is to called to initialize the holder that we declared in the class
    //it needs to have a constructor and refrence to the type of elements of the holder that we declared
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChatListViewHolder(viewGroup, i);
    }

    //this method is to initialize the views and assign it to each layer
    public ChatListViewHolder createChatListViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chat_list, parent, false);
        return new ChatListViewHolder(itemView);
    }

    //this method is to set the data of each view that we've initialized before (this will be executed automatically)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ChatListViewHolder) viewHolder, position);
    }

    public void bindViewHolder(ChatListViewHolder holder, int position) {
        final ChatContact contact = contacts.get(position);
        holder.usernameText.setText(contact.getFullName());
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // ChatActivity reads these extras by the literal keys "from", "to", "full_name"
                // and "image_profile".
                intent.putExtra("from", MainActivity.userMobile);
                intent.putExtra("to", contact.getMobile());
                intent.putExtra("full_name", contact.getFullName());
                intent.putExtra("image_profile", contact.getProfileImage());
                context.startActivity(intent);
            }
        });
        // The profile image string is used directly as the image URI and is also passed to the
        // chat screen.
        holder.profileImage.setImageURI(contact.getProfileImage());
    }

    //required method to return the size of the list
    @Override
    public int getItemCount() {
        return contacts.size();
    }

}
