/*
 * Binds each ListItem of the given list to a row view inflated from list_item and forwards taps to
 * the ListItemClickListener passed in. onCreateViewHolder builds a holder that registers itself as
 * the row's click handler, and onBindViewHolder only swaps the row text, so recycled rows carry no
 * per-item state. The adapter keeps the list it was given rather than a copy and reads it on every
 * bind and count, so the list must stay in step with what the RecyclerView was last told about.
 */
package at.telratix.wi13b058.stationlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the name of each stop in a row and reports a tap on a row by its position.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    /**
     * The index passed in is the row's adapter position at the moment of the tap, which callers
     * use to index the same list.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }

    private final Context context;
    /**
     * Read live by getItemCount and onBindViewHolder; replacing items in this list changes what
     * the next bind shows.
     */
    private final List<ListItem> itemList;
    private final ListItemClickListener clickListener;

    public ItemAdapter(Context context, List<ListItem> itemList, ListItemClickListener clickListener) {
        this.context = context;
        this.itemList = itemList;
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.nameView.setText(itemList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The cast requires list_item's root view to be a TextView; any other root throws
            // ClassCastException when the first row is created.
            nameView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row whose item is
            // being removed, and the listener receives that value unchanged.
            clickListener.onListItemClick(getAdapterPosition());
        }
    }
}
