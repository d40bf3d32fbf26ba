package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;


import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import app.config.AppConstants;
import app.core.config.DataStore;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import testing.AppTest;

public class ReportsTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void passbookListsTheRechargesOfTheDates() throws Exception {
        loginAs("9876543210", "retail@123");
        HistoryActivity screen = search(HistoryActivity.class, "01-12-2026", "06-12-2026");
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertRowsShown(list.getWrappedList(), 2);
        assertEquals("9900000002", DataStore.transferList.get(0).getDescription());
        // the failed recharge's row shows no deduction, the successful one its own
        assertEquals(false, list.getListChildAt(0).findViewById(R.id.deduction).isShown());
        assertEquals("\u20B9 199", ((android.widget.TextView) list.getListChildAt(1).findViewById(R.id.deduction)).getText().toString());

        screen = search(HistoryActivity.class, "06-12-2026", "06-12-2026");
        waitFor(() -> DataStore.transferList.size() == 1);

        // the status filter offers the statuses: only the failed recharge
        screen = search(HistoryActivity.class, "01-12-2026", "06-12-2026");
        waitFor(() -> DataStore.transferList.size() == 2);
        ((android.widget.Spinner) screen.findViewById(R.id.status)).setSelection(3);
        shadowOf(getMainLooper()).idle();
        tap(screen.findViewById(R.id.icon_search));
        waitFor(() -> DataStore.transferList.size() == 1);
        assertEquals("FAILED", ((android.widget.Spinner) screen.findViewById(R.id.status)).getSelectedItem());

        // 53 recharges: the last page of 3 shows once the list is scrolled to its end
        java.util.List<java.util.Map<String, Object>> recharges = (java.util.List<java.util.Map<String, Object>>) server.user("9876543210").get("transactions");
        for (int i = 0; i < 51; i++) recharges.add(new java.util.HashMap<>(recharges.get(0)));
        StickyListHeadersListView all = search(HistoryActivity.class, "01-12-2026", "06-12-2026").findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 50);
        scrollToEnd(all, () -> all.getAdapter().getCount(), 53);
    }

    @Test
    public void accountStatementsOfBothWallets() throws Exception {
        loginAs("9876543210", "retail@123");
        AccountFillsActivity main = search(AccountFillsActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(main) == 3);
        assertRowsShown(main.findViewById(R.id.activity_listview), 3);
        DMRAccountFillsActivity dmr = search(DMRAccountFillsActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(dmr) == 3);
        assertRowsShown(dmr.findViewById(R.id.activity_listview), 3);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fundTransfersSentAndReceived() throws Exception {
        loginAs("9876543210", "retail@123");
        FundReceivedActivity received = search(FundReceivedActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(received) == 1);
        assertEquals("04-12-2026\n09:00:00 AM", firstTime(received));
        assertEquals("2000", DataStore.fundList.get(0).getName());
        DMRFundReceivedActivity dmrReceived = search(DMRFundReceivedActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(dmrReceived) == 1);

        loginAs("9876500001", "dist@123");
        FundTransferActivity sent = search(FundTransferActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(sent) == 1);
        assertEquals("9876543210", DataStore.fundHistoryList.get(0).getCreatedOn());
        // 54 transfers: the last page of 4 shows once the list is scrolled to its end, each transfer once
        addCopies((java.util.List<java.util.Map<String, Object>>) server.data.get("fundTransfers"), 53);
        FundTransferActivity all = search(FundTransferActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> rows(all) == 50);
        scrollToEnd(all.findViewById(R.id.activity_listview), () -> rows(all), 54);
        assertEquals(54, all.adapter.transactions.stream().map(t -> t.getTarget()).distinct().count());
    }

    @Test
    public void aDateInTheWrongFormIsRefused() throws Exception {
        loginAs("9876543210", "retail@123");
        AccountFillsActivity screen = search(AccountFillsActivity.class, "31-13-2026", "10-12-2026");
        assertEquals(Color.RED, ((EditText) screen.findViewById(R.id.inputDate1)).getCurrentTextColor());
        assertTrue(rows(screen) <= 0);
        // a date is the whole text, not its start
        AccountFillsActivity partly = search(AccountFillsActivity.class, "01-12-20x6", "10-12-2026");
        assertEquals(Color.RED, ((EditText) partly.findViewById(R.id.inputDate1)).getCurrentTextColor());
    }

    @Test
    public void transactionSearchFindsTheNumbersRecharges() throws Exception {
        loginAs("9876543210", "retail@123");
        TransactionActivity screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_trans)).setText("9900000001");
        tap(screen.findViewById(R.id.search_btn1));
        waitFor(() -> rows(screen) == 1);
        assertEquals("R1001", DataStore.transactionList.get(0).getRemarks());
        // the time in the form the app reads
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Time : Sat 05 December 2026 10:15:00", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dmrHistoryAndDownlineHistory() throws Exception {
        loginAs("9876543210", "retail@123");
        DMRHistoryActivity dmr = search(DMRHistoryActivity.class, "01-12-2026", "10-12-2026");
        waitFor(() -> !DataStore.accountList.isEmpty());
        assertEquals("50100123456789", DataStore.accountList.get(0).getAttachmentUrl());
        // 61 transfers: the DMR passbook pages its own list, to the last page of 11, each transfer once
        addCopies((java.util.List<java.util.Map<String, Object>>) server.user("9876543210").get("dmrtransactions"), 59);
        StickyListHeadersListView transfers = search(DMRHistoryActivity.class, "01-12-2026", "10-12-2026").findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> transfers.getAdapter() != null && transfers.getAdapter().getCount() == 50);
        scrollToEnd(transfers, () -> transfers.getAdapter().getCount(), 61);
        // the screen's adapter, under its sticky header and fade-in wrappers
        com.nhaarman.listviewanimations.BaseAdapterDecorator fading = (com.nhaarman.listviewanimations.BaseAdapterDecorator) ((com.nhaarman.listviewanimations.BaseAdapterDecorator) transfers.getAdapter()).getDecoratedBaseAdapter();
        assertEquals(61, ((app.history.ui.TransactionListAdapter) fading.getDecoratedBaseAdapter()).items.stream().map(t -> t.getAssignedTo()).distinct().count());

        // the downline's transactions page on their own, with no passbook opened before
        DataStore.transferList = new java.util.ArrayList<>();
        loginAs("9876500001", "dist@123");
        DownActivity down = Robolectric.buildActivity(DownActivity.class).setup().get();
        android.widget.Spinner users = down.findViewById(R.id.status);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        users.setSelection(1);
        waitFor(() -> "9876543210".equals(down.selectedStatus));
        ((EditText) down.findViewById(R.id.inputDate1)).setText("01-12-2026");
        ((EditText) down.findViewById(R.id.inputDate2)).setText("10-12-2026");
        tap(down.findViewById(R.id.icon_search));
        waitFor(() -> rows(down) == 2);
        assertRowsShown(down.findViewById(R.id.activity_listview), 2);
        assertEquals("06-12-2026\n06:40:00 PM", firstTime(down));
        addCopies((java.util.List<java.util.Map<String, Object>>) server.user("9876543210").get("transactions"), 55);
        tap(down.findViewById(R.id.icon_search));
        waitFor(() -> rows(down) == 50);
        scrollToEnd(down.findViewById(R.id.activity_listview), () -> rows(down), 57);
        assertEquals(57, down.resultAdapter.items.stream().map(t -> t.getDeliveryPincode()).distinct().count());
        // a search, once cleared, shows the later page's rows again
        EditText search = down.findViewById(R.id.search_field);
        search.setText("C54");
        search.setText("");
        assertEquals(57, rows(down));
    }

    /** Adds count copies of the first row, each under its own id, so that a row shown twice or never is seen. */
    private static void addCopies(java.util.List<java.util.Map<String, Object>> rows, int count) {
        for (int i = 0; i < count; i++) {
            java.util.Map<String, Object> copy = new java.util.HashMap<>(rows.get(0));
            copy.put("tranid", "C" + i);
            rows.add(copy);
        }
    }

    /** Scrolls the list with a finger, as a user does, until it holds count rows. */
    private static void scrollToEnd(android.view.View list, java.util.function.IntSupplier rows, int count) throws InterruptedException {
        for (int i = 0; i < 40 && rows.getAsInt() < count; i++) swipe(list, list.getHeight() * 0.8f, -list.getHeight() * 0.6f);
        waitFor(() -> rows.getAsInt() == count);
    }

    /** The time the first row of a report screen's list shows. */
    private static String firstTime(android.app.Activity screen) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.activity_listview);
        return ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.list_time)).getText().toString();
    }

    @Test
    public void commissionChartOfTheUsersRole() throws Exception {
        loginAs("9876543210", "retail@123");
        ExpandableSocialListViewActivity chart = Robolectric.buildActivity(ExpandableSocialListViewActivity.class).setup().get();
        android.widget.ExpandableListView list = chart.findViewById(R.id.expandable_lv_social_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Tata Sky", DataStore.commissions.get(1).getItems().get(2).getProductCode());

        loginAs("9876500003", "master@123");
        ExpandableSocialListViewActivity master = Robolectric.buildActivity(ExpandableSocialListViewActivity.class).setup().get();
        android.widget.ExpandableListView masters = master.findViewById(R.id.expandable_lv_social_list_view);
        waitFor(() -> masters.getExpandableListAdapter() != null && masters.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void winnersAndCashbackList() throws Exception {
        loginAs("9876543210", "retail@123");
        CashBackActivity screen = Robolectric.buildActivity(CashBackActivity.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertRowsShown(list.getWrappedList(), 2);
        assertEquals("500", DataStore.awardList.get(0).getLanguage());
    }

    @Test
    public void accountSummaryOfBothWallets() throws Exception {
        loginAs("9876543210", "retail@123");
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ((android.widget.TextView) screen.findViewById(R.id.dt1)).setText("01-12-2026");
        ((android.widget.TextView) screen.findViewById(R.id.dt2)).setText("10-12-2026");
        tap(screen.findViewById(R.id.btn_view));
        android.widget.TextView dmrTransfers = screen.findViewById(R.id.dmr_totalrecharge);
        android.widget.TextView mainOpening = screen.findViewById(R.id.main_openingbal);
        // the DMR wallet's two transfers, the first one's fee and the second one's refund
        waitFor(() -> dmrTransfers.getText().toString().equals("1500.00") && mainOpening.getText().toString().equals("3192.03"));
        // the seed ledger ends at the wallet's balance
        String[][] shown = {{"main_totalrecharge", "199.00", "Total recharge"}, {"main_commission", "6.97", "Commission"}, {"main_closingbalance", "5000.00", "Closing balance"},
                {"dmr_surcharge", "10.00", "Surcharge"}, {"dmr_addoldrefund", "500.00", "Refunds"}, {"dmr_baltransfer", "0.00", "Balance transferred"}, {"dmr_closingbalance", "2500.00", "Closing balance"}};
        for (String[] field : shown) {
            int id = screen.getResources().getIdentifier(field[0], "id", screen.getPackageName());
            assertEquals(field[0], field[1], ((android.widget.TextView) screen.findViewById(id)).getText().toString());
            assertEquals(field[2], label(screen.findViewById(id)));
        }
        assertEquals("DMR wallet", label(screen.findViewById(R.id.dmr_openingbal).getParent()));
    }

    /** The words shown at the start of the row of a number (or of the group of a row). */
    private static String label(Object number) {
        android.view.View words = ((android.view.ViewGroup) ((android.view.View) number).getParent()).getChildAt(0);
        assertShown(words);
        return ((android.widget.TextView) words).getText().toString();
    }

    @Test
    public void aComplaintIsRaisedOnAPassbookRow() throws Exception {
        loginAs("9876543210", "retail@123");
        complain(HistoryActivity.class, "06-12-2026", 2, 1, "transactions");
        // and on a money transfer of the DMR passbook
        complain(DMRHistoryActivity.class, "07-12-2026", 1, 0, "dmrtransactions");
    }

    /** Raises a complaint on that row of the passbook's rows (count) from 01-12-2026: the stand-in marks the oldest of its transactions. */
    @SuppressWarnings("unchecked")
    private void complain(Class<? extends android.app.Activity> passbook, String to, int count, int row, String transactions) throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(passbook).setup().visible().get();
        ((EditText) screen.findViewById(R.id.inputDate1)).setText("01-12-2026");
        ((EditText) screen.findViewById(R.id.inputDate2)).setText(to);
        tap(screen.findViewById(R.id.icon_search));
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> list.getWrappedList().getChildCount() == count);
        android.view.View complain = list.getWrappedList().getChildAt(row).findViewById(R.id.request_refund);
        assertEquals(android.view.View.VISIBLE, complain.getVisibility());
        tap(complain);
        tap(dialog(cn.pedant.SweetAlert.SweetAlertDialog.class).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));

        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.reason)).setText("Amount debited, recharge not received");
        tap(form.findViewById(R.id.btn_submit));
        waitFor(() -> "true".equals(((java.util.List<java.util.Map<String, Object>>) server.user("9876543210").get(transactions)).get(0).get("isrefundrequest")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void todaysStatusListsShowTodaysRechargesOfTheStatus() throws Exception {
        loginAs("9876543210", "retail@123").setEnp("false");
        PrepaidActivity recharge = Robolectric.buildActivity(PrepaidActivity.class, pickOperator(AppConstants.prepaidCategory, "Airtel")).setup().get();
        ((EditText) recharge.findViewById(R.id.input_prepaidnumber)).setText("9900112233");
        ((EditText) recharge.findViewById(R.id.input_amount)).setText("199");
        tap(recharge.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        waitFor(() -> "4801.00".equals(server.user("9876543210").get("balance")));

        Intent success = new Intent().putExtra(AppConstants.statusKey, "0");
        SPRFActivity screen = Robolectric.buildActivity(SPRFActivity.class, success).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("9900112233", DataStore.transferList.get(0).getDescription());
        // on "DMR wallet" a pull loads today's transfers again: a second one comes
        java.util.List<java.util.Map<String, Object>> transfers = (java.util.List<java.util.Map<String, Object>>) server.user("9876543210").get("dmrtransactions");
        java.util.Map<String, Object> transfer = new java.util.HashMap<>(transfers.get(0));
        transfer.put("timestamp", today() + " 09:00:00");
        transfers.add(transfer);
        tap(screen.findViewById(R.id.dmr));
        waitFor(() -> DataStore.accountList.size() == 1 && list.getAdapter().getCount() == 1);
        transfers.add(new java.util.HashMap<>(transfer));
        pull(screen.findViewById(R.id.swirefersh));
        waitFor(() -> list.getAdapter().getCount() == 2);

        Intent failed = new Intent().putExtra(AppConstants.statusKey, "1");
        SPRFActivity none = Robolectric.buildActivity(SPRFActivity.class, failed).setup().get();
        waitFor(() -> none.findViewById(R.id.search_btn).getVisibility() == android.view.View.GONE);
        assertEquals("Total failed", none.toolbar.getTitle().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void outstandingReportItsDetailsAndCollectingAnAmount() throws Exception {
        loginAs("9876500001", "dist@123");
        OutActivity report = Robolectric.buildActivity(OutActivity.class).setup().get();
        ((android.widget.TextView) report.findViewById(R.id.dt1)).setText("01-12-2026");
        ((android.widget.TextView) report.findViewById(R.id.dt2)).setText("10-12-2026");
        tap(report.findViewById(R.id.btn_view));
        android.widget.TextView outstanding = report.findViewById(R.id.totalamtoutstanding);
        waitFor(() -> outstanding.getText().toString().equals("3500.00"));
        assertEquals("Total outstanding", label(outstanding));
        assertEquals(1, ((StickyListHeadersListView) report.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter().getCount());

        Intent details = new Intent().putExtra("P", 0).putExtra(AppConstants.dateFromKey, "01-12-2026").putExtra(AppConstants.dateToKey, "10-12-2026");
        DownlineOutDetailsActivity screen = Robolectric.buildActivity(DownlineOutDetailsActivity.class, details).setup().visible().get();
        android.widget.ExpandableListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        shadowOf(getMainLooper()).idle();
        assertRowsShown(list, 2);
        assertEquals("1000.00", DataStore.outstandingList.get(0).getReceivedAmount());
        tap(list.getChildAt(0).findViewById(R.id.collect_amt));
        android.app.Dialog collect = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText amount = collect.findViewById(R.id.input_amount);
        assertEquals("2000", amount.getText().toString());
        // whole rupees only, as the screen reads them
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, amount.getInputType());
        amount.setText("2500");
        tap(collect.findViewById(R.id.submit));
        assertShown(collect.findViewById(R.id.errorinputAmount));
        assertEquals("The amount is more than is outstanding", ((android.widget.TextView) collect.findViewById(R.id.errorinputAmount)).getText().toString());
        // an empty amount goes to the backend, which refuses it as out of range
        amount.setText("");
        tap(collect.findViewById(R.id.submit));
        assertEquals("Amount must be between 1 and 2000.00", shown().getContentText());
        shown().dismiss();
        tap(list.getChildAt(0).findViewById(R.id.collect_amt));
        collect = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) collect.findViewById(R.id.input_amount)).setText("500");
        tap(collect.findViewById(R.id.submit));
        waitFor(() -> "1500.00".equals(DataStore.outstandingList.get(0).getReceivedAmount()));
        java.util.List<Object> credits = (java.util.List<Object>) server.data.get("credits");
        assertEquals(2, ((java.util.List<?>) ((java.util.Map<String, Object>) credits.get(0)).get("collections")).size());
    }

    @Test
    public void fosReportShowsTodaysAndAllOutstanding() throws Exception {
        loginAs("9876500001", "dist@123");
        FosReportActivity screen = Robolectric.buildActivity(FosReportActivity.class).setup().visible().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpager);
        android.view.View today = ((androidx.fragment.app.Fragment) ((FosReportActivity.ReportPagerAdapter) pager.getAdapter()).getItem(0)).getView();
        android.view.View out = ((androidx.fragment.app.Fragment) ((FosReportActivity.ReportPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        waitFor(() -> ((android.widget.TextView) out.findViewById(R.id.totalamtoutstanding)).getText().toString().equals("3500.00"));
        waitFor(() -> ((android.widget.TextView) today.findViewById(R.id.totalamtgiven)).getText().toString().equals("0.00"));
        assertEquals("Total given", label(today.findViewById(R.id.totalamtgiven)));
        assertEquals(1, ((StickyListHeadersListView) out.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter().getCount());
    }
}
