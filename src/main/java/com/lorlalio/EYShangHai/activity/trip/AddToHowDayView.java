/*
 * Overlay panel that lists trip days so the user can choose where new entries go. show makes it
 * visible and slides the inner panel in; hide just makes it gone. setAllDayTravel stores the
 * caller's list by reference and pushes it to AddToHowDayAdapter. The adapter's CheckListener
 * relabels the buttons as checks change and, through onIsSingCheck, can confirm at once. Either
 * way, the registered ConfirmAddToHowDayListener receives that same list, now carrying the user's
 * isCheck flags.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.AddToHowDayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddToHowDayView extends RelativeLayout implements View.OnClickListener {

	private ListView lv_add_to_how_much_day;
	private List<EveryDayTravel> allDayTravel = new ArrayList<EveryDayTravel>();
	private View bg_transparent, ll;
	private TextView tv_cancel;
	private Button btn_confirm;
	private AddToHowDayAdapter addToHowDayAdapter;
	/**
	 * When this is null, the confirm button only hides the panel and onIsSingCheck does nothing.
	 */
	private ConfirmAddToHowDayListener addToHowDayListener;// 确认添加的监听


	public void setConfirmAddToHowDayListener(ConfirmAddToHowDayListener addToHowDayListener) {
		this.addToHowDayListener = addToHowDayListener;
	}

	public void show(){
		setVisibility(VISIBLE);
		Animation addAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_buttom);
		ll.startAnimation(addAnim);
	}
	public void hide(){
		this.setVisibility(View.GONE);
	}

	public AddToHowDayView(Context context) {
		super(context);
		initView(context);
	}

	public AddToHowDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AddToHowDayView(Context context,  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public interface ConfirmAddToHowDayListener{
		void confirm(ArrayList<EveryDayTravel> allDayTravels);
	}

	/**
	 * 初始化view
	 * 
	 * @param context 上下文
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.add_trip_cover_view, this);
		lv_add_to_how_much_day = (ListView) findViewById(R.id.lv_add_to_how_much_day);
		bg_transparent = findViewById(R.id.bg_transparent);
		tv_cancel= (TextView) findViewById(R.id.tv_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ll = findViewById(R.id.ll);
		btn_confirm.setOnClickListener(this);
		bg_transparent.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		
		addToHowDayAdapter = new AddToHowDayAdapter(context,new AddToHowDayAdapter.CheckListener(){

			@Override
			public void onHaveCheck(boolean isHaveCheck) {
				// With a day checked, the main button reads add and a separate cancel appears.
				// With none checked, the main button itself reads cancel, which matches onClick
				// closing the panel when nothing is checked.
				if (isHaveCheck) {
					btn_confirm.setText("添加");
					tv_cancel.setVisibility(View.VISIBLE);
				} else {
					btn_confirm.setText("取消");
					tv_cancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void onIsSingCheck() {
				if (addToHowDayListener != null) {
					hide();
					// The panel is hidden first, then the whole list is passed rather than only
					// the checked days. The cast requires the stored list to be an ArrayList.
					addToHowDayListener.confirm((ArrayList<EveryDayTravel>) allDayTravel);
				}
			}

		});
		lv_add_to_how_much_day.setAdapter(addToHowDayAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg_transparent:
		case R.id.tv_cancel:
			hide();
			break;
		case R.id.btn_confirm:
			// One checked day is enough to confirm, and the return means the listener is called at
			// most once per click.
			for (EveryDayTravel everyDayTravel : allDayTravel) {
				if (everyDayTravel.isCheck && addToHowDayListener != null) {
					hide();
					addToHowDayListener.confirm((ArrayList<EveryDayTravel>) allDayTravel);
					return;
				}
			}
			// 没有选中的日期时直接关闭
			hide();
			break;

		default:
			break;
		}
	}

	public List<EveryDayTravel> getAllDayTravel() {
		return allDayTravel;
	}

	public void setAllDayTravel(List<EveryDayTravel> allDayTravel, boolean isSign) {
		// A null list is ignored, and the previous list and adapter contents stay.
		if (allDayTravel!= null) {
			this.allDayTravel = allDayTravel;
			addToHowDayAdapter.upDateView(allDayTravel, isSign);
		}
		
	}

}
