/*
 * Shows the legs of a trip plan as list rows, where each TripLinePlanDetailMDL's tripmethodname
 * picks one of four display modes: start or end station, walking, bus or train, and coach. getView
 * picks the mode, setShowView shows one of three panels, and setShowData fills it. Bus and train
 * rows get an ArrowClick toggle that splits the leg's stepdetails on '#' and adds one station row
 * per name into the holder. Train and coach rows get a "购票 " button that starts
 * AccountsDetailActivity with the leg's price, its stepID, the summed bus fare of the whole plan,
 * and planID. Fold state lives in the ViewHolder, so it travels with recycled row views.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.AccountsDetailActivity;
import com.tordalix.ZHHX.model.TripLinePlanDetailMDL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlanLineDetailAdapter extends BaseAdapter {
    Context context;
    List<TripLinePlanDetailMDL> tripLinePlanDetailMDLs;
       /**
        * Filled only when a purchase button is clicked, just before it is put into the intent.
        */
       float busPrice;
       /**
        * Passed through unchanged to AccountsDetailActivity as the "planID" extra.
        */
       String planID ;

    public PlanLineDetailAdapter(Context context, List<TripLinePlanDetailMDL> tripLinePlanDetailMDLs, String planID) {
        this.context = context;
        this.tripLinePlanDetailMDLs = tripLinePlanDetailMDLs;
        this.planID = planID;

    }

    /**
     * Adds up the price strings of legs named "公交" and skips every other leg; bus legs priced "2"
     * and "3.5" plus a train at "100" give 5.5. The loop bound comes from the field while the
     * entries come from the argument, and both callers pass the field itself. Each bus price must
     * parse as a float, or Float.parseFloat throws.
     */
    private float getTotalPrice(List<TripLinePlanDetailMDL> tripLinePlanDetailMDLs) {
        float price=0;
             for (int i = 0; i < this.tripLinePlanDetailMDLs.size(); i++) {
                 if (tripLinePlanDetailMDLs.get(i).getTripmethodname().equals("公交")) {
                     price +=Float.parseFloat(tripLinePlanDetailMDLs.get(i).getPrice());

                 }
             }
        return price ;
    }

    @Override
    public int getCount() {
        return tripLinePlanDetailMDLs.size();
    }

    @Override
    public Object getItem(int position) {
        return tripLinePlanDetailMDLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The leg is final so that the purchase listeners created in setShowData can capture it.
        final TripLinePlanDetailMDL mdl = tripLinePlanDetailMDLs.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder  =new ViewHolder();
            convertView = View.inflate(context, R.layout.item_line_detail,null);
            holder.v_top_1=convertView.findViewById(R.id.v_top_1);
            holder.v_top_2=convertView.findViewById(R.id.v_top_2);
            holder.v_bottom_1=convertView.findViewById(R.id.v_bottom_1);
            holder.ll_detail_1=convertView.findViewById(R.id.ll_detail_1);
            holder.ll_detail_bus=convertView.findViewById(R.id.ll_detail_bus);
            holder.ll_detail_walk=convertView.findViewById(R.id.ll_detail_walk);

            holder.ll_detail_state=convertView.findViewById(R.id.ll_detail_state);
            holder.ll_trip_type=convertView.findViewById(R.id.ll_trip_type);
            holder.ll_time_1=convertView.findViewById(R.id.ll_time_1);
            holder.iv_car_icon=convertView.findViewById(R.id.iv_car_icon);
            holder.iv_right_arrow=convertView.findViewById(R.id.iv_right_arrow);
            holder.tv_start_end=convertView.findViewById(R.id.tv_start_end);
            holder.tv_travle=convertView.findViewById(R.id.tv_travle);
            holder.tv_type_way=convertView.findViewById(R.id.tv_type_way);
            holder.tv_start_point=convertView.findViewById(R.id.tv_start_point);
            holder.tv_detail_line=convertView.findViewById(R.id.tv_detail_line);
            holder.tv_start_time=convertView.findViewById(R.id.tv_start_time);
            holder.tv_end_time=convertView.findViewById(R.id.tv_end_time);
            holder.tv_end_point=convertView.findViewById(R.id.tv_end_point);
            holder.tv_trip_type=convertView.findViewById(R.id.tv_trip_type);
            holder.tv_click=convertView.findViewById(R.id.tv_click);
            holder.rl_detail_station=convertView.findViewById(R.id.rl_detail_station);
            holder.rl_train_line=convertView.findViewById(R.id.rl_train_line);
            holder.rl_bus_line=convertView.findViewById(R.id.rl_bus_line);
            holder.tv_look_detail_line=convertView.findViewById(R.id.tv_look_detail_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //起点站、终点站
        if(mdl.getTripmethodname().equals("起始站")||mdl.getTripmethodname().equals("终点站")){
            // Mode 1 covers both ends; setShowData then tells start from end by the same name.
            setShowView( 1,mdl,holder);
        }
        //步行
        else if (mdl.getTripmethodname().equals("步行")) {
             setShowView( 2,mdl,holder);
        }else {
            // A recycled view may still hold an unfolded leg: fold it before binding this one.
            holder.fold();
            // Coach rows show no arrow or toggle text, so they can't be unfolded.
            if (mdl.getTripmethodname().equals("客车")) {
                setShowView( 4,mdl,holder);
                holder.iv_right_arrow.setVisibility(View.GONE);
                holder.tv_click.setVisibility(View.GONE);
            }else {
                // Mode 3 is every name not matched above, and setShowData fills it only for "公交"
                // and "火车".
                setShowView( 3,mdl,holder);
                holder.iv_right_arrow.setVisibility(View.VISIBLE);
                holder.tv_click.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so a recycled view always toggles the leg
                // it currently shows.
                ArrowClick onclick = new ArrowClick(holder,mdl);
                holder.tv_click.setOnClickListener(onclick);
            }
        }

        return convertView;
    }

    /**
     * Exactly one of the three panels is left visible. Modes 3 and 4 share the bus panel and
     * differ only in how setShowData fills it.
     */
    private void setShowView(int i, TripLinePlanDetailMDL mdl, ViewHolder holder) {
       switch (i){
           case 1:
               holder.ll_detail_1.setVisibility(View.VISIBLE);
               holder.ll_detail_bus.setVisibility(View.GONE);
               holder.ll_detail_walk.setVisibility(View.GONE);
               setShowData(i,mdl,holder);
               break;
           case 2:
               holder.ll_detail_1.setVisibility(View.GONE);
               holder.ll_detail_bus.setVisibility(View.GONE);
               holder.ll_detail_walk.setVisibility(View.VISIBLE);
               setShowData(i,mdl,holder);
               break;
           case 3:
           case 4:
               holder.ll_detail_1.setVisibility(View.GONE);
               holder.ll_detail_bus.setVisibility(View.VISIBLE);
               holder.ll_detail_walk.setVisibility(View.GONE);
               setShowData(i,mdl,holder);
               break;
           default:
               break;
       }

    }

    private void setShowData(int i, TripLinePlanDetailMDL mdl, ViewHolder holder) {
        switch (i) {
            case 1:
                if (mdl.getTripmethodname().equals("起始站")) {
                    // The start row hides its upper connector and the end row hides its lower one,
                    // so the drawn line runs only toward the neighbouring rows.
                    holder.v_bottom_1.setVisibility(View.VISIBLE);
                    holder.v_top_1.setVisibility(View.GONE);
                    holder.ll_trip_type.setBackgroundResource(R.drawable.cricle_green_shape);
                    holder.tv_trip_type.setTextColor(context.getResources().getColor(R.color.deep_green));
                    holder.tv_trip_type.setText("始");
                }
                else {
                    holder.v_bottom_1.setVisibility(View.GONE);
                    holder.v_top_1.setVisibility(View.VISIBLE);
                    holder.ll_trip_type.setBackgroundResource(R.drawable.cricle_red_shape);
                    holder.tv_trip_type.setTextColor(context.getResources().getColor(R.color.red));
                    holder.tv_trip_type.setText("终");
                }
                // Both the start and the end row take their text from the boarding station name.
                holder.tv_start_end.setText(mdl.getGetonstationname());
                break;
            case 2:
                holder.tv_travle.setText(mdl.getStepdesc());
                break;
            case 3:
                if (mdl.getTripmethodname().equals("公交")) {
                    String gj = mdl.getGjname();

                    holder.ll_time_1.setVisibility(View.VISIBLE);
                    holder.iv_car_icon.setImageResource(R.mipmap.ic_bus_detail_1);
                    // TextUtils.isEmpty is true for null as well as "", so a bus without a line
                    // name falls back to the literal "公交".
                    if (TextUtils.isEmpty(gj)) {
                        holder.tv_type_way.setText("公交");
                    } else {
                        holder.tv_type_way.setText(gj);
                    }
                    holder.tv_start_point.setText(mdl.getGetonstationname());
                    holder.tv_end_point.setText(mdl.getGetoffstationname());
                    holder.tv_detail_line.setText(mdl.getStepdesc());
                    holder.tv_start_time.setText(mdl.getBegintime());
                    holder.tv_end_time.setText(mdl.getEndtime());

                    // Bus legs hide the station panel and the purchase button; the station panel
                    // appears only once ArrowClick unfolds the leg.
                    holder.rl_bus_line.setVisibility(View.VISIBLE);
                    holder.rl_train_line.setVisibility(View.GONE);
                    holder.rl_detail_station.setVisibility(View.GONE);
                    holder.tv_look_detail_line.setVisibility(View.GONE);
                } else if (mdl.getTripmethodname().equals("火车")) {
                    // INVISIBLE rather than GONE keeps the row's height while hiding the time
                    // block.
                    holder.ll_time_1.setVisibility(View.INVISIBLE);

                    holder.iv_car_icon.setImageResource(R.mipmap.ic_train_detail);
                    holder.tv_type_way.setText("火车");
                    holder.tv_start_point.setText(mdl.getGetonstationname());
                    holder.tv_end_point.setText(mdl.getGetoffstationname());
                    holder.tv_detail_line.setText(mdl.getStepdesc());
                    holder.tv_start_time.setText(mdl.getBegintime());
                    holder.tv_end_time.setText(mdl.getEndtime());

                    holder.rl_bus_line.setVisibility(View.GONE);
                    holder.rl_train_line.setVisibility(View.VISIBLE);
                    holder.rl_detail_station.setVisibility(View.VISIBLE);
                    holder.tv_look_detail_line.setVisibility(View.VISIBLE);

                    holder.tv_look_detail_line.setText("购票 ");
                    // A new listener per bind captures this leg, so a recycled view opens the
                    // purchase screen for the row it shows now.
                    holder.tv_look_detail_line.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AccountsDetailActivity.class);
                            Bundle args = new Bundle();
                            // The bus total is recomputed at click time from every leg of the
                            // plan, not just this one.
                            busPrice = getTotalPrice(tripLinePlanDetailMDLs);
                            args.putString("price", mdl.getPrice());
                            args.putString("stepID", mdl.getStepID());
                            args.putFloat("busPrice", busPrice);
                            args.putString("planID", planID);
                            intent.putExtras(args);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case 4:
                // Coach rows reuse the train layout choices except that the bus line panel is
                // shown instead of the train one.
                holder.ll_time_1.setVisibility(View.INVISIBLE);
                holder.iv_car_icon.setImageResource(R.mipmap.ic_bus_detail_0);
                holder.tv_type_way.setText("客车");
                holder.tv_start_point.setText(mdl.getGetonstationname());
                holder.tv_end_point.setText(mdl.getGetoffstationname());
                holder.tv_detail_line.setText(mdl.getStepdesc());
                holder.tv_start_time.setText(mdl.getBegintime());
                holder.tv_end_time.setText(mdl.getEndtime());

                holder.rl_bus_line.setVisibility(View.VISIBLE);
                holder.rl_train_line.setVisibility(View.GONE);
                holder.rl_detail_station.setVisibility(View.VISIBLE);
                holder.tv_look_detail_line.setVisibility(View.VISIBLE);

                holder.tv_look_detail_line.setText("购票 ");
                // Sends the same extras as the train purchase button, so AccountsDetailActivity
                // receives identical keys for both leg types.
                holder.tv_look_detail_line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AccountsDetailActivity.class);
                        Bundle args = new Bundle();
                        busPrice=getTotalPrice(tripLinePlanDetailMDLs);
                        args.putString("price", mdl.getPrice());
                        args.putString("stepID", mdl.getStepID());
                        args.putFloat("busPrice",busPrice);
                        args.putString("planID",planID);
                        intent.putExtras(args);
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Each name is the text between the previous '#' (or the string start) and the next '#', so
     * "A#B#" gives A and B. Text after the last '#' is not returned, a string with no '#' gives an
     * empty list, and "A##" gives A and an empty name. stepdetails must be non-null because its
     * length is read.
     */
    private Collection<? extends String> getStationNames(String stepdetails) {
        //记录#的下标，按#切分出各站名
        List<Integer> hashIndexes = new ArrayList<>();
        List<String> states =new ArrayList<>();
        for (int i = 0; i < stepdetails.length(); i++) {
            if (i < stepdetails.length() && stepdetails.substring(i, i + 1).equals("#")) {
                hashIndexes.add(i);
            }
        }
        for (int i = 0; i < hashIndexes.size(); i++) {
            int start=0;
            if (i>0){
                start = hashIndexes.get(i-1)+1;
            }
            // For the first name start stays 0; for later ones it is one past the previous '#',
            // which skips the separator.
            String state = stepdetails.substring(start, hashIndexes.get(i));
            states.add(state);
        }
    return states;
    }


    class ViewHolder {
        /**
         * The expanded state belongs to the row view; getView folds it again whenever the view is
         * bound to a bus, train or coach leg.
         */
        boolean arrowExpend=false;
        View v_top_1;
        View v_top_2;
        View v_bottom_1;
        LinearLayout ll_detail_1;
        LinearLayout ll_detail_bus;
        LinearLayout ll_detail_walk;

        /**
         * Holds the inflated station rows; it has children only while arrowExpend is true, because
         * fold empties it and rows are added only when unfolding.
         */
        LinearLayout ll_detail_state;
        RelativeLayout ll_trip_type;
        LinearLayout ll_time_1;
        ImageView iv_car_icon;
        ImageView iv_right_arrow;
        TextView tv_trip_type;
        TextView tv_start_end;
        TextView tv_travle;
        TextView tv_type_way;
        TextView tv_start_point;
        TextView tv_detail_line;
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_end_point;
        TextView tv_click;

        /**
         * Hidden by setShowData for bus legs and shown for train and coach legs; unfolding a leg
         * makes it visible.
         */
        RelativeLayout rl_detail_station;
        RelativeLayout    rl_train_line;
        RelativeLayout rl_bus_line;
        TextView tv_look_detail_line;

        /** Folds the leg: arrow down, toggle text 展开, station list emptied. */
        void fold() {
            arrowExpend = false;
            iv_right_arrow.setImageResource(R.mipmap.ic_take_down);
            tv_click.setText("展开");
            ll_detail_state.removeAllViews();
        }
    }
    /**
     * Bound to one holder and one leg at bind time; getView replaces it on every bind of a bus or
     * train row.
     */
    private class ArrowClick implements View.OnClickListener {
        private ViewHolder mHolder;
        private TripLinePlanDetailMDL mdl;
        public ArrowClick(ViewHolder holder,TripLinePlanDetailMDL mdl) {
            mHolder=holder;
            this.mdl = mdl;
        }

        @Override
        public void onClick(View v) {
            List<String> stations = new ArrayList<>();
            // The station names are parsed again on every click, before the leg type is checked.
            stations.addAll(getStationNames(mdl.getStepdetails()));
            if (mdl.getTripmethodname().equals("公交") || mdl.getTripmethodname().equals("火车")) {
                // Rows are added only from the folded state, and fold clears the container, so
                // repeated clicks never duplicate station rows.
                if (!mHolder.arrowExpend) {
                    mHolder.arrowExpend = true;
                    mHolder.iv_right_arrow.setImageResource(R.mipmap.ic_take_back);
                    mHolder.tv_click.setText("收起");
                    for (String station : stations) {
                        addBusStation(station);
                    }
                    mHolder.rl_detail_station.setVisibility(View.VISIBLE);
                }
                else {
                    // Folding empties the station list but leaves rl_detail_station visible.
                    mHolder.fold();
                }
            }
        }

        private void addBusStation(String station) {
            // The cast requires item_station_name to have a LinearLayout root.
            LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.item_station_name, null);
            TextView tv = ll.findViewById(R.id.tv_station_name);
            tv.setText(station);
            mHolder.ll_detail_state.addView(ll);
        }

    }
}
