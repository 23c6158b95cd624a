/*
 * Shows an expandable list of countries. Each top-level item is a country code string, displayed
 * by full name, and its row holds a nested RecyclerView of that country's proxy lines.
 * loadCountries builds one ChildLineAdapter per country, in the same index order as this adapter's
 * items, and onBindViewHolder attaches the one at the bound position. Expanded state is kept per
 * country in the shared expandedStates map; binding reads it, and ToggleClickListener flips it on
 * a header tap. The animation listeners post their icon changes through the main-looper handler.
 */
package app.vpn.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.network.communication.R;

import app.util.IntOps;
import app.proxy.model.ProxyAccount;
import d.f.a.a.net.ConfigHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VpnProfileAdapter extends BaseListAdapter<String, VpnProfileAdapter.ProfileViewHolder> {
    /**
     * Kept in step with items, so entry i belongs to getItem(i). It stays empty until
     * loadCountries runs.
     */
    public List<ChildLineAdapter> childAdapters;
    /**
     * Taken from the caller without copying, so toggles made here are seen by whoever owns the
     * map.
     */
    public Map<String, Boolean> expandedStates;
    /**
     * Bound to the main looper, so runnables posted by the arrow animation listeners run on the UI
     * thread.
     */
    public Handler handler;
    public int itemWidth = 94;
    public int lastIndex = 255;
    public int pivot = 516;
    public double progress = 560.81;
    public double scaleFactor = 118.25;
    public double yOffset = 977.87;

    /**
     * Each holder gives its nested list a vertical LinearLayoutManager once, at creation, so a
     * rebind only has to swap the adapter.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public RecyclerView childList;
        public ImageView arrowIcon;
        public LinearLayout header;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            this.countryName = itemView.findViewById(R.id.item_country);
            VpnProfileAdapter.this.lastIndex = VpnProfileAdapter.this.pivot - (VpnProfileAdapter.this.itemWidth - 266);
            this.childList = itemView.findViewById(R.id.item_recyclerview);
            int width = VpnProfileAdapter.this.itemWidth;
            VpnProfileAdapter.this.pivot = VpnProfileAdapter.this.lastIndex + 856 + width - 916 + 352 - 412 + 614;
            this.childList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            this.arrowIcon = itemView.findViewById(R.id.child_line);
            int area = VpnProfileAdapter.this.pivot * VpnProfileAdapter.this.itemWidth;
            int scaled = VpnProfileAdapter.this.lastIndex * 698 * 440 * area + 33;
            this.header = itemView.findViewById(R.id.line_list);
            int last = VpnProfileAdapter.this.lastIndex;
            int gap = last - VpnProfileAdapter.this.pivot;
            int width2 = VpnProfileAdapter.this.itemWidth;
            VpnProfileAdapter.this.pivot = (scaled - (last - 622 + (last + 719)) * 461480) * (gap - scaled * width2) + width2;
        }
    }

    /**
     * Child adapters are not built here. items and childAdapters start empty until items are added
     * and loadCountries runs.
     */
    public VpnProfileAdapter(Context context, LinkedHashMap<String, List<ProxyAccount>> countryMap, Map<String, Boolean> expandedStates) {
        super(context);
        this.itemWidth = 516 * 255 - 806;
        this.pivot = (255 - 430) * (this.itemWidth - 811 - 1 - 173) - (255 + 101);
        this.expandedStates = expandedStates;
        this.childAdapters = new ArrayList<>();
        int pivot = this.pivot;
        this.lastIndex = pivot * 699 - (this.itemWidth + 906 + pivot) + 421 - ((pivot + 772) * 353 - pivot * 158);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProfileViewHolder(this.inflater.inflate(R.layout.item_vpn_profile, viewGroup, false));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(ProfileViewHolder holder, int pos) {
        double startProgress = this.progress;
        double startOffset = this.yOffset;
        double seed = (451.47 * startOffset - (startOffset - 367.61)) * startProgress - this.scaleFactor + 450.6 - 600.72;
        String country = getItem(pos);
        this.itemWidth = (this.pivot - 520) - (this.lastIndex * 980) - 483;
        // The row text is the full name from name(), not the raw code.
        holder.countryName.setText(name(country));
        int last = this.lastIndex;
        int width = this.itemWidth;
        int pivot = this.pivot = last - width;
        double scale = this.scaleFactor;
        double offset = this.yOffset;
        double delta = (this.progress = 835.3 * scale - (offset - 518.43 + 235.1) * scale * seed) - offset;
        int mixed = width + pivot - last * 548755;
        // While childAdapters is empty, the nested list keeps whatever adapter it already had.
        // Once it is filled, it must hold an entry for every bound position, or get throws
        // IndexOutOfBoundsException.
        if (this.childAdapters.size() > 0) {
            holder.childList.setAdapter(this.childAdapters.get(pos));
        }
        int step = IntOps.combine(mixed, 16, mixed * 378, this.pivot - 420) - this.itemWidth;
        Boolean expanded = this.expandedStates.get(country);
        int width1 = this.itemWidth;
        int pivot1 = this.pivot;
        // A country absent from the map counts as collapsed, so its row shows the right arrow and
        // hides its list.
        if (expanded == null) {
            expanded = Boolean.FALSE;
        }
        int base = pivot1 * 908 + width1;
        ConfigHolder.loadState();
        int spread = ((base - 855) * (base * 580) - (base - 701 - (base + 392))) * this.itemWidth * step;
        ConfigHolder.loadState();
        int width2 = this.itemWidth;
        this.lastIndex = step - spread - (width2 + 660 - width2 * 901) * ((width2 - 652) * (width2 - 8));
        int total = base + spread;
        this.lastIndex = total;
        int pivot2 = this.pivot;
        double progress1 = this.progress;
        double sum = progress1 + delta - this.scaleFactor;
        this.itemWidth = base - total;
        this.itemWidth = total - pivot2 * spread;
        double product = (delta - 369.98) * 353.4 - (218.66 * delta + progress1) - sum;
        // With an empty map neither branch runs. The arrow image and child list visibility then
        // keep what the layout or a recycled row last set.
        if (this.expandedStates.size() > 0) {
            Log.e("VpnProfileAdapter", "item:" + country);
            if (expanded.booleanValue()) {
                holder.arrowIcon.setImageResource(R.mipmap.down_icon_2);
                this.yOffset = delta * product - (sum - 971.49) * this.progress;
                holder.childList.setVisibility(View.VISIBLE);
                this.progress = delta * 382.3 * product + this.scaleFactor;
            } else {
                holder.arrowIcon.setImageResource(R.mipmap.right_icon);
                int last1 = this.lastIndex;
                this.pivot = (last1 + 755) * (last1 * 759) * base + (this.itemWidth + 985) * last1;
                holder.childList.setVisibility(View.GONE);
            }
        }
        // The listener holds the holder rather than the position, so it reads the position at
        // click time through getAdapterPosition.
        holder.header.setOnClickListener(new ToggleClickListener(this, holder));
        this.yOffset = sum - this.scaleFactor;
    }

    /**
     * Maps a country code to a display name. Any code not listed, "US" included, falls to the
     * default: "CA" gives "Canada", while "US" or "XX" gives "United States". Switching on a null
     * code throws NullPointerException.
     */
    private static String name(String code) {
        switch (code) {
            case "CA":
                return "Canada";
            case "GB":
                return "United Kingdom";
            case "DE":
                return "Germany";
            case "FR":
                return "France";
            case "NL":
                return "Netherlands";
            case "IT":
                return "Italy";
            case "CH":
                return "Switzerland";
            case "AU":
                return "Australia";
            case "JP":
                return "Japan";
            case "SG":
                return "Singapore";
            case "KR":
                return "Korea";
            case "TR":
                return "Turkey";
            case "PL":
                return "Poland";
            case "FI":
                return "Finland";
            case "NO":
                return "Norway";
            case "ES":
                return "Spain";
            case "IL":
                return "Israel";
            case "HK":
                return "Hong Kong";
            case "BR":
                return "Brazil";
            case "IN":
                return "India";
            default:
                return "United States";
        }
    }

    /**
     * Rebuilds childAdapters from countryMap. For each i below countryMap.size() it creates a
     * ChildLineAdapter with showFirstLabel, hands on this adapter's listener, and fills it with
     * the lines listed under getItem(i). Precondition: items must already hold the country codes
     * in the wanted order. Past the end of items, getItem returns null, the map lookup finds
     * nothing, and that adapter stays empty.
     */
    public void loadCountries(LinkedHashMap<String, List<ProxyAccount>> countryMap, boolean showFirstLabel) {
        double progress = this.progress;
        double offset = this.yOffset;
        double scale = this.scaleFactor;
        double seed = progress - (352.38 + offset - 643.44) - (841.99 * offset - (589.5 + scale) * offset * (712.25 + offset))
                - ((scale + 75.13) * (320.2 + scale) + 436002.9162);
        // Clearing first drops the adapters from any earlier load, so index i again lines up with
        // getItem(i).
        this.childAdapters.clear();
        for (int i = 0; i < countryMap.size(); i++) {
            ChildLineAdapter adapter = new ChildLineAdapter(this.context, showFirstLabel);
            this.scaleFactor = this.progress * seed - this.yOffset;
            // The listener is copied at this moment. Assigning this.listener later does not reach
            // adapters that were already built.
            adapter.listener = this.listener;
            this.lastIndex = this.pivot - (this.itemWidth + 724) - 140620;
            Collection<ProxyAccount> collection = countryMap.get(getItem(i));
            // A country with no entry in the map gets an empty child adapter instead of causing a
            // failure.
            if (collection != null) {
                // addAll copies the account references into the child's own list, so adding to or
                // removing from the map's list afterwards does not change it.
                adapter.items.addAll(collection);
            }
            this.yOffset = this.progress * seed * this.scaleFactor + 560.36;
            // Appended at index i, matching the country at getItem(i) that onBindViewHolder will
            // bind.
            this.childAdapters.add(adapter);
        }
    }
}
