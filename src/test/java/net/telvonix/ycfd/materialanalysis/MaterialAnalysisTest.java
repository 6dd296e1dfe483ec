/*
 * Drives the material screens end to end under Robolectric: received-items, issued-items and stock
 * lists with their chart screens, and the requirement list with its stage and material drill-down.
 * Each test first passes a canned JSON reply to answer for every named server call it expects. It
 * then builds an activity, clicks views and checks what the screen shows and which parameters were
 * sent. Since replies arrive asynchronously, every check on a loaded value goes through waitFor or
 * waitForLast. The list-to-chart hop uses the intent the list started, so the chart activity
 * receives the same extras.
 */
package net.telvonix.ycfd.materialanalysis;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.material.material_instorage_analysis.MaterialInstorageAnalysisActivity;
import net.telvonix.ycfd.ui.material.material_instorage_analysis.MaterialInstorageAnalysisListActivity;
import net.telvonix.ycfd.ui.material.material_outstorage_analysis.MaterialOutstorageAnalysisActivity;
import net.telvonix.ycfd.ui.material.material_outstorage_analysis.MaterialOutstorageAnalysisListActivity;
import net.telvonix.ycfd.ui.material.material_requirement.MaterialRequirementActivity;
import net.telvonix.ycfd.ui.material.material_requirement.MaterialRequirementDetailActivity;
import net.telvonix.ycfd.ui.material.material_requirement.MaterialRequirementInfoActivity;
import net.telvonix.ycfd.ui.material.material_storage_analysis.MaterialStorageAnalysisActivity;
import net.telvonix.ycfd.ui.material.material_storage_analysis.MaterialStorageListActivity;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaterialAnalysisTest extends LiemsTestBase {

    /**
     * JSON fragment, not a full object, holding two months for each of thisyear and lastyear.
     * Tests splice it into Analyse replies. One appends a third lastyear month through replace,
     * and another keeps only thisyear by cutting at the lastyear key.
     */
    private static final String YEARS = "\"thisyear\":[{\"yearmoth\":\"1月\",\"jeamt\":\"10\"},{\"yearmoth\":\"2月\",\"jeamt\":\"20\"}],"
            + "\"lastyear\":[{\"yearmoth\":\"1月\",\"jeamt\":\"5\"},{\"yearmoth\":\"2月\",\"jeamt\":\"8\"}]";

    @Before
    public void setUp() {
        // Every test starts signed in, because the activities and server calls below run as a
        // logged-in user.
        signIn();
    }

    private String text(Activity activity, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String last(String name, String key) {
        // Reads the key from whatever request(name) returns, so a missing key gives null rather
        // than a failure.
        return request(name).params.get(key);
    }

    private View row(ListView listView, int position) {
        // Builds a fresh row view from the adapter with no convertView, so clicking it runs the
        // listener the adapter set on the row rather than the ListView's item click.
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Taps a list row; the row opens the chart screen, which is then started. */
    private <T extends Activity> T openFromRow(Activity list, ListView listView, Class<T> chart) {
        // A ListView with header views wraps its adapter, so the wrapper's first data position
        // equals the header count. With one header, position 1 is the first real row.
        row(listView, listView.getHeaderViewsCount()).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not see it again.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(chart.getName(), next.getComponent().getClassName());
        // The chart screen is built from the captured intent, so it loads data for the row that
        // was clicked.
        return Robolectric.buildActivity(chart, next).setup().get();
    }

    private void waitForLast(String name, String key, String value) {
        // Each poll scans every recorded request and keeps the value from the last one with that
        // name. An earlier request that carried the wanted value therefore does not end the wait.
        waitFor(() -> {
            String got = null;
            for (server.LiemsServer.Request r : server.getRequests()) {
                if (r.name.equals(name)) got = r.params.get(key);
            }
            // Calling equals on the expected value keeps this null-safe while no matching request
            // has been made yet, when got is still null.
            return value.equals(got);
        });
    }

    @Test
    public void receivedItemsByPeriodAndRangeThenCharts() throws Exception {
        answer("getPoprcmstInfo", "{\"result\":\"0\",\"total\":\"1\",\"ljpcqty\":\"3\",\"ljjeamt\":\"300\",\"item\":[{\"partId\":\"P1\",\"ptsnam\":\"螺栓\",\"recqty\":\"3\"}]}");
        // Here lastyear carries a third month, 3月, so the bar check below shows that only months
        // present in both years are plotted.
        answer("getPoprcmstAnalyse", "{\"result\":\"0\",\"drrkamt\":\"100\",\"byljamt\":\"200\",\"blljamt\":\"300\"," // 今年才到 2 月
                + YEARS.replace("\"8\"}]", "\"8\"},{\"yearmoth\":\"3月\",\"jeamt\":\"9\"}]") + "}");
        MaterialInstorageAnalysisListActivity list = Robolectric.buildActivity(MaterialInstorageAnalysisListActivity.class).setup().get();
        // The first load happens during setup and uses flag 0, with no tab pressed.
        assertEquals("0", last("getPoprcmstInfo", "flag"));
        ListView listView = (ListView) list.findViewById(R.id.activity_material_instorage_analysis_list_listView);
        waitFor(() -> "3".equals(text(list, R.id.activity_material_instorage_analysis_list_list_head_ljpcqty)));
        list.findViewById(R.id.activity_material_instorage_analysis_list_tabs_yesterday).performClick();
        waitForLast("getPoprcmstInfo", "flag", "1");
        list.findViewById(R.id.right_im).performClick();
        ((TextView) list.findViewById(R.id.activity_material_instorage_analysis_list_time_bgn)).setText("2024-01-01");
        list.findViewById(R.id.activity_material_instorage_analysis_list_sure).performClick();
        // Picking a custom range sends flag 4 together with the start date typed into the bgn
        // field.
        waitForLast("getPoprcmstInfo", "flag", "4");
        assertEquals("2024-01-01", last("getPoprcmstInfo", "bdtm"));
        // The count includes any header and footer views the adapter wraps, so it is waited on
        // rather than compared to the one returned item.
        waitFor(() -> listView.getAdapter().getCount() > 3);
        MaterialInstorageAnalysisActivity chart = openFromRow(list, listView, MaterialInstorageAnalysisActivity.class);
        // The amount is shown with a 元 suffix appended to drrkamt from the reply.
        waitFor(() -> "100元".equals(text(chart, R.id.activity_material_instorage_analysis_drrkamt)));
        // Two x values match the two months in thisyear, even though lastyear lists three.
        assertEquals(2, ((LineChart) chart.findViewById(R.id.activity_material_instorage_analysis_mLineChart)).getData().getXValCount());
        BarData bars = ((HorizontalBarChart) chart.findViewById(R.id.activity_material_instorage_analysis_mBarChart)).getData();
        assertEquals(2, bars.getXValCount()); // the months both years have
    }

    @Test
    public void receivedItemsServerErrorShowsDialog() throws Exception {
        // A result of "1" makes the list show msg in an alert dialog instead of filling rows.
        answer("getPoprcmstInfo", "{\"result\":\"1\",\"msg\":\"查询失败\"}");
        Robolectric.buildActivity(MaterialInstorageAnalysisListActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("查询失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void issuedItemsByPeriodThenCharts() throws Exception {
        answer("getWopismstInfo", "{\"result\":\"0\",\"total\":\"1\",\"ljpcqty\":\"2\",\"ljjeamt\":\"50\",\"item\":[{\"partId\":\"P1\",\"issqty\":\"2\"}]}");
        answer("getWopismstAnalyse", "{\"result\":\"0\",\"drrkamt\":\"7\",\"byljamt\":\"8\",\"blljamt\":\"9\"," + YEARS + "}");
        MaterialOutstorageAnalysisListActivity list = Robolectric.buildActivity(MaterialOutstorageAnalysisListActivity.class).setup().get();
        list.findViewById(R.id.activity_material_outstorage_analysis_list_tabs_month).performClick();
        // The month tab switches the query to flag 2.
        waitForLast("getWopismstInfo", "flag", "2");
        ListView listView = (ListView) list.findViewById(R.id.activity_material_outstorage_analysis_list_listView);
        waitFor(() -> "50".equals(text(list, R.id.activity_material_outstorage_analysis_list_list_head_ljjeamt)));
        MaterialOutstorageAnalysisActivity chart = openFromRow(list, listView, MaterialOutstorageAnalysisActivity.class);
        waitFor(() -> "7元".equals(text(chart, R.id.activity_material_outstorage_analysis_drrkamt)));
    }

    @Test
    public void stockByNameThenCharts() throws Exception {
        answer("getWhildmstInfo", "{\"result\":\"0\",\"total\":\"1\",\"item\":[{\"partid\":\"P1\",\"ptsnam\":\"螺栓\",\"kcqty\":\"9\"}]}");
        // Only the thisyear part of YEARS is kept, and a sort array with two store shares of 60
        // and 40 is added for the pie chart.
        answer("getWhildmstAnalyse", "{\"result\":\"0\",\"dqkcamt\":\"900\"," + YEARS.substring(0, YEARS.indexOf(",\"lastyear\""))
                + ",\"sort\":[{\"sortnam\":\"一号库\",\"scale\":\"60\"},{\"sortnam\":\"二号库\",\"scale\":\"40\"}]}");
        MaterialStorageListActivity list = Robolectric.buildActivity(MaterialStorageListActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.activity_material_storage_list_search_text)).setText("螺栓");
        list.findViewById(R.id.activity_material_storage_list_sure).performClick();
        waitForLast("getWhildmstInfo", "pstnam", "螺栓");
        ListView listView = (ListView) list.findViewById(R.id.activity_material_storage_list_listView);
        waitFor(() -> listView.getAdapter().getCount() > listView.getHeaderViewsCount());
        MaterialStorageAnalysisActivity chart = openFromRow(list, listView, MaterialStorageAnalysisActivity.class);
        // The chart screen's first Analyse call uses flag 0.
        assertEquals("0", last("getWhildmstAnalyse", "flag"));
        waitFor(() -> "900元".equals(text(chart, R.id.activity_material_storage_analysis_dqkcamt)));
        FrameLayout pie = (FrameLayout) chart.findViewById(R.id.activity_material_storage_analysis_mPieContainer);
        // The pie is the first child of the container, and its series has one item per sort entry.
        assertEquals(2, ((GraphicalView) pie.getChildAt(0)).getSeries().getItemCount());
        // The reply is replaced before the radio click, so the request that the click causes
        // receives three sort entries instead of two.
        answer("getWhildmstAnalyse", "{\"result\":\"0\",\"dqkcamt\":\"900\"," + YEARS.substring(0, YEARS.indexOf(",\"lastyear\""))
                + ",\"sort\":[{\"sortnam\":\"一号库\",\"scale\":\"50\"},"
                + "{\"sortnam\":\"二号库\",\"scale\":\"30\"},{\"sortnam\":\"三号库\",\"scale\":\"20\"}]}");
        chart.findViewById(R.id.activity_material_storage_analysis_radio_right).performClick();
        waitForLast("getWhildmstAnalyse", "flag", "1");
        GraphicalView view = (GraphicalView) pie.getChildAt(0);
        waitFor(() -> view.getSeries().getItemCount() == 3);
        // One renderer per slice keeps each slice in its own colour.
        assertEquals(3, view.getRenderer().getSeriesRenderers().length); // one colour a slice
    }

    @Test
    public void requirementThroughStagesToMaterials() throws Exception {
        // result and total are JSON numbers here, unlike the string values in the other replies.
        answer("getPoreqmstList", "{\"result\":0,\"total\":1,\"item\":[{\"reqno\":\"Q1\",\"reqid\":\"XQ001\",\"reqnam\":\"检修备件\",\"cstnam\":\"生产部\",\"chgtyp\":\"J\"}]}");
        answer("getPoreqlinInfo", "{\"result\":0,\"item\":[{\"lcnam\":\"采购\",\"lcinfo\":[{\"dsc\":\"已形成采购计划\",\"no\":\"N9\",\"type\":\"2\"}]}]}");
        answer("getWzmxInfo", "{\"result\":0,\"item\":[{\"pstid\":\"P1\",\"pstnam\":\"螺栓\",\"uninam\":\"个\",\"qty\":\"4\"}]}");
        MaterialRequirementActivity list = Robolectric.buildActivity(MaterialRequirementActivity.class).setup().get();
        // The requirement list loads with flag 0 during setup.
        assertEquals("0", last("getPoreqmstList", "flag"));
        ListView listView = (ListView) list.findViewById(R.id.activity_requirement_list);
        waitFor(() -> listView.getAdapter().getCount() > 2);
        // Position 1 is clicked for the single returned item, since position 0 is taken by an
        // extra entry ahead of it.
        listView.performItemClick(null, 1, 1);
        MaterialRequirementInfoActivity info = Robolectric.buildActivity(MaterialRequirementInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The info screen queries stages by reqno Q1 but displays reqid XQ001.
        assertEquals("Q1", last("getPoreqlinInfo", "reqno"));
        assertEquals("XQ001", text(info, R.id.activity_requirement_number));
        ListView stages = (ListView) info.findViewById(R.id.activity_requirement_info_list);
        // The one stage in the reply gives a count of 2, so the stage row sits at position 1.
        waitFor(() -> stages.getAdapter().getCount() == 2);
        ListView nodes = (ListView) row(stages, 1).findViewById(R.id.activity_requirement_info_list_item_listView);
        // Each stage row holds its own nested node list, and clicking its first node opens the
        // detail for that node's no.
        nodes.performItemClick(null, 0, 0);
        MaterialRequirementDetailActivity detail = Robolectric.buildActivity(MaterialRequirementDetailActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("N9", last("getWzmxInfo", "no"));
        ListView materials = (ListView) detail.findViewById(R.id.activity_requirement_detail_list);
        waitFor(() -> materials.getAdapter().getCount() == 1);
        assertEquals("螺栓", ((TextView) row(materials, 0).findViewById(R.id.activity_requirement_detail_list_item_name)).getText().toString());
    }

    @Test
    public void requirementsByNameAndMine() throws Exception {
        MaterialRequirementActivity list = Robolectric.buildActivity(MaterialRequirementActivity.class).setup().get();
        // No reply has been given for getPoreqmstList yet, so the first load fails and shows the
        // "请求服务器失败" toast.
        waitFor(() -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        answer("getPoreqmstList", "{\"result\":0,\"total\":0,\"item\":[]}");
        ((EditText) list.findViewById(R.id.activity_requirement_search_edit)).setText("备件");
        list.findViewById(R.id.activity_requirement_search_image).performClick();
        // A search sends the typed text as reqnam.
        waitForLast("getPoreqmstList", "reqnam", "备件");
        ((RadioButton) ((RadioGroup) list.findViewById(R.id.activity_requirement_radioGroup)).getChildAt(1)).setChecked(true);
        // Checking the group's second radio button reloads with flag 1.
        waitForLast("getPoreqmstList", "flag", "1");
    }
}
