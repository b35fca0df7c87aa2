/*
 * Booking screen for one ticket product. The user picks a date inside a window counted from the
 * server's date, optionally a session time, and a count for each ticket type, and the total price
 * updates as counts change. The counts are written straight into the bean's sku objects. On
 * confirm, the date and time are also set on the bean before it goes to the order screen. When
 * that screen returns result code 10080, this screen closes too.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.TicketDetailBean;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.view.DatePickerPopWin;
import com.lorlalio.EYShangHai.widget.QQDialogPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类说明  预订页：选择日期、场次和每种票的数量，再进入填写订单页
 */
public class TicketBookActivity extends BaseActivity implements View.OnClickListener {

    private TicketDetailBean ticketDetailBean;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_money;
    private QQDialogPlus qqDialogPlus;
    /**
     * 可预订的第一天和最后一天(null为不限)，由服务器日期加minDay/maxDay得出
     */
    private Date firstDay;
    private Date lastDay;
    private Date date;
    private List<String> times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_book);
        initToolbar();
        setToolBarTitle("预订");
        // The extras and the bean must be there. launcherActivity always puts the bean under this
        // key.
        ticketDetailBean = (TicketDetailBean) getIntent().getExtras().getSerializable("KEY_TICKET_DETAIL_BEAN");
        initView();
    }

    private void initView() {
        TicketDetailBean.GoodsInfoBean goodsInfo = ticketDetailBean.getGoodsInfo();
        ((TextView) findViewById(R.id.tv_title)).setText(goodsInfo.getGoodsName());
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Today is the server date if it parses. Otherwise it is the device date formatted with
        // the same pattern.
        Date today = null;
        if (!TextUtils.isEmpty(goodsInfo.getServerDate())) {
            today = DateUtils.convertStringToDate(DateUtils.DATE_PATTERN, goodsInfo.getServerDate());
        }
        if (today == null) {
            today = DateUtils.getDateWithFormat(new Date(), DateUtils.DATE_PATTERN);
        }
        // firstDay is today plus minDay and is also the first date selected. A maxDay of 0 or less
        // means there is no last day. For example, minDay 1 and maxDay 30 allow dates from
        // tomorrow up to 30 days ahead.
        firstDay = addDays(today, goodsInfo.getMinDay());
        lastDay = goodsInfo.getMaxDay() > 0 ? addDays(today, goodsInfo.getMaxDay()) : null;
        setDate(firstDay);

        times = new ArrayList<>();
        // The time text is split on ASCII or full-width commas and semicolons, and blank pieces
        // are dropped. For example, "10:00, 14:00；" gives two sessions, and the first is shown.
        if (!TextUtils.isEmpty(goodsInfo.getTime())) {
            for (String t : goodsInfo.getTime().split("[,，;；]")) {
                if (!t.trim().isEmpty()) times.add(t.trim());
            }
        }
        // With no sessions, the time row is hidden and confirm sends an empty time.
        if (times.isEmpty()) {
            findViewById(R.id.layout_time).setVisibility(View.GONE);
        } else {
            tv_time.setText(times.get(0));
        }

        LinearLayout ll_sku = (LinearLayout) findViewById(R.id.ll_sku);
        // Each row changes its sku object directly. It shows the current personNum, so counts
        // already on the bean are kept.
        for (final TicketDetailBean.GoodsSkuInfoBean skuInfo : ticketDetailBean.getGoodsSkuInfo()) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_ticket_book_sku, ll_sku, false);
            ((TextView) item.findViewById(R.id.tv_name)).setText(skuInfo.getSkuName());
            ((TextView) item.findViewById(R.id.tv_price)).setText("￥" + skuInfo.getPrice2RMB());
            final TextView tv_num = (TextView) item.findViewById(R.id.tv_num);
            tv_num.setText("" + skuInfo.getPersonNum());
            View.OnClickListener numClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus and minus share one listener and are told apart by view id. A change
                    // that would go below 0 is ignored. There is no upper limit here.
                    int num = skuInfo.getPersonNum() + (v.getId() == R.id.tv_add ? 1 : -1);
                    if (num >= 0) {
                        skuInfo.setPersonNum(num);
                        tv_num.setText("" + num);
                        showMoney();
                    }
                }
            };
            item.findViewById(R.id.tv_add).setOnClickListener(numClick);
            item.findViewById(R.id.tv_minus).setOnClickListener(numClick);
            ll_sku.addView(item);
        }
        showMoney();
    }

    /**
     * Calendar.add carries over into later months and years. For example, adding 3 to the 30th of
     * a 31-day month gives the 2nd of the next month.
     */
    private static Date addDays(Date day, int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DATE, num);
        return calendar.getTime();
    }

    private void setDate(Date date) {
        this.date = date;
        tv_date.setText(DateUtils.getDateNianYueRi(date));
    }

    /**
     * The total is the sum of count times price over all skus. For example, 2 tickets at 100 and 1
     * at 50 give 250.
     */
    private void showMoney() {
        long money = 0;
        for (TicketDetailBean.GoodsSkuInfoBean skuInfo : ticketDetailBean.getGoodsSkuInfo()) {
            money += skuInfo.getPersonNum() * skuInfo.getPrice2RMB();
        }
        tv_money.setText("" + money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                // The picker opens on the current date. A date that fails to parse, or falls
                // outside firstDay to lastDay, leaves the date unchanged and shows a toast.
                new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        Date picked = DateUtils.parseDate(dateDesc, DateUtils.DATE_PATTERN);
                        if (picked == null || picked.before(firstDay) || (lastDay != null && picked.after(lastDay))) {
                            showToastMsg("请选择可预订的日期");
                        } else {
                            setDate(picked);
                        }
                    }
                }).textConfirm("确定")
                        .textCancel("取消")
                        .btnTextSize(16)
                        .viewTextSize(18)
                        .minYear(1970)
                        .maxYear(2550)
                        .dateChose(DateUtils.getDate(date))
                        .build().showPopWin(this);
                break;
            case R.id.tv_time:
                // Any earlier session dialog is closed before a new one is made, so only one is
                // open at a time.
                if (qqDialogPlus != null) {
                    qqDialogPlus.dismiss();
                }
                qqDialogPlus = new QQDialogPlus(this, times, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_time.setText(times.get(position));
                        qqDialogPlus.dismiss();
                    }
                });
                qqDialogPlus.setTvTitle("场次");
                qqDialogPlus.show();
                break;
            case R.id.btn_confirm:
                // Confirm needs at least one ticket across all types.
                int count = 0;
                for (TicketDetailBean.GoodsSkuInfoBean skuInfo : ticketDetailBean.getGoodsSkuInfo()) {
                    count += skuInfo.getPersonNum();
                }
                if (count <= 0) {
                    showToastMsg("请选择票数");
                } else {
                    // The date is stored in the same text format that tv_date shows.
                    ticketDetailBean.setDate(DateUtils.getDateNianYueRi(date));
                    ticketDetailBean.setTime(times.isEmpty() ? "" : tv_time.getText().toString());
                    TicketPayActivity.launcherActivity(this, ticketDetailBean);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 填写订单页下单结束(无论支付与否)，预订也结束
        if (resultCode == 10080) {
            finish();
        }
    }

    /**
     * Puts the bean in a bundle under the key that onCreate reads.
     */
    public static void launcherActivity(Context context, TicketDetailBean ticketDetailBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TICKET_DETAIL_BEAN", ticketDetailBean);
        IntentUtil.intent(context, TicketBookActivity.class, bundle);
    }
}
