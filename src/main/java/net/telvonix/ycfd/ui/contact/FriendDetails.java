/*
 * Shows a colleague's card from Intent extras. When no "name" extra is given but "username" holds
 * a user id, it fills every field from the cached contact list of the logged-in organization. The
 * fields are then shown as they stand.
 */
package net.telvonix.ycfd.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DataCacheUtil;
import net.telvonix.ycfd.util.ReadNetData;

/**
 * 同事名片：姓名、公司、部门、职位、电话、邮箱。
 * 只传 username（人员id）时，从通讯录缓存中查找此人。
 */
public class FriendDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_details);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("详细资料");
        headerLayout.showLeftBackButton();

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String company = intent.getStringExtra("company");
        String dept = intent.getStringExtra("dept");
        String position = intent.getStringExtra("position");
        String phone = intent.getStringExtra("phone");
        String email = intent.getStringExtra("email");
        String userId = intent.getStringExtra("username");
        // The cache is used only when name is absent. If the id is not found, the fields keep
        // their passed values, and null values show as empty text.
        if (name == null && userId != null) {
            SortUser user = findUser(userId);
            if (user != null) {
                name = user.getUserName();
                company = user.getOrgName();
                dept = user.getDept();
                position = user.getPosition();
                phone = user.getPhone();
                email = user.getEmail();
            }
        }
        ((TextView) findViewById(R.id.friend_name)).setText(name);
        ((TextView) findViewById(R.id.friend_company)).setText(company);
        ((TextView) findViewById(R.id.friend_dept)).setText(dept);
        ((TextView) findViewById(R.id.friend_position)).setText(position);
        ((TextView) findViewById(R.id.friend_phone)).setText(phone);
        ((TextView) findViewById(R.id.friend_email)).setText(email);
    }

    /**
     * Looks up a user by id in the cached contact JSON for the current organization. It returns
     * null when the cache is empty or no user has that id.
     */
    private SortUser findUser(String userId) {
        // The organization number comes from the "LoginUser" preferences, with "16" used when none
        // is stored.
        String orgNo = getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("orgNo", "16");
        String cache = new DataCacheUtil(this, DataCacheUtil.CACHE_CONTACT).read(orgNo);
        // An empty cache returns null without parsing.
        if (cache.length() == 0) {
            return null;
        }
        List<SortUser> users = ReadNetData.parseJsonToList(cache, "users");
        // Linear scan in which the first user with an equal id wins. userId is the receiver of
        // equals, so users with a null id are skipped safely.
        for (SortUser user : users) {
            if (userId.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }
}
