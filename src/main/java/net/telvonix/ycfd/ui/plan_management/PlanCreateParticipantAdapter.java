/*
 * Lists the selected participants followed by one extra add cell. setList supplies parallel id and
 * name lists plus a map from user id to that user's plans. It must run before the list is drawn,
 * because getCount reads the id list. Each participant cell shows an avatar looked up by id, the
 * name at the same index and a count of that user's plans.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.PlanEntity;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.CircleImageView;

public class PlanCreateParticipantAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> selectuserid = null;
    ArrayList<String> selectusername = null;
    HashMap<String, List<PlanEntity>> map;
    String selectplan = "";

    public PlanCreateParticipantAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<String> selectuserid, ArrayList<String> selectusername, HashMap<String, List<PlanEntity>> map) {
        this.selectuserid = selectuserid;
        this.selectusername = selectusername;
        this.map = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One cell per selected id plus the add cell, so three ids give four cells.
        return selectuserid.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and never reuses convertView, so there is no recycled
        // state to clear.
        View view = LayoutInflater.from(context).inflate(R.layout.plancreate_participant_item_layout, null);
        CircleImageView icon = (CircleImageView) view.findViewById(R.id.participant_icon);
        TextView tag = (TextView) view.findViewById(R.id.participant_tag);
        TextView tag_plan = (TextView) view.findViewById(R.id.participant_tag_plan);

        // The position just past the last id is the add cell; with three ids that is position 3.
        if (position == selectuserid.size()) {
            icon.setImageResource(R.drawable.add_unchecked);
            tag.setText("添加");
            tag_plan.setText("");
        } else {
            String userID = selectuserid.get(position);
            // Avatar lookup failures are caught, so the name and plan count still show.
            try {
                AVUser tempuser = CacheService.lookupUserByUserId(userID);
                UserService.displayAvatar(tempuser, icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Relies on selectusername being at least as long as selectuserid, with matching
            // indexes.
            tag.setText(selectusername.get(position));
            String p = "";
            List<PlanEntity> mplan = sortPlansByUserId(userID);
            // Shows a count such as "2条计划" for two plans and leaves the text empty when there are
            // none.
            if (mplan.size() > 0) {
                p = p + mplan.size() + "条计划";
            }
            tag_plan.setText(p);
        }
        return view;
    }

    /**
     * Returns the map's list for the id unchanged, or a new empty list when the id has no entry.
     * map must be non-null.
     */
    public List<PlanEntity> sortPlansByUserId(String id) {
        if (map.get(id) == null) {
            return new ArrayList<>();
        }
        return map.get(id);
    }
}
