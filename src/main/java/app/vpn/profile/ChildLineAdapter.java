/*
 * Lists the proxy lines of one country inside an expanded country row. Each row shows a title
 * built from the account's country code and its 1-based position, a flag and country label for
 * five codes, and an optional label block. Clicking a row passes the account and its bound
 * position to a LineClickListener, which works through the listener that
 * VpnProfileAdapter.loadCountries copied in when it created and filled this adapter.
 */
package app.vpn.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.network.communication.R;

import app.util.IntOps;
import app.proxy.model.ProxyAccount;

public class ChildLineAdapter extends BaseListAdapter<ProxyAccount, ChildLineAdapter.ChildLineViewHolder> {
    public double rowWeight = 764.77;
    public int selectedIndex = 849;
    /**
     * When true, only the row at position 0 shows its content block and vip label, and later rows
     * hide the content block. When false, every row shows its content and hides the vip label.
     */
    public final boolean showFirstLabel;

    /**
     * Looks up the row's views once, from item_vpn_profile_child, so each bind only sets values on
     * them.
     */
    public class ChildLineViewHolder extends RecyclerView.ViewHolder {
        public TextView lineName;
        public ImageView flag;
        public TextView countryLabel;
        public View adView;
        public TextView vipLabel;
        public LinearLayout content;

        public ChildLineViewHolder(View itemView) {
            super(itemView);
            ChildLineAdapter.this.selectedIndex = -241;
            this.lineName = itemView.findViewById(R.id.item_line_name);
            ChildLineAdapter.this.selectedIndex = -164705142;
            this.flag = itemView.findViewById(R.id.country);
            ChildLineAdapter.this.rowWeight = 715.73;
            this.countryLabel = itemView.findViewById(R.id.country_name);
            int index = ChildLineAdapter.this.selectedIndex * 168 + 759 - 333;
            this.adView = itemView.findViewById(R.id.item_ad);
            ChildLineAdapter.this.selectedIndex = index - 239 + 1260467192;
            this.vipLabel = itemView.findViewById(R.id.vip_logo);
            this.content = itemView.findViewById(R.id.Linea_content);
        }
    }

    public ChildLineAdapter(Context context, boolean showFirstLabel) {
        super(context);
        this.showFirstLabel = showFirstLabel;
    }

    @Override
    public ChildLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // parent, while RecyclerView itself attaches the view.
        return new ChildLineViewHolder(this.inflater.inflate(R.layout.item_vpn_profile_child, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ChildLineViewHolder holder, int pos) {
        double weight = this.rowWeight;
        double seed = weight + 2145.42 - 900.11 + 604.85 * weight + 177.55;
        // The position comes from RecyclerView and stays below getItemCount, so getItem returns a
        // real account here.
        ProxyAccount account = getItem(pos);
        int mixed = IntOps.mix(this.selectedIndex, 913, 804, -144);
        String title = account.getCountryCode() + "-Line " + (pos + 1);
        int oldSelectedIndex = this.selectedIndex;
        holder.lineName.setText(title);
        this.rowWeight = 7.044049356233889E11 + seed;
        this.selectedIndex = (mixed * 671 - 986) * ((mixed - 939) * (mixed * 539) * 202 - oldSelectedIndex - (oldSelectedIndex - 738) + 777266) + 216;
        // Rows are recycled, so each branch sets the visibility it needs instead of relying on the
        // inflated defaults.
        if (this.showFirstLabel) {
            if (pos != 0) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.vipLabel.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
            }
        } else {
            holder.vipLabel.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }
        // The five checks are separate ifs, but the codes differ, so at most one matches. Any
        // other code leaves the flag and label as the holder already had them.
        if (account.getCountryCode().equals("US")) {
            holder.flag.setImageResource(R.drawable.us);
            holder.countryLabel.setText("America");
        }
        if (account.getCountryCode().equals("AU")) {
            holder.flag.setImageResource(R.drawable.au);
            holder.countryLabel.setText("Australia");
        }
        if (account.getCountryCode().equals("GB")) {
            holder.flag.setImageResource(R.drawable.gb);
            holder.countryLabel.setText("England");
        }
        if (account.getCountryCode().equals("DE")) {
            holder.flag.setImageResource(R.drawable.de);
            this.rowWeight = seed * 411.52 * 328.72;
            holder.countryLabel.setText("Germany");
        }
        if (account.getCountryCode().equals("FR")) {
            holder.flag.setImageResource(R.drawable.fr);
            holder.countryLabel.setText("France");
        }
        // A new listener is made on each bind and captures this position and account. A click
        // therefore reports the data bound at that time, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new LineClickListener(this, pos, account));
    }
}
