/*
 * Backs the nearby-location list: the starting place is the first row, appended search results
 * follow, and the one row whose position equals index shows a check mark. LocationChooseActivity
 * resets it with clearPoiInfos on a new search, appends pages with addPoiInfos and moves the check
 * with setIndex.
 */
package net.telvonix.ycfd.ui.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class NearbyLocAdapter extends BaseAdapter {
    private List<PoiInfo> poiInfos = new ArrayList<>();
    private int index = 0;
    /**
     * Starting-place entry, added again as the first row after every clear.
     */
    private PoiInfo info = null;
    public NearbyLocAdapter(final PoiInfo info){
        this.info = info;
        poiInfos.add(info);
    }
    public void clearPoiInfos(){
        // Resetting index puts the check back on the starting row.
        index = 0;
        poiInfos.clear();
        poiInfos.add(info);
    }
    public void addPoiInfos(List<PoiInfo> results){
        // Null or empty pages are ignored; the caller triggers the refresh itself.
        if(results != null && results.size()>0){
            poiInfos.addAll(results);
        }
    }
    public void setIndex(int index){
        this.index = index;
        // Makes the list redraw so the check mark moves to the new row.
        notifyDataSetInvalidated();
    }
    @Override
    public int getCount() {
        return poiInfos == null?0:poiInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return poiInfos == null?null:poiInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loc_nearby_item,viewGroup,false);
            holder.locNamTextView = (TextView) view.findViewById(R.id.loc_nam_text);
            holder.locAddrTextView = (TextView) view.findViewById(R.id.loc_address_text);
            holder.locCheckBox = (CheckBox) view.findViewById(R.id.loc_check);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        PoiInfo info = poiInfos.get(i);
        // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not shift when the
        // check moves.
        holder.locCheckBox.setVisibility(i==index? View.VISIBLE:View.INVISIBLE);
        holder.locNamTextView.setText(info.name);
        holder.locAddrTextView.setText(info.address);
        return view;
    }
    static class ViewHolder{
        TextView locNamTextView;
        TextView locAddrTextView;
        CheckBox locCheckBox;
    }
}
