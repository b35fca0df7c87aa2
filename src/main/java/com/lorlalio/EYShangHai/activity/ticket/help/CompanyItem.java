/*
 * Row view for a Company: it finds the name text view, sends row clicks to the inherited
 * doExpandOrUnexpand, and keeps the text selected while the model is expanded. DepartmentItem
 * reuses all of this by overriding only the layout and the name lookup.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

import android.view.View;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.AbstractExpandableAdapterItem;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.ExpandableListItem;

/**
 * 常见问题页的分组行，点击展开或折叠
 */
public class CompanyItem extends AbstractExpandableAdapterItem {
    private TextView tv_name;

    @Override
    public int getLayoutResId() {
        return R.layout.item_problem_company;
    }

    @Override
    public void onBindViews(View root) {
        tv_name = (TextView) root.findViewById(R.id.tv_name);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExpandOrUnexpand();
            }
        });
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        // The base implementation runs before the text is filled in.
        super.onUpdateViews(model, position);
        tv_name.setText(nameOf(model));
        // Selected state is restored from the model on each bind, so a recycled view shows the
        // right state.
        tv_name.setSelected(((ExpandableListItem) model).isExpanded());
    }

    /**
     * Hook for subclasses; here the model must be a Company or the cast fails.
     */
    protected String nameOf(Object model) {
        return ((Company) model).name;
    }

    @Override
    public void onExpansionToggled(boolean isExpanding) {
        // Changes the selected state right away on a toggle, without waiting for the next bind.
        tv_name.setSelected(isExpanding);
    }
}
