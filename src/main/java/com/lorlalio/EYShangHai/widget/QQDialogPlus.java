/*
 * Dialog anchored to the bottom of the screen that lists the given strings, with an optional title
 * and a cancel button. The constructor stores the list, the context and the item listener before
 * calling initView. Order matters because initView passes that listener and an adapter over the
 * list to the ListView. Item taps go straight to the caller's listener. The class dismisses itself
 * on cancel, and a touch outside also cancels it.
 */
package com.lorlalio.EYShangHai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

import java.util.List;

public class QQDialogPlus extends Dialog implements View.OnClickListener{
	
	private Context context ;
	private List<String> userNames ;
	private ListView listView ;
	private TextView tv_title;
	private View ll_title;
	private AdapterView.OnItemClickListener onItemClickListener;
	public QQDialogPlus(Context context,List<String> userNames,AdapterView.OnItemClickListener onItemClickListener) {
		
		 super(context, R.style.transparentFrameWindowStyle); 
		 this.userNames = userNames;
		 this.context = context;
		 this.onItemClickListener = onItemClickListener;
		 // This must run before setContentView in initView, because window features have to be
		 // requested before content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     initView();
	}

	private void initView(){
		View view =  getLayoutInflater().inflate(R.layout.photo_choose_dialog_plus, null);
		listView = (ListView) view.findViewById(R.id.listview);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		ll_title= view.findViewById(R.id.ll_title);
		listView.setAdapter(new RemPwdAdapter());
		listView.setOnItemClickListener(onItemClickListener);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// The content is full width with wrapped height, and the window attributes below repeat
		// this at window level.
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setDimAmount(0.4f);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The edited attributes pin the window to the bottom edge at full width, and
		// onWindowAttributesChanged applies them.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;  
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;  
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;  
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * Reads the list passed to the constructor directly on each call. A null or empty list gives
	 * zero rows.
	 */
	class RemPwdAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userNames!=null&&!userNames.isEmpty()?userNames.size():0;
		}

		@Override
		public Object getItem(int position) {
			return userNames!=null&&!userNames.isEmpty()?userNames.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_rem_pwd, null);
			// The last row gets the end-style background. For example, with three names position 2
			// uses common_item_selector_tr_end, and positions 0 and 1 use the normal selector.
			view.setBackgroundResource(position == userNames.size()-1 ? R.drawable.common_item_selector_tr_end : R.drawable.common_item_selector_tr);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(userNames.get(position));
			return view;
		}
		
	}
	
	/**
	 * 设置TitleText
	 * @param title
	 */
	public void setTvTitle(String title){
		tv_title.setText(title);
	}
	/**
	 * 隐藏标题
	 */
	public void hideTitle(){
		ll_title.setVisibility(View.GONE);
	}

}
