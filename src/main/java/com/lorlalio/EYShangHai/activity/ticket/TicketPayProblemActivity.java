/*
 * Builds a three-level expandable list of common questions and shows it in a RecyclerView.
 * initData turns each group from XmlTool.readProblemFromXml into a Company named after the first
 * entry's title. Each Problem in a group becomes a Department holding the question text, and that
 * Department's single Employee holds the answer. The anonymous BaseExpandableAdapter maps each
 * model object to an integer type in getItemViewType, then maps that type to the matching item
 * class in getItemView, so the two methods must stay in step.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.AbstractAdapterItem;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.BaseExpandableAdapter;
import com.lorlalio.EYShangHai.activity.ticket.help.Company;
import com.lorlalio.EYShangHai.activity.ticket.help.CompanyItem;
import com.lorlalio.EYShangHai.activity.ticket.help.Department;
import com.lorlalio.EYShangHai.activity.ticket.help.DepartmentItem;
import com.lorlalio.EYShangHai.activity.ticket.help.Employee;
import com.lorlalio.EYShangHai.activity.ticket.help.EmployeeItem;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.XmlTool;

import java.util.ArrayList;
import java.util.List;

public class TicketPayProblemActivity extends BaseActivity {
	private RecyclerView xRecyclerView;
	private List<Company> mCompanylist;
	private BaseExpandableAdapter mBaseExpandableAdapter;

	/**
	 * These are the type codes that getItemViewType returns and getItemView switches on; a model
	 * that is none of the three classes gets -1.
	 */
	private final int ITEM_TYPE_COMPANY = 1;
	private final int ITEM_TYPE_DEPARTMENT = 2;
	private final int ITEM_TYPE_EMPLOYEE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_pay_problem);
		initToolbar();
		setToolBarTitle("常见问题");
		xRecyclerView = (RecyclerView) findViewById(R.id.xRecyclerView);
		// initData must run before the adapter is built, because the adapter constructor receives
		// mCompanylist.
		initData();
		mBaseExpandableAdapter = new BaseExpandableAdapter(mCompanylist) {

			@NonNull
			@Override
			public AbstractAdapterItem<Object> getItemView(Object o) {
				// The object is expected to be one of the three codes from getItemViewType; -1 or
				// any other value matches no case and leaves item null.
				int type = (int) o;
				AbstractAdapterItem item = null;
				switch (type) {
				case ITEM_TYPE_COMPANY:
					item = new CompanyItem();
					break;
				case ITEM_TYPE_DEPARTMENT:
					item = new DepartmentItem();
					break;
				case ITEM_TYPE_EMPLOYEE:
					item = new EmployeeItem();
					break;
				}

				return item;
			}

			@Override
			public Object getItemViewType(Object t) {
				if (t instanceof Company)
					return ITEM_TYPE_COMPANY;
				else if (t instanceof Department)
					return ITEM_TYPE_DEPARTMENT;
				else if (t instanceof Employee)
					return ITEM_TYPE_EMPLOYEE;
				return -1;
			}

		};

		xRecyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		xRecyclerView.setAdapter(mBaseExpandableAdapter);
		mBaseExpandableAdapter
				.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
					@Override
					public void onListItemExpanded(int position) {

					}

					@Override
					public void onListItemCollapsed(int position) {

					}
				});
	}

	private void initData() {
		mCompanylist = new ArrayList<>();
		List<List<Problem>> list = XmlTool.readProblemFromXml(this);
		// Only the first group starts expanded; every later group is created collapsed.
		boolean first = true;
		for (List<Problem> l : list) {
			// Each inner list needs at least one entry, since its first Problem supplies the group
			// title; an empty inner list throws here.
			mCompanylist.add(createCompany(l.get(0).getTitle(), l, first));
			first = false;
		}
	}

	@NonNull
	private Company createCompany(String companyName, List<Problem> pros,
			boolean isExpandDefault) {
		Company firstCompany = new Company();
		firstCompany.name = companyName;
		List<Department> departments = new ArrayList<>();
		for (int i = 0; i < pros.size(); i++) {
			Problem problem = pros.get(i);
			Department department = new Department();
			department.name = problem.getProblem();
			List<Employee> mEmployees = new ArrayList<>();
			// Each Department gets exactly one Employee, which carries the answer, so expanding a
			// question shows its answer as its only child.
			Employee employee = new Employee();
			employee.name = problem.getAnswer();
			mEmployees.add(employee);
			department.mEmployees = mEmployees;
			departments.add(department);
		}
		firstCompany.mDepartments = departments;
		firstCompany.mExpanded = isExpandDefault;
		return firstCompany;
	}
}
