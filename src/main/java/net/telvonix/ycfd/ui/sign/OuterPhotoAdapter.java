package net.telvonix.ycfd.ui.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class OuterPhotoAdapter extends BaseAdapter {
    private List<String> pathList = new ArrayList<>();
    /**
     * Upper bound on photos; addPathList adds without checking it, and onAddPhoto gives callers
     * the remaining count to respect.
     */
    private int maxCount = 6;
    public void setMaxCount(int size){
        this.maxCount = size;
    }
    /**
     * Returns the live list rather than a copy, so caller changes appear in the grid after a
     * refresh.
     */
    public List<String> getPathList(){
        return pathList;
    }
    public void addPathList(List<String> paths){
        if(paths != null && paths.size()>0){
            pathList.addAll(paths);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With maxCount 6, three paths give four cells, the last being the add cell, while six
        // paths give exactly six with no add cell.
        return pathList.size() == maxCount?maxCount:pathList.size()+1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_add_item,viewGroup,false);
            holder.thumbImg = (ImageView) view.findViewById(R.id.thumb_image);
            holder.clearImg = (ImageView) view.findViewById(R.id.thumb_clear);
            // The holder is stored under a keyed tag and read back with the same key.
            view.setTag(R.id.glide_tag,holder);
        }else{
            holder = (ViewHolder) view.getTag(R.id.glide_tag);
        }

        // The cell just past the last photo is the add cell; it hides the remove button and shows
        // a fixed drawable.
        if(i == pathList.size()){
            holder.clearImg.setVisibility(View.GONE);
            Glide.with(viewGroup.getContext()).fromResource().fitCenter().clone().dontAnimate().load(R.drawable.out_scan).into(holder.thumbImg);
        }else{
            Glide.with(viewGroup.getContext()).fromString().centerCrop().clone().thumbnail(0.1f).load("file://"+pathList.get(i)).into(holder.thumbImg);
            holder.clearImg.setVisibility(View.VISIBLE);
        }
        // Listeners are rebound on every call because a recycled view would otherwise keep the
        // position of the cell it was built for; removing a photo shifts later photos down one
        // index.
        holder.clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pathList.remove(i);
                notifyDataSetChanged();
            }
        });
        holder.thumbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick!= null){
                    if(i != pathList.size()){
                        onItemClick.onClick(getViewPaths(),i);
                    }else{
                        // Passes how many more photos may be added, for example 6 - 2 = 4.
                        onItemClick.onAddPhoto(maxCount-pathList.size());
                    }
                }
            }
        });
        return view;
    }
    private List<String> getViewPaths(){
        // Builds a prefixed copy so the stored paths stay bare.
        List<String> tempList = new ArrayList<>();
        for(String path:pathList){
            tempList.add("file://"+path);
        }
        return tempList;
    }
    static class ViewHolder{
        ImageView thumbImg;
        ImageView clearImg;
    }

    private OnItemClick onItemClick;
    public interface OnItemClick{
        void onClick(List<String> pathList,int index);
        void onAddPhoto(int count);
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }
}
