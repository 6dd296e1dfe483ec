package net.telvonix.ycfd.ui.approval;

import android.view.View;

/**
 * 用于监听内部点击事件
 */
public interface EditModeListener {
    //设置是否是编辑模式
    void isShowEditMode(View view, boolean isShow);

    //设置CheckBox的状态
    void onItemCheckChange(View view, boolean isCheck);
}
