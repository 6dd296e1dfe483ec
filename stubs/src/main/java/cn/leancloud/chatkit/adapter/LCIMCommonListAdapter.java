// Stand-in for ChatKit's LCIMCommonListAdapter: a RecyclerView adapter over a data list whose rows are made
// by the given view holder class (its HOLDER_CREATOR as in ChatKit, or else its (ViewGroup) or (Context)
// constructor) and bound by the holder's bindData(item).
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LCIMCommonListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Class<?> vhClass;
    protected List<T> dataList = new ArrayList<T>();

    public LCIMCommonListAdapter(Class<?> vhClass) {
        this.vhClass = vhClass;
    }

    public void setDataList(List<T> datas) {
        dataList.clear();
        if (null != datas) {
            dataList.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            try {
                Object creator = vhClass.getField("HOLDER_CREATOR").get(null);
                Method create = creator.getClass().getMethod("createByViewGroupAndType", ViewGroup.class, int.class);
                create.setAccessible(true);
                return (RecyclerView.ViewHolder) create.invoke(creator, parent, viewType);
            } catch (NoSuchFieldException e) {
                try {
                    return (RecyclerView.ViewHolder) vhClass.getConstructor(ViewGroup.class).newInstance(parent);
                } catch (NoSuchMethodException e2) {
                    return (RecyclerView.ViewHolder) vhClass.getConstructor(Context.class).newInstance(parent.getContext());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < dataList.size()) {
            for (Method method : holder.getClass().getMethods()) {
                if ("bindData".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    try {
                        method.invoke(holder, dataList.get(position));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
