/*
 * Exercises the file-manager screens: rename, move to a folder, revoking a share, switching
 * company while sharing, granting cooperation, loading a file into a cooperation folder and
 * queuing a picture upload. Each step builds the next activity from the intent the previous one
 * started, or hands back a result by hand. Parameters sent are compared as JSON strings. Before
 * each test the user is signed in and a connected Wi-Fi network is reported.
 */
package net.telvonix.ycfd.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.filemanager_activity.CooprateFileEditActivity;
import net.telvonix.ycfd.ui.filemanager_activity.CooprateResourceFileActivity;
import net.telvonix.ycfd.ui.filemanager_activity.FileShareCompanyList;
import net.telvonix.ycfd.ui.filemanager_activity.FolderFuncActivity;
import net.telvonix.ycfd.ui.filemanager_activity.SharedFilesActivity;
import net.telvonix.ycfd.ui.filemanager_activity.LocalPictrueChooseActivity;
import net.telvonix.ycfd.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.ycfd.ui.filemanager_activity.MoveFileActivity;
import net.telvonix.ycfd.ui.filemanager_activity.SharedFileEditActivity;
import net.telvonix.ycfd.ui.filemanager_activity.UpDownLoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 重命名、转存、共享/协同授权的查看与取消、本地图片上传。 */
public class FileEditTest extends LiemsTestBase {

    /**
     * A folder 资料 (fileno 5) and a file a.txt (fileno 7, shared). MainFolderActivity's list shows
     * four items for these two rows, with a.txt at position 2.
     */
    private static final String ROWS = "{\"total\":\"2\",\"rowLength\":\"2\",\"rows\":["
            + "{\"fileno\":\"5\",\"filename\":\"资料\",\"filetype\":\"folder\",\"fileext\":\"\",\"filesize\":\"\",\"owner\":\"1\"},"
            + "{\"fileno\":\"7\",\"filename\":\"a.txt\",\"filetype\":\"file\",\"fileext\":\"txt\",\"filesize\":\"1K\",\"shared\":\"1\"}]}";

    @Before
    public void onWifi() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 工作云里选中 a.txt，点“更多”，返回弹出的菜单里 id 那一项。 */
    private Activity chooseFileThenMore(int id) throws Exception {
        answer("getFolderOrFiles", ROWS);
        Intent intent = new Intent().putExtra("folderno", "-1").putExtra("foldername", "工作云").putExtra("filepath", "/")
                .putExtra("filepathno", "").putExtra("ownercreatefolder", "0").putExtra("permission", "0");
        Activity folder = Robolectric.buildActivity(MainFolderActivity.class, intent).setup().get();
        ListView list = folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        folder.findViewById(R.id.filemanager_func).performClick();
        Activity func = Robolectric.buildActivity(FolderFuncActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        ((ListView) func.findViewById(R.id.folderfunc_listview)).performItemClick(null, 2, 0);
        func.findViewById(R.id.file_fun_tools_more).performClick();
        // The popup item is clicked here, so each caller reads the dialog or launch it produced
        // right away.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return func;
    }

    @Test
    public void renamesTheChosenFile() throws Exception {
        answer("renameFolder", "{\"result\":\"success\"}");
        Activity func = chooseFileThenMore(R.id.folder_popwindow_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the EditText, prefilled with the current name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("a.txt", name.getText().toString());
        name.setText("b.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> p = request("renameFolder").params;
        // folderno carries a JSON object with fileno 7 and filetype file, not a bare number.
        assertEquals("{\"fileno\":\"7\",\"filetype\":\"file\"}", p.get("folderno"));
        assertEquals("b.txt", p.get("newfoldername"));
        waitFor(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful rename finishes the function screen.
        assertEquals(true, func.isFinishing());
    }

    @Test
    public void movesTheChosenFileIntoAFolder() throws Exception {
        answer("setFilePath", "{\"result\":\"success\"}");
        Activity func = chooseFileThenMore(R.id.folder_popwindow_move);
        Intent mine = shadowOf(func).getNextStartedActivity();
        // The move starts at the root folder, folderno -1.
        assertEquals("-1", mine.getStringExtra("folderno"));
        Activity top = Robolectric.buildActivity(MoveFileActivity.class, mine).setup().get();
        ListView list = top.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3); // 表头 + 两行
        // Position 0 is the header, so position 1 is 资料.
        list.performItemClick(null, 1, 0); // 进入“资料”
        Activity inner = Robolectric.buildActivity(MoveFileActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
        inner.findViewById(R.id.movefile_btn_ok).performClick();
        Map<String, String> p = request("setFilePath").params;
        // The target is 资料's fileno 5, and filenos is an array holding a.txt's 7.
        assertEquals("5", p.get("targetfileno"));
        assertEquals("[{\"fileno\":\"7\"}]", p.get("filenos"));
        waitFor(() -> "文件转存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the move, the screen goes back to MainFolderActivity at the root, -1.
        Intent back = shadowOf(inner).getNextStartedActivity();
        assertEquals(MainFolderActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("-1", back.getStringExtra("folderno"));
    }

    @Test
    public void revokesSharingFromAChosenPerson() throws Exception {
        answer("getFolderOrFiles", ROWS);
        answer("shareFileAuthorityOwners", "{\"rows\":[{\"userId\":\"LISI\",\"username\":\"李四\"},{\"userId\":\"WANGWU\",\"username\":\"王五\"}]}");
        answer("shareFileCancel", "{\"result\":\"success\"}");
        Intent intent = new Intent().putExtra("folderno", "-1").putExtra("foldername", "工作云").putExtra("filepath", "/")
                .putExtra("filepathno", "").putExtra("ownercreatefolder", "0").putExtra("permission", "0");
        Activity folder = Robolectric.buildActivity(MainFolderActivity.class, intent).setup().get();
        ListView rows = folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // Row 2 is a.txt, labelled 已共享 because its row has shared "1".
        TextView shared = rows.getAdapter().getView(2, null, rows).findViewById(R.id.file_shared);
        assertEquals("已共享", shared.getText().toString());
        shared.performClick(); // 看谁被授权了
        Activity edit = Robolectric.buildActivity(SharedFileEditActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        assertEquals("{\"fileno\":\"7\",\"filetype\":\"file\"}", request("shareFileAuthorityOwners").params.get("fileno"));
        ListView people = edit.findViewById(R.id.sharedfileedit_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // Position 1 is the second person, WANGWU, so the cancel sends only that userid.
        people.performItemClick(null, 1, 0);
        edit.findViewById(R.id.sharedfileedit_share).performClick();
        Map<String, String> p = request("shareFileCancel").params;
        assertEquals("[{\"userid\":\"WANGWU\"}]", p.get("authorityowners"));
        // fileno is sent as an array here, while the owners query sent a single object.
        assertEquals("[{\"fileno\":\"7\",\"filetype\":\"file\"}]", p.get("fileno"));
        waitFor(() -> "取消授权成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchesCompanyWhenSharing() throws Exception {
        // These company rows use ID and NAME keys, unlike the orgNam/orgId rows on the login
        // screen.
        answer("orginfo", "[{\"ID\":\"01\",\"NAME\":\"示例公司\"},{\"ID\":\"02\",\"NAME\":\"二公司\"}]");
        answer("orgnaizinfo", "{\"users\":[]}");
        Activity share = Robolectric.buildActivity(SharedFilesActivity.class,
                new Intent().putExtra("filenos", "[{\"fileno\":\"7\"}]")).setup().get();
        share.findViewById(R.id.sharedfiles_user).performClick(); // 人员
        TextView company = share.findViewById(R.id.sharedfiles_compang_name);
        waitFor(() -> "示例公司".equals(company.getText().toString()));
        share.findViewById(R.id.sharedfiles_org_list).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        Activity companies = Robolectric.buildActivity(FileShareCompanyList.class, pick).setup().get();
        ((ListView) companies.findViewById(R.id.company_list)).performItemClick(null, 1, 1);
        companies.findViewById(R.id.right_sure_text).performClick();
        // The company list's result code and intent are delivered back to the share screen by
        // hand. The name then shows 二公司, and the staff request is sent again with currNo "02".
        shadowOf(share).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("二公司", company.getText().toString());
        waitFor(() -> "02".equals(request("orgnaizinfo").params.get("currNo")));
    }

    @Test
    public void grantsEditingToACooperator() throws Exception {
        answer("cooperateFolderAuthorityOwners", "{\"rows\":[{\"userId\":\"LISI\",\"username\":\"李四\",\"permission\":\"0\"}]}");
        answer("cooperateFolderCancel", "{\"result\":\"success\"}");
        Intent intent = new Intent().putExtra("fileno", "5").putExtra("filetype", "folder");
        Activity edit = Robolectric.buildActivity(CooprateFileEditActivity.class, intent).setup().get();
        assertEquals("5", request("cooperateFolderAuthorityOwners").params.get("folderno"));
        ListView people = edit.findViewById(R.id.coopratefileedit_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        edit.findViewById(R.id.coopratefileedit_tool_ok).performClick();
        // Pressing ok with nobody selected only shows this toast.
        assertEquals("没有选择项，请选择", ShadowToast.getTextOfLatestToast());
        people.performItemClick(null, 0, 0);
        edit.findViewById(R.id.coopratefileedit_tool_ok).performClick(); // 授权
        Map<String, String> p = request("cooperateFolderCancel").params;
        // The grant sends permissiontype "1" for LISI, whose row in the reply had permission "0".
        assertEquals("1", p.get("permissiontype"));
        assertEquals("[{\"userid\":\"LISI\"}]", p.get("authorityowners"));
        waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadsMyFileIntoACooperationFolder() throws Exception {
        answer("getFolderOrFiles", ROWS);
        answer("setFilePath", "{\"result\":\"success\"}");
        // 文档协作里的文件夹 12 点“+”再点“更多”时带的参数
        Intent intent = new Intent().putExtra("folderno", "-1").putExtra("foldername", "我的文件").putExtra("filepath", "/")
                .putExtra("fromfolderno", "12").putExtra("fromfoldername", "项目组").putExtra("fromfilepath", "/文档协作/项目组")
                .putExtra("fromfilepathno", "/-6/12").putExtra("fromownercreatefolder", "1").putExtra("frompermission", "1");
        Activity mine = Robolectric.buildActivity(CooprateResourceFileActivity.class, intent).setup().get();
        // The list loads my own root from the folderno extra (-1), not the cooperation folder.
        assertEquals("-1", request("getFolderOrFiles").params.get("folderno"));
        ListView list = mine.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // Position 2 is a.txt, and clicking it ticks it.
        list.performItemClick(null, 2, 0); // 勾选 a.txt
        mine.findViewById(R.id.coopres_btn_ok).performClick();
        Map<String, String> p = request("setFilePath").params;
        // The target is the fromfolderno extra, 12.
        assertEquals("12", p.get("targetfileno"));
        assertEquals("[{\"fileno\":\"7\"}]", p.get("filenos"));
        waitFor(() -> "文件加载成功".equals(ShadowToast.getTextOfLatestToast()));
        // After loading, folder 12 is opened.
        assertEquals("12", shadowOf(mine).getNextStartedActivity().getStringExtra("folderno"));
    }

    /** 媒体库里的一张图片：按月分组显示，选中后排进上传队列。 */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the test sets the path before the activity queries the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row, with the picture's path and a fixed
            // DATE_ADDED in seconds, whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[]{path, 1493600000L});
            return cursor;
        }

        /**
         * Only query is used; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void queuesAChosenPictureForUpload() throws Exception {
        File picture = new File(Files.createTempDirectory("dcim").toFile(), "p1.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Pictures.path = picture.getPath();
        // Registered under MediaStore's authority, so media image queries reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        Intent intent = new Intent().putExtra("folderno", "-1").putExtra("filepath", "/工作云");
        Activity chooser = Robolectric.buildActivity(LocalPictrueChooseActivity.class, intent).setup().get();
        GridView grid = chooser.findViewById(R.id.localpictruechoose_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicking the cell selects the picture, and the title then counts one chosen item.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item).performClick();
        assertEquals("已选择1项", ((TextView) chooser.findViewById(R.id.localpictruechoose_titleView)).getText().toString());
        chooser.findViewById(R.id.localpictruechoose_upload).performClick();
        // Upload starts a service marked UPORDOWN "UP", then opens the transfer list, which shows
        // the one queued file.
        assertEquals("UP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("UPORDOWN"));
        Activity transfers = Robolectric.buildActivity(UpDownLoaderActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ListView queued = transfers.findViewById(R.id.updownloader_listview);
        waitFor(() -> queued.getAdapter() != null && queued.getAdapter().getCount() == 1);
    }
}
