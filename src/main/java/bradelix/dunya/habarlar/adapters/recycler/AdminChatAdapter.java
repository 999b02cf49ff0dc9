/*
 * Shows a chat as a list of messages, choosing the admin or user row per message from its admin
 * flag. getItemViewType and onBindViewHolder both read that flag: a message with admin value 1
 * gets the admin layout and the label "Admin", and any other value gets the user layout and the
 * stored username. addMessage and removeLast change the shared list in place and then redraw the
 * whole list.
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
import bradelix.dunya.habarlar.models.Message;

import java.util.ArrayList;

public class AdminChatAdapter extends RecyclerView.Adapter<AdminChatAdapter.ViewHolder>
{
  /**
   * View type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
   * than USER inflates the admin layout.
   */
  private static final int USER=2;
  private static final int ADMIN=1;
  
  private ArrayList<Message> data;
  private String username;
  private LayoutInflater inflater;

  public AdminChatAdapter(Context context, ArrayList<Message> data)
  {
    this.data = data;
    // Read once at construction, falling back to "user" when nothing is stored, so every user row
    // shows this same name.
    this.username = SPManager.getInstance(context).getData(SPManager.USERNAME,"user");
    inflater = LayoutInflater.from(context);
  }

  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View view = viewType==USER?inflater.inflate(R.layout.message_item, parent, false):
            inflater.inflate(R.layout.message_admin_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position)
  {
    Message message=data.get(position);
    holder.text.setText(message.getText());
    holder.user.setText(message.getAdmin()==1?"Admin":username);
  }

  public void setData(ArrayList<Message> data)
  {
    this.data = data;
    // A null list becomes an empty one so getItemCount can still call size().
    if(this.data==null)this.data=new ArrayList<>();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount()
  {
    return this.data.size();
  }

  @Override
  public int getItemViewType(int position)
  {
    Message message=data.get(position);
    if(message.getAdmin()==1)
      return ADMIN;
      else return USER;
  }

  public void addMessage(Message message)
  {
    data.add(message);
    notifyDataSetChanged();
  }

  public void removeLast()
  {
    // Drops the newest message; the list must not be empty, since removing index -1 throws.
    data.remove(data.size()-1);
    notifyDataSetChanged();
  }

  static class ViewHolder extends RecyclerView.ViewHolder
  {
    private AppCompatTextView user;
    private AppCompatTextView text;
    ViewHolder(@NonNull View itemView)
    {
      super(itemView);
      text=itemView.findViewById(R.id.text);
      user=itemView.findViewById(R.id.user);
    }
  }
}
