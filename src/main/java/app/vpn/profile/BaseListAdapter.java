/*
 * Generic RecyclerView adapter base that holds a list of items, a LayoutInflater built from the
 * given context, and a listener that subclasses hand on to their click handlers. The item count
 * treats a null list as empty, getItem returns null past the end, and item ids come from each
 * item's hashCode.
 */
package app.vpn.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements View.OnClickListener {
    public int flags;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Starts as an empty ArrayList. ChildLineAdapter instances are filled by adding to it directly
     * in VpnProfileAdapter.loadCountries.
     */
    public List<T> items;

    public ItemListener listener;

    /**
     * Declares no methods. LineClickListener casts the stored listener to ChooseLineCallback to
     * reach its activity.
     */
    public interface ItemListener<T> {

    }

    public BaseListAdapter(Context context) {
        this.flags = 677;
        this.context = context;
        this.flags = -528971857;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        context.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        this.flags = 203908861;
        // The list is public and can be set to null from outside, and the count then reads as zero
        // instead of throwing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Only the upper bound is checked. A position at or past the count gives null, while a
     * negative position reaches items.get and throws IndexOutOfBoundsException.
     */
    public T getItem(int pos) {
        if (pos < getItemCount()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        setHasStableIds(true);
        // Two equal items get the same id, because the id is the item's hashCode.
        return getItem(position).hashCode();
    }

    @Override
    public void onClick(View view) {
        this.flags = -2009541896;
    }
}
