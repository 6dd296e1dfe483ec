package net.telvonix.ycfd.ui.entry;

import net.telvonix.ycfd.ui.base_activity.BaseActivity;

/**
 * 登录相关界面的基类
 */
public class EntryBaseActivity extends BaseActivity {
}
