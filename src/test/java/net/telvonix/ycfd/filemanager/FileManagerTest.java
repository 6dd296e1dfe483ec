/*
 * Robolectric tests drive the file-manager screens against stubbed server replies and check both
 * what the screens show and which requests they send. The covered paths are browsing the root, a
 * failing server, a multi-block upload through NetFileService, and downloading then opening a
 * file. They also cover clearing the recent-browse list, creating, deleting, searching, sharing
 * and cooperating on files, the photo viewer, and downloading a chat attachment by URL. Every test
 * first runs onWifi, so each screen starts signed in with an active, connected Wi-Fi network.
 * Screens a test needs next are built from the intents the previous screen recorded, because
 * Robolectric records started activities and services without running them.
 */
package net.telvonix.ycfd.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.ui.chat.FileCheck;
import net.telvonix.ycfd.ui.filemanager_activity.CooprateFilesActivity;
import net.telvonix.ycfd.ui.filemanager_activity.FileSearcheActivity;
import net.telvonix.ycfd.ui.filemanager_activity.FolderFuncActivity;
import net.telvonix.ycfd.ui.filemanager_activity.LocalFileChooseActivity;
import net.telvonix.ycfd.ui.filemanager_activity.SharedFilesActivity;
import net.telvonix.ycfd.ui.photo.PhotoViewerActivity;
import net.telvonix.ycfd.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.ycfd.ui.filemanager_activity.RecentBrowseActivity;
import net.telvonix.ycfd.ui.filemanager_activity.SingleFileOpenActivity;
import net.telvonix.ycfd.ui.filemanager_activity.UpDownLoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import server.LiemsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileManagerTest extends LiemsTestBase {

    /**
     * Runs before each test, so any screen that checks connectivity sees a network; a test that
     * needs a failure stops the server instead of dropping the network.
     */
    @Before
    public void onWifi() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a connected Wi-Fi network with subtype 0, marked available and in
        // state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds the launch intent for a folder screen. Only the folder number, display name and path
     * number vary; filepath is always "/", and ownercreatefolder and permission are always "0".
     */
    private Intent folder(String folderno, String name, String filepathno) {
        return new Intent().putExtra("folderno", folderno).putExtra("foldername", name).putExtra("filepath", "/")
                .putExtra("filepathno", filepathno).putExtra("ownercreatefolder", "0").putExtra("permission", "0");
    }

    @Test
    public void rootShowsFixedFoldersAndShortcutsThenOpensAFile() throws Exception {
        // The listing reply holds a single file row, fileno 7, flagged as a shortcut.
        answer("getFolderOrFiles", "{\"total\":\"1\",\"rowLength\":\"1\",\"rows\":[{\"fileno\":\"7\",\"filename\":\"a.txt\","
                + "\"filetype\":\"file\",\"fileext\":\"txt\",\"filesize\":\"1K\",\"modifytime\":\"2017-05-01\",\"shortcut\":\"1\"}]}");
        Activity root = Robolectric.buildActivity(MainFolderActivity.class, folder("0", "文档管理", "")).setup().get();
        GridView grid = root.findViewById(R.id.main_folder_viewstub_grid);
        // The grid count is checked right after setup with no waiting, so its five entries do not
        // depend on the listing reply.
        assertEquals(5, grid.getAdapter().getCount());
        // The intent asks for folder "0", yet the listing request for the root carries "-8".
        assertEquals("-8", request("getFolderOrFiles").params.get("folderno"));
        ListView list = root.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // header + row + footer
        // Position 0 is the header, so position 1 is the only data row, the a.txt file.
        list.performItemClick(null, 1, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it again.
        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals(SingleFileOpenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("fileno"));
    }

    @Test
    public void aFailingServerShowsNetworkToast() throws Exception {
        // With the server stopped before the screen is built, its first listing request fails.
        server.stop();
        Robolectric.buildActivity(MainFolderActivity.class, folder("-1", "工作云", "")).setup();
        // The request completes off the main thread, so the test polls until any toast exists and
        // then compares its text with the netnotavaliable string.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.netnotavaliable),
                ShadowToast.getTextOfLatestToast());
    }

    /** Four files in 1 MB blocks through NetFileService: the fourth must not wait for ever behind three finished ones. */
    @Test
    public void uploadsGoThroughTheServiceInBlocks() throws Exception {
        File dir = Files.createTempDirectory("local").toFile();
        // The file is 1024 * 1024 + 5 = 1048581 bytes, so at 1 MB per block it needs two blocks,
        // the second holding 5 bytes. The three small files fit in one block each.
        byte[] big = new byte[1024 * 1024 + 5];
        Arrays.fill(big, (byte) 'x');
        Files.write(new File(dir, "big.bin").toPath(), big);
        for (String name : new String[]{"b.txt", "c.txt", "d.txt"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        Intent intent = new Intent().putExtra("folderno", "-1").putExtra("filepath", "/工作云")
                .putExtra("localfilepath", dir.getPath());
        Activity chooser = Robolectric.buildActivity(LocalFileChooseActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.localfilechoose_listview);
        // Positions 0 to 3 cover the four files, which are the only entries in the new temporary
        // directory.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(null, i, 0);
        }
        chooser.findViewById(R.id.localfilechoose_upload).performClick();
        // The upload button does not transfer anything itself; it starts NetFileService with
        // UPORDOWN set to "UP". The recorded service intent is then run by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("UP", service.getStringExtra("UPORDOWN"));
        // startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(NetFileService.class, service).create().startCommand(0, 1);

        File uploads = new File(data, "uploads");
        // The wait ends only when all four files are stored and App.UPVECTOR is empty. If a
        // transfer stays queued, this wait is where the test fails.
        waitFor(() -> stored(uploads, "big.bin").length() == big.length && stored(uploads, "b.txt").exists()
                && stored(uploads, "c.txt").exists() && stored(uploads, "d.txt").exists() && App.UPVECTOR.isEmpty());
        // A byte-for-byte comparison shows the two blocks were joined in order, with none lost or
        // repeated.
        assertArrayEquals(big, Files.readAllBytes(stored(uploads, "big.bin").toPath()));
        assertEquals("-1", request("uploadBlockFile").params.get("folderno"));

        // the transfer list the chooser opened shows the four under 已完成
        Activity transfers = Robolectric.buildActivity(UpDownLoaderActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        transfers.findViewById(R.id.updownloader_over).performClick();
        // After switching to the finished tab, the list must show all four uploads.
        assertEquals(4, ((ListView) transfers.findViewById(R.id.updownloader_listview)).getAdapter().getCount());
    }

    /**
     * Looks for a stored upload by name in each subdirectory of uploads and returns the first
     * match. When uploads does not exist yet, listFiles returns null and no directory is searched.
     * When nothing matches, it returns a File named none under uploads rather than null. That
     * file's length() is 0 and exists() is false, so callers keep polling instead of failing on
     * null.
     */
    private static File stored(File uploads, String name) {
        File[] dirs = uploads.listFiles();
        for (File d : dirs == null ? new File[0] : dirs) {
            if (new File(d, name).exists()) {
                return new File(d, name);
            }
        }
        return new File(uploads, "none");
    }

    @Test
    public void openingAFileDownloadsItThenOpensIt() throws Exception {
        // The file is seeded at uploads/<fileno>/<name>, the same layout stored() searches, so a
        // download of fileno 7 finds it.
        File stored = new File(data, "uploads/7/说明.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "文件内容".getBytes("UTF-8"));
        Intent intent = new Intent().putExtra("fileno", "7").putExtra("filename", "说明.txt")
                .putExtra("folderno", "-1").putExtra("primaryfolder", -1);
        Activity open = Robolectric.buildActivity(SingleFileOpenActivity.class, intent).setup().get();
        View openBtn = open.findViewById(R.id.single_file_open);
        // The test treats the open button becoming visible as the sign that the download has
        // finished.
        waitFor(() -> openBtn.getVisibility() == View.VISIBLE);
        // The downloaded copy is read from the app's disk cache directory for folder "-1", under
        // the same file name.
        File local = new File(((App) open.getApplication()).getDiskCacheDir("-1"), "说明.txt");
        assertEquals("文件内容", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        // The file number travels to the download service as docId.
        assertEquals("7", request("mobileDownloadFileService").params.get("docId"));
        openBtn.performClick();
        Intent view = shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("说明.txt"));

        // 最近浏览列出打开过的文件，可再打开，也可清空
        Activity recent = Robolectric.buildActivity(RecentBrowseActivity.class).setup().get();
        ListView rows = recent.findViewById(R.id.recentbrowse_listview);
        // The list holds exactly one row, the file opened above.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(recent).getNextStartedActivity().getAction());
        recent.findViewById(R.id.recentbrowse_deleteall).performClick();
        // Clear-all first asks for confirmation. Pressing the positive button confirms, and idle()
        // runs the work it posts to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows.getAdapter().getCount());
        // Clearing the list also deletes the cached copy downloaded earlier.
        assertTrue(!local.exists());
    }

    /**
     * The first row is a folder (fileno 5) and the second a file (fileno 7). Lists filled from
     * this reply hold 4 adapter items: a header, these two rows and a footer.
     */
    private static final String TWO_ROWS = "{\"total\":\"2\",\"rowLength\":\"2\",\"rows\":["
            + "{\"fileno\":\"5\",\"filename\":\"资料\",\"filetype\":\"folder\",\"fileext\":\"\",\"filesize\":\"\",\"owner\":\"1\"},"
            + "{\"fileno\":\"7\",\"filename\":\"a.txt\",\"filetype\":\"file\",\"fileext\":\"txt\",\"filesize\":\"1K\",\"modifytime\":\"2017-05-01\"}]}";

    /**
     * A single person, so the share and cooperate lists wait for exactly one entry.
     */
    private static final String USERS = "{\"users\":[{\"id\":\"LISI\",\"name\":\"李四\",\"positionNo\":\"P1\",\"position\":\"值长\","
            + "\"orgNo\":\"01\",\"dept\":\"生产部\",\"cstNo\":\"D01\",\"orgName\":\"示例公司\",\"phone\":\"1\",\"email\":\"\"}]}";

    /**
     * Walks through the add menu to the new-folder dialog, types the name into the dialog's
     * EditText view, confirms, and idles so the result is shown. Each call opens a fresh dialog.
     */
    private AlertDialog typeNewFolder(Activity folder, String name) {
        folder.findViewById(R.id.filemanager_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file_open_dialog_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void createsAFolderButNotTwiceTheSameName() throws Exception {
        // a folder already has the default name 新建文件夹, with no number after it
        answer("getFolderOrFiles", TWO_ROWS.replace("资料", "新建文件夹"));
        // Only reached by the second, distinct name. The reply's folderno 9 is not asserted.
        answer("addFolders", "{\"result\":\"success\",\"folderno\":\"9\"}");
        Activity folder = Robolectric.buildActivity(MainFolderActivity.class, folder("-1", "工作云", "")).setup().get();
        ListView list = folder.findViewById(R.id.main_folder_activity_listview);
        // With the first row renamed, the list holds header, the existing folder, a.txt and
        // footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        typeNewFolder(folder, "新建文件夹");
        // The clash is caught against the names already listed and reported in a toast; the test
        // does not check whether a request was sent.
        assertEquals("文件名重复", ShadowToast.getTextOfLatestToast());
        typeNewFolder(folder, "报表");
        LiemsServer.Request add = request("addFolders");
        // The new folder's parent is the folder the screen was opened on, "-1".
        assertEquals("-1", add.params.get("parentfolderno"));
        assertEquals("报表", add.params.get("foldername"));
    }

    @Test
    public void deletesTheChosenFileAfterConfirming() throws Exception {
        answer("getFolderOrFiles", TWO_ROWS);
        answer("deleteFiles", "{\"result\":\"success\"}");
        Activity folder = Robolectric.buildActivity(MainFolderActivity.class, folder("-1", "工作云", "")).setup().get();
        ListView list = folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        folder.findViewById(R.id.filemanager_func).performClick();
        // The function button opens a separate selection screen, built here from the intent the
        // folder screen recorded.
        Activity func = Robolectric.buildActivity(FolderFuncActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        ListView choose = func.findViewById(R.id.folderfunc_listview);
        // Position 2 selects a.txt, as the deleteFiles payload checked below confirms.
        choose.performItemClick(null, 2, 0);
        assertEquals("已选择1项", ((TextView) func.findViewById(R.id.folderfunc_titleView)).getText().toString());
        func.findViewById(R.id.file_fun_tools_more).performClick();
        // The more button shows a popup window, and delete is pressed inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.folder_popwindow_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定删除文件？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The payload is a JSON array holding only fileno and filetype for each chosen item.
        assertEquals("[{\"fileno\":\"7\",\"filetype\":\"file\"}]", request("deleteFiles").params.get("files"));
        // The success toast follows the server reply, so the test polls for it.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchesByKeyword() throws Exception {
        answer("searchFiles", TWO_ROWS);
        Activity search = Robolectric.buildActivity(FileSearcheActivity.class,
                new Intent().putExtra("folderno", "-1").putExtra("primaryfolder", -1)).setup().get();
        ((EditText) search.findViewById(R.id.filesearch_content)).setText("报表");
        search.findViewById(R.id.filesearch_search).performClick();
        // The typed keyword is sent as searchcontent.
        assertEquals("报表", request("searchFiles").params.get("searchcontent"));
        ListView list = search.findViewById(R.id.main_folder_activity_listview);
        // Results reuse the folder list's view id and layout: header, two rows and footer give 4.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    @Test
    public void sharesFilesWithAChosenPerson() throws Exception {
        answer("orgnaizinfo", USERS);
        answer("shareFiles", "{\"result\":\"success\"}");
        Activity share = Robolectric.buildActivity(SharedFilesActivity.class,
                new Intent().putExtra("filenos", "[{\"fileno\":\"7\"}]")).setup().get();
        ListView list = share.findViewById(R.id.sharedfiles_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        share.findViewById(R.id.sharedfiles_share).performClick();
        LiemsServer.Request req = request("shareFiles");
        assertEquals("1", req.params.get("sharetype"));
        // sharetype is "1" and the chosen person appears by id alone.
        assertEquals("[{\"id\":\"LISI\"}]", req.params.get("authorityids"));
        waitFor(() -> "共享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoViewerShowsTheChosenPicture() {
        // Two paths with index 1 mean the viewer must open on the second picture.
        Intent intent = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("index", 1);
        Activity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.photo_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void cooperatesOnAFolderWithAnEditingPerson() throws Exception {
        answer("orgnaizinfo", USERS);
        answer("cooperateFolder", "{\"result\":\"success\"}");
        Activity coop = Robolectric.buildActivity(CooprateFilesActivity.class,
                new Intent().putExtra("filenos", "[{\"fileno\":\"5\"}]")).setup().get();
        ListView list = coop.findViewById(R.id.coopratefiles_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row view comes from getView with no view to reuse. Clicking its cooprate_layout is
        // what makes the chosen person carry permissiontype 1 in the request below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cooprate_layout).performClick(); // 可编辑
        coop.findViewById(R.id.coopratefiles_share).performClick();
        assertEquals("[{\"id\":\"LISI\",\"permissiontype\":1}]", request("cooperateFolder").params.get("authorityids"));
        waitFor(() -> "协同成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileCheckDownloadsAnAttachmentByUrlThenOpensIt() throws Exception {
        File stored = new File(data, "uploads/8/制度.doc");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "制度".getBytes("UTF-8"));
        // The URL comes from App.downloadFileUrl for file 8, which matches the uploads/8 folder
        // seeded above.
        Intent intent = new Intent().putExtra("filename", "制度.doc")
                .putExtra("url", ((App) RuntimeEnvironment.getApplication()).downloadFileUrl("8"));
        Activity check = Robolectric.buildActivity(FileCheck.class, intent).setup().get();
        TextView button = check.findViewById(R.id.file_download);
        button.performClick();
        // The same button starts the download and then changes its text to 打开, which the test uses
        // as the sign that the download is done. A second click then opens the file.
        waitFor(() -> "打开".equals(button.getText().toString()));
        // The attachment is saved under fhdl/File in external storage, not in the disk cache used
        // by the file manager.
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "fhdl/File/制度.doc");
        assertEquals("制度", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        button.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(check).getNextStartedActivity().getAction());
    }
}
