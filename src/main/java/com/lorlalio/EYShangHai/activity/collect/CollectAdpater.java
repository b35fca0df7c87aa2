/*
 * Supplies the rows of the saved-route list, one inflated item view per RouteData, with cached
 * views reused through a ViewHolder tag. Each row shows the route's travel mode with the first
 * node's start and the last node's end, plus a date taken from the first node's start date.
 * Placeholder texts stand in when a route has no nodes or the date is too short.
 */
package com.lorlalio.EYShangHai.activity.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.node.Node;

import java.util.List;

/**
 * ClassName:CollectAdpater <br/>
 * Description: 收藏路线列表适配器

 */
public class CollectAdpater extends BaseAdapter {

    private List<RouteData> list = null;

    private LayoutInflater inflater = null;

    public CollectAdpater(Context context, List<RouteData> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list before notifying, so the caller can pass a newly read list.
     */
    public void notifyDataSetChanged(List<RouteData> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == list ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view already holds its ViewHolder in its tag, so inflation and lookups run
        // only for new views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_collect_item, null);
            viewHolder.route_text = (TextView) convertView.findViewById(R.id.route_text);
            viewHolder.route_time = (TextView) convertView.findViewById(R.id.route_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.route_text.setText(list.get(position).getName()+"-"+list.get(position).getEndName());
        String route ="暂无路线信息";
         String time ="时间:暂无时间信息";
        // Example: with three nodes the text is the use value, then node 0's start and node 2's
        // end joined by "——". With no nodes both placeholders remain.
        if(list.get(position).getNodes()!=null&&list.get(position).getNodes().size()>0){
            route =list.get(position).getUse()+": "+((Node) list.get(position).getNodes().get(0)).getStart()+"——"+ ((Node) list.get(position).getNodes().get(list.get(position).getNodes().size()-1)).getEnd();
            // start date is expected as yyyyMMdd...
            String startdate = String.valueOf(((Node) list.get(position).getNodes().get(0)).getStartDate());
            // Example: "12345678" becomes "时间:1234-56-78"; values shorter than 8 characters keep
            // the placeholder time.
            if(startdate!=null&&startdate.length()>=8){
                time ="时间:"+startdate.substring(0,4)+"-"+startdate.substring(4,6)+"-"+startdate.substring(6,8);
            }
        }
        viewHolder.route_text.setText(route);
        viewHolder.route_time.setText(time);
        return convertView;
    }

    class ViewHolder {
        TextView route_text;
        TextView route_time;
    }
}
