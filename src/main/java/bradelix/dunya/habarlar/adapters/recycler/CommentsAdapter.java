/*
 * Shows comments, classifying each by author: a shop, an admin, the signed-in user matched by the
 * stored id, or another user. getItemViewType makes that choice, onBindViewHolder reuses it to
 * pick the name shown, and onCreateViewHolder uses it only to give the user's own comments a
 * separate layout. add and removeLast edit the list in place and redraw everything.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Comment;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder>
{
  private ArrayList<Comment> data;
  private LayoutInflater inflater;
  /**
   * Stored id of the signed-in user, compared with each comment author's id to spot the user's own
   * comments.
   */
  private int ownId;
  private static final int OWN_COMMENT=1;
  private static final int COMMENT=2;
  private static final int SHOP_COMMENT=3;
  private static final int ADMIN_COMMENT=4;

  public CommentsAdapter(Context context, ArrayList<Comment> data)
  {
    inflater=LayoutInflater.from(context);
    this.data=data;
    if(this.data==null)this.data=new ArrayList<>();
    ownId= SPManager.getInstance(context).getIntData(SPManager.ID);
  }

  public void setData(ArrayList<Comment> data)
  {
    this.data = data;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // Only OWN_COMMENT gets comment_own_item; shop, admin and other users' comments share
    // comment_item.
    View view=viewType==OWN_COMMENT?inflater.inflate(R.layout.comment_own_item,parent,false):
            inflater.inflate(R.layout.comment_item,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position)
  {
    Comment comment=data.get(position);
    // Reusing getItemViewType means the default branch, covering OWN_COMMENT and COMMENT, is
    // reached only when getUser() is non-null.
    int type=getItemViewType(position);
    switch (type)
    {
      case SHOP_COMMENT:holder.username.setText(comment.getShop().getName());
      break;
      case ADMIN_COMMENT:holder.username.setText(R.string.admin);
      break;
      default:holder.username.setText(comment.getUser().getName());
    }
    holder.comment.setText(comment.getText());
  }

  @Override
  public int getItemViewType(int position)
  {
    Comment comment=data.get(position);
    // Order matters: a comment with a shop counts as a shop comment even if its admin flag is 1,
    // and one with no shop, no admin flag and no user is shown as an admin comment.
    if(comment.getShop()!=null)return SHOP_COMMENT;
      else if(comment.getAdmin()==1)return ADMIN_COMMENT;
      else if(comment.getUser()!=null)return comment.getUser().getId()==ownId?OWN_COMMENT:COMMENT;
      else return ADMIN_COMMENT;
  }

  public void add(Comment comment)
  {
    data.add(comment);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount()
  {
    return data.size();
  }

  public void removeLast()
  {
    // Removes the newest comment; the list must not be empty, or index -1 throws
    // IndexOutOfBoundsException.
    data.remove(data.size()-1);
    notifyDataSetChanged();
  }

  static class ViewHolder extends RecyclerView.ViewHolder
  {
    private AppCompatTextView username;
    private AppCompatTextView comment;

    ViewHolder(@NonNull View itemView)
    {
      super(itemView);
      username=itemView.findViewById(R.id.user);
      comment=itemView.findViewById(R.id.text);
    }
  }
}
