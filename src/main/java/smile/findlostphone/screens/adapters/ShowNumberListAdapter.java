/*
 * Adapts the saved contact locations to a list whose rows show only each contact's number.
 */
package smile.findlostphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import smile.findlostphone.R;
import smile.findlostphone.models.LocationDataModel;

/**
 * One row per contact that sent its location: the contact's number.
 */
public class ShowNumberListAdapter extends ArrayAdapter<LocationDataModel> {

    public ShowNumberListAdapter(Context context, ArrayList<LocationDataModel> locations) {
        super(context, R.layout.number_list_item, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and number_list_item is inflated only when none is passed; the
        // number is set on every call because a recycled row still shows its previous contact.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.number_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.numberTv)).setText(getItem(position).getNumber());
        return convertView;
    }
}
