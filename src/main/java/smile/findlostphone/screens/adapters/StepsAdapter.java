/*
 * Feeds a ListView with route steps, one row per StepsOfRoute, showing the distance split into
 * value and unit plus a turn label and icon. The row count and items come from the static steps
 * list rather than from ArrayAdapter's own storage, so addAll writes to both. getView reuses each
 * row's ViewHolder through the view tag, then fills text and icon from the step at that position.
 */
package smile.findlostphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import smile.findlostphone.R;
import smile.findlostphone.models.StepsOfRoute;

public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {
    /**
     * Static, so constructing another StepsAdapter replaces the context and list seen by every
     * existing instance.
     */
    public static Context mContext;
    ViewHolder holder;
    public static ArrayList<StepsOfRoute> steps;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up in
     * getCount and getItem; super gets no list, so ArrayAdapter's own storage starts empty.
     */
    public StepsAdapter(Context mContext, ArrayList<StepsOfRoute> routeSteps) {
        super(mContext, R.layout.steps_list_item);
        this.mContext = mContext;
        steps = routeSteps;
    }

    @Override
    public void addAll(Collection<? extends StepsOfRoute> collection) {
        super.addAll(collection);
        steps.addAll(collection);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public StepsOfRoute getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();

        //get view for row item

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.steps_list_item, null, false);

            holder.details = (TextView) convertView.findViewById(R.id.details);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.distanceTv);
            holder.distanceUniteTv = (TextView) convertView
                    .findViewById(R.id.distanceUniteTv);
            holder.signIV=(ImageView) convertView.findViewById(R.id.signIV);


            // Caching the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String dist=steps.get(position).getDistance();
        // Expects value and unit separated by a space, e.g. "1.2 km" gives "1.2" and "km"; a
        // distance with no space makes index 1 throw ArrayIndexOutOfBoundsException.
        String[]distanceArray=dist.split(" ");
        String firstSubString=distanceArray[0];
        String secondSubString=distanceArray[1];
        holder.distance.setText(firstSubString);
        holder.distanceUniteTv.setText(secondSubString);
        // Case-sensitive substring match, tested right before left; e.g. "Turn left onto A Road"
        // shows the left icon, while an instruction containing neither phrase, such as a slight
        // turn, shows Go Straight.
        if (steps.get(position).getInstruction().contains("Turn right")) {
            holder.details.setText("Turn right");
        holder.signIV.setImageResource(R.mipmap.turn_right);
        }else if (steps.get(position).getInstruction().contains("Turn left")){
            holder.details.setText("Turn left");
            holder.signIV.setImageResource(R.mipmap.turn_left);
        }else
        {
            holder.signIV.setImageResource(R.mipmap.go_stright);
            holder.details.setText("Go Straight");
        }

        return convertView;
    }

    private class ViewHolder {
        TextView details;
        TextView distance;
        TextView distanceUniteTv;
        ImageView signIV;
    }
}
