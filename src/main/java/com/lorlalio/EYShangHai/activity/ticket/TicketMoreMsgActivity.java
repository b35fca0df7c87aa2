/*
 * Builds a form for the extra details a ticket order needs, using the TicketDetailBean passed in,
 * and returns the edited bean. For each SKU with a positive person count, initData adds a title
 * row and one row per shared field. It then adds a numbered title and a set of rows for each
 * person, for the per-person fields. Each Holder binds its row to one MoreMsg entry of the bean
 * and writes input straight into it. It also sets the shared isChange flag when a value differs
 * from the saved one. Submitting checks that every visible input is filled, marks the bean ok and
 * returns it with result code 10002; going back asks whether to save when isChange is set.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.TicketDetailBean;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.view.DatePickerPopWin;
import com.lorlalio.EYShangHai.widget.QQDialogPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 填写附加信息
 */
public class TicketMoreMsgActivity extends BaseActivity implements View.OnClickListener {
    private static final String TITLE = "title";
    /**
     * Only field rows are collected here, not title rows; the completeness check walks this list.
     */
    private List<Holder> holders;
    private TicketDetailBean ticketDetailBean;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_more_msg);
        initToolbar();
        setToolBarTitle("填写附加信息");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack2Save();
            }
        });
        if (getIntent().getExtras() != null) {
            ticketDetailBean = (TicketDetailBean) getIntent().getExtras().getSerializable("KEY_TICKET_DETAIL_BEAN");
        }
        initView();
        initData();
    }

    private void initData() {
        List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfo = ticketDetailBean.getGoodsSkuInfo();
        holders = new ArrayList<>();
        for (TicketDetailBean.GoodsSkuInfoBean goodsSkuInfoBean : goodsSkuInfo) {
            int personNum = goodsSkuInfoBean.getPersonNum();
            // SKUs with no persons booked get no rows at all.
            if (personNum <= 0) continue;
            List<TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean> additionalInformation = goodsSkuInfoBean.getAdditionalInformation();
            List<TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean> repeatAdditionalInformation = goodsSkuInfoBean.getRepeatAdditionalInformation();
            Holder holder;
            if (additionalInformation != null && !additionalInformation.isEmpty()) {
                //标题
                holder = new Holder(this, goodsSkuInfoBean.getAdditionalTitle(), null, -1);
                ll_content.addView(holder.view);
                // Each field row is followed by a divider, and the last divider of the group is
                // removed so the group does not end with a line.
                boolean add=false;

                for (TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean additionalInformationBean : additionalInformation) {
                    holder = new Holder(this, additionalInformationBean.getSub_title(), additionalInformationBean, -1);
                    holders.add(holder);
                    ll_content.addView(holder.view);
                    ll_content.addView(getLine());
                    add=true;
                }

                if (add) {
                    ll_content.removeViewAt(ll_content.getChildCount() - 1);
                }

            }
            if (repeatAdditionalInformation != null && !repeatAdditionalInformation.isEmpty()) {
                // Per-person fields: with personNum 2 this adds the titles "<title>1" and
                // "<title>2", and each row is bound to person index i, which Holder uses to pick
                // moreMsgList.get(i).
                for (int i = 0; i < personNum; i++) {
                    //标题
                    holder = new Holder(this, goodsSkuInfoBean.getRepeatAdditionalTitle() + (i + 1), null, i);
                    ll_content.addView(holder.view);
                    boolean add=false;

                    for (TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean additionalInformationBean : repeatAdditionalInformation) {
                        holder = new Holder(this, additionalInformationBean.getSub_title(), additionalInformationBean, i);
                        holders.add(holder);
                        ll_content.addView(holder.view);
                        ll_content.addView(getLine());
                        add=true;
                    }
                    if (add) {
                        ll_content.removeViewAt(ll_content.getChildCount() - 1);
                    }
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                //检验填写完整性
                for (Holder holder : holders) {
                    // Rows whose input is hidden are skipped. The first empty visible input stops
                    // the submit with a toast and an error marker.
                    if (holder.et_content.getVisibility() == View.VISIBLE && holder.et_content.getText().toString().trim().isEmpty()) {
                        showToastMsg(holder.tv.getText().toString() + "不能为空");
                        holder.et_content.setError("请填写或者选择");
                        return;
                    }
                }

                // The MoreMsg entries already hold the edits, so only the ok flag needs setting
                // before the bean is returned.
                ticketDetailBean.setOk(true);

                //返回上一界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_TICKET_DETAIL_BEAN", ticketDetailBean);
                intent.putExtras(bundle);
                // The calling screen receives the bean under KEY_TICKET_DETAIL_BEAN with result
                // code 10002.
                setResult(10002, intent);
                finish();

                break;
        }
    }

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    /**
     * Divider image indented 20dp from the left, placed between field rows.
     */
    private View getLine() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.icon_line);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins((int) ViewUtil.dip2px(this, 20), 0, 0, 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * Set once any field is given a value different from its saved one, and never reset; restoring
     * the original text still leaves it true.
     */
    private boolean isChange=false;
    class Holder {
        TextView tv;
        EditText et_content;
        View view;

        int personNum = -1;

        View click;
        View iv_down;
        TicketDetailBean.Information information;
        TicketDetailBean.MoreMsg moreMsg ;

        /**
         * A null information makes a title row. Shared fields bind to the first MoreMsg entry and
         * per-person fields bind to the entry at personNum, so that list needs at least
         * personNum+1 entries. Only the types "text", "date" and "select" get a handler.
         */
        public Holder(final Context context, String msg, TicketDetailBean.Information information, int personNum) {
            if (information != null)
                this.information = information;

            view = LayoutInflater.from(context).inflate(R.layout.item_more_msg, null);
            this.tv = (TextView) view.findViewById(R.id.text);
            this.et_content = (EditText) view.findViewById(R.id.et_content);

            click = view.findViewById(R.id.click);
            iv_down = view.findViewById(R.id.iv_down);

            tv.setText(msg);
            et_content.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.color.white);
            if (information == null) {
                et_content.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.color.bg_gray);
            } else {
                if (information instanceof TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean) {
                    this.moreMsg = information.getMoreMsgList().get(0);
                } else {
                    this.moreMsg = information.getMoreMsgList().get(personNum);
                }
                //设置保存的信息
                et_content.setText(this.moreMsg.getMoreMsg());
                tv.setTextColor(Color.GRAY);
                switch (information.getType()) {
                    case "text":
                        setTextMsg();
                        break;
                    case "date":
                        // Keyboard input is disabled, so a date can only come from the picker.
                        et_content.setKeyListener(null);
                        view.setClickable(true);
                        setDateMsg(context);
                        break;
                    case "select":
                        iv_down.setVisibility(View.VISIBLE);
                        view.setClickable(true);
                        setSelectMsg(context, msg);
                        break;
                }
            }


        }

        /**
         * 设置时间信息
         *
         * @param context
         */
        private void setDateMsg(final Context context) {
            // The tag holds the chosen date and seeds the picker's initial date; it starts as the
            // current date.
            click.setTag(new Date());
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                    DatePickerPopWin.Builder datePickerPopWinDemo = new DatePickerPopWin.Builder(context, new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                            // The picked day at 00:00 plus one day must not be earlier than now.
                            // Today's date passes (midnight plus 24h is later than now), but
                            // yesterday's fails.
                            long curTime = DateUtils.strtoDate(dateDesc + " 00:00:00").getTime();
                            long oneDay = 24 * 60 * 60 * 1000;
                            curTime = curTime + oneDay;
                            if (curTime < new Date().getTime()) {
                                showToastMsg("不能选择已经过去的日期!");
                            } else {
                                // Subtracting the day again gives midnight of the picked day,
                                // which is shown as a year-month-day text and saved as yyyyMMdd.
                                Date date = new Date(curTime - oneDay);
                                click.setTag(date);
                                et_content.setText(DateUtils.getDateNianYueRi(date));
                                et_content.setError(null);

                                //判断信息是否修改
                                isChange=isChange||!moreMsg.getMoreMsg().equals(DateUtils.formatDate(date, "yyyyMMdd"));
                                //保存信息
                                moreMsg.setMoreMsg(DateUtils.formatDate(date, "yyyyMMdd"));
                            }
                        }
                    }).textConfirm("确定") //text of confirm button
                            .textCancel("取消") //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(18) // pick view text size
                            .minYear(1970) //min year in loop
                            .maxYear(2550) // max year in loop
                            .dateChose(DateUtils.getDate((Date) click.getTag())); // date chose when init popwindow
                    datePickerPopWinDemo
                            .build().showPopWin((BaseActivity) context);
                }
            });
        }

        /**
         * 设置选择信息
         *
         * @param context
         * @param msg
         */
        private void setSelectMsg(final Context context, final String msg) {
            // The options come from information.getCode() split on commas, so "A,B,C" gives three
            // choices in that order.
            String selectStr = information.getCode();
            final String[] split = selectStr.split(",");
            final List<String> strs = new ArrayList<String>(Arrays.asList(split));
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog field belongs to the activity and is shared by all holders, so an
                    // open dialog is dismissed before a new one is shown.
                    if (qqDialogPlus != null) {
                        qqDialogPlus.dismiss();
                    }
                    qqDialogPlus = new QQDialogPlus(context, strs, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            et_content.setText(strs.get(i));
                            qqDialogPlus.dismiss();

                            //判断消息是否修改
                            isChange=isChange?true: !moreMsg.getMoreMsg().equals(strs.get(i));
                            moreMsg.setMoreMsg(strs.get(i));

                            et_content.setError(null);
                        }
                    });
                    qqDialogPlus.setTvTitle(msg);
                    qqDialogPlus.show();
                }
            });
        }

        /**
         * 设置输入型信息
         */
        private void setTextMsg() {
            // Every edit writes the trimmed text into moreMsg, so the bean is current whenever
            // submit runs.
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    //判断信息是否修改
                    isChange=isChange||!moreMsg.getMoreMsg().equals(et_content.getText().toString().trim());
                    moreMsg.setMoreMsg(et_content.getText().toString().trim());
                }
            });
        }
    }

    /**
     * Without changes the screen just closes. With changes, "否" closes without setting a result,
     * and "是" triggers the submit button, which validates first and may keep the screen open.
     */
    public void onBack2Save() {
        //判断是否修改信息
        if (!isChange) {
            TicketMoreMsgActivity.this.finish();
        } else {
            showAlertDialog("温馨提示", "您有附加消息修改，是否保存", "否", "是", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketMoreMsgActivity.this.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存
                    Button btn = (Button) findViewById(R.id.btn);
                    btn.performClick();
                }
            });
        }
    }

    /**
     * The back key is routed to onBack2Save and consumed; other keys take the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack2Save();
                onKeyDown = true;
                break;
            default:
                onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;

    }

    /**
     * Single select dialog shared by all Holder rows.
     */
    protected QQDialogPlus qqDialogPlus;
}
