/*
 * Fills an AdapterView with user rows that show an avatar, a name and a trusted badge. Tapping a
 * row opens UserActivity with the user's id, image, name and trusted flag as extras, using a
 * custom transition. Avatars load through Glide, and the app icon is used when a user has no image
 * string or the load fails.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.UserActivity;

import java.util.List;

import com.bumptech.glide.Glide;
import model.UserItem;

public class UserAdapter extends BaseAdapter {

    private List<UserItem> users;
    private Activity activity;

    public UserAdapter(List<UserItem> users, Activity activity) {
        this.users = users;
        this.activity = activity;
    }

    @Override
    public UserItem getItem(int i) {
        return users.get(i);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id is the user's own id rather than the position.
        return users.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflate = LayoutInflater.from(viewGroup.getContext());
        Log.v("name of user ", users.get(i).getName());
        // A new row is inflated on every call and the passed-in view is ignored, so no state
        // carries over from another user.
        view = layoutInflate.inflate(R.layout.user_item, null);
        AppCompatImageView trusted =  view.findViewById(R.id.image_view_user_iten_trusted);
        ImageView user = view.findViewById(R.id.image_view_user_iten);
        TextView name = view.findViewById(R.id.text_view_name_item_user);
        // getImage must not return null. An empty string loads the launcher icon directly, and in
        // both branches the profile drawable shows until loading ends.
        if (!users.get(i).getImage().isEmpty()) {
            Glide.with(activity)
                    .load(users.get(i).getImage())
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.profile)
                    .into(user);
        } else {
            Glide.with(activity)
                    .load(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.profile)
                    .into(user);
        }
        // GONE drops the badge's space entirely for users who are not trusted.
        if(users.get(i).isTrusted()){
            trusted.setVisibility(View.VISIBLE);
        }else{
            trusted.setVisibility(View.GONE);
        }
        name.setText(users.get(i).getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is final and captured, so the tap opens the user this row was built for.
                Intent userIntent = new Intent(activity.getApplicationContext(), UserActivity.class);
                userIntent.putExtra("id", users.get(i).getId());
                userIntent.putExtra("image", users.get(i).getImage());
                userIntent.putExtra("name", users.get(i).getName());
                userIntent.putExtra("trusted", users.get(i).isTrusted());
                activity.startActivity(userIntent);
                // Called straight after startActivity, so the enter and exit animations apply to
                // this transition.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        return view;
    }
}
