/*
 * Holds the table of work bill modules shown in the grid and turns a tapped position into a launch
 * of WorkBillListActivity. Each row index must line up with a case in moduleJump, which sets the
 * ttkTyp and PGMID extras for that index and adds the row's label as billTyp.
 */
package net.telvonix.ycfd.ui.workbill.module;

import android.content.Context;
import android.content.Intent;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.workbill.WorkBillListActivity;

public class ModuleListData {

    /**
     * Five rows of {label string resource, icon drawable resource}; ModuleGridAdapter takes its
     * count from this length.
     */
    public static int [][] modules ={
            {R.string.electric_1st,R.drawable.gzp},
            {R.string.electric_2nd,R.drawable.gzp},
            {R.string.RJ1,R.drawable.gzp},
            {R.string.RK1,R.drawable.gzp},
           {R.string.RJ2,R.drawable.gzp}
    };

    //跳转到对应类型的工作票列表
    public static void moduleJump(Context context,int position) {
        Intent intent = new Intent(context, WorkBillListActivity.class);
        // Positions 0 to 4 each set their own pair of extras. Any other position sets none and
        // then throws on the array lookup for billTyp.
        switch (position) {
            case 0:
                intent.putExtra("ttkTyp", "DQ1");
                intent.putExtra("PGMID", "B1WOM51010");
                break;
            case 1:
                intent.putExtra("ttkTyp", "DQ2");
                intent.putExtra("PGMID", "B1WOM51011");
                break;
            case 2:
                intent.putExtra("ttkTyp", "RJ1");
                intent.putExtra("PGMID", "B1WOM51012");
                break;
            case 3:
                intent.putExtra("ttkTyp", "RK1");
                intent.putExtra("PGMID", "B1WOM51014");
                break;
            case 4:
                intent.putExtra("ttkTyp", "RJ2");
                intent.putExtra("PGMID", "B1WOM51013");
                break;

        }
        // billTyp carries the resolved label text; for example, position 2 sends ttkTyp RJ1 along
        // with the RJ1 string.
        intent.putExtra("billTyp",context.getResources().getString(modules[position][0]));
        context.startActivity(intent);
    }
}
