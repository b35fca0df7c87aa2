package com.lorlalio.EYShangHai.activity.ticket.expadapter;

import android.view.View;

/**
 * view及数据显示操作的逻辑 尽量的在这里完成，目的是与adapter分离，增加adapter扩展性。
 */
public abstract class AbstractAdapterItem<T> {

	/**
	 * 返回当前item的布局layout id
	 */
	public abstract int getLayoutResId();

	/**
	 * 当views创建出来时，adapter回掉该方法，所有view的必要的绑定操作应该在这里实现。
	 * 
	 * @param root
	 *            根view
	 */
	public abstract void onBindViews(View root);

	/**
	 * 当view绑定了之后，回调该方法。
	 */
	public abstract void onSetViews();

	/**
	 * 更新界面显示，在这里实现数据到界面的绑定。
	 * 
	 * @param model
	 *            此次更新的数据
	 * @param position
	 *            当前adapterItem在adapter中的位置
	 */
	public abstract void onUpdateViews(T model, int position);
}
