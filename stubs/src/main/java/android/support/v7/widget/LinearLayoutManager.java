// Stand-in for the support library v7's LinearLayoutManager: tells the RecyclerView stand-in to put
// one item per row, top to bottom.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
