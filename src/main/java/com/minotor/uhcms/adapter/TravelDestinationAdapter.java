/*
 * Renders a mixed list in which country entries act as section headers and other entries are
 * destinations, choosing layout and cast by destination.isCountry(). Each view it inflates is
 * tagged with a holder of its kind. holderCountry and holderDestination remember the last holder
 * of each kind across calls, and getView reuses convertView only when its tag equals that
 * remembered holder; otherwise it inflates a new view.
 */
package com.minotor.uhcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Travel.Destination;
import com.minotor.uhcms.model.Travel.TravelDestination;
import com.minotor.uhcms.model.Travel.TravelDestinationCountry;

import java.util.ArrayList;

public class TravelDestinationAdapter extends ArrayAdapter<Destination> {
    private ArrayList<Destination> destinations;

    private LayoutInflater vi;
    
    ViewHolderName holderDestination;
    ViewHolderSectionName holderCountry;
    
    /**
     * Overwritten on every getView call; it only carries the entry for the row being built.
     */
    private Destination destination;

    public TravelDestinationAdapter(Context context, ArrayList<Destination> destinations) {
        super(context, 0, destinations);
        this.destinations = destinations;
        
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        destination = destinations.get(position);
                
        if (destination.isCountry()) {
        	TravelDestinationCountry country = (TravelDestinationCountry) destination;
            // The holder classes do not override equals, so this is an identity check: only the
            // view whose holder was last stored for countries qualifies. Every view made here is
            // tagged, so getTag() is non-null for them.
            if ((convertView != null) && (convertView.getTag().equals(holderCountry))) {
        		holderCountry = (ViewHolderSectionName) convertView.getTag();    		
        	} else {
        		convertView = vi.inflate(R.layout.travel_destination_country_item, null);
        		holderCountry = new ViewHolderSectionName();
        		convertView.setTag(holderCountry);
        	}
        	// The label is looked up again on each call, so the holder keeps the TextView but does
        	// not spare the lookup.
        	holderCountry.country = (TextView) convertView.findViewById(R.id.txtDesc);
            
            holderCountry.country.setText(String.valueOf(country.getCountryDescription()));
        } else {
        	TravelDestination td = (TravelDestination) destination;
            if ((convertView != null) && (convertView.getTag().equals(holderDestination))) {
        		holderDestination = (ViewHolderName) convertView.getTag();	
        	} else {
        		convertView = vi.inflate(R.layout.travel_destination_list_item, null);
        		holderDestination = new ViewHolderName();
        		convertView.setTag(holderDestination);
        	}
        	holderDestination.destination = (TextView) convertView.findViewById(R.id.txtDesc);
        	// When findViewById finds no txtDesc, the text is skipped instead of throwing, and the
        	// row shows no destination.
        	if (holderDestination.destination!=null) holderDestination.destination.setText(td.getDestShortDesc());
        }
        return convertView;
    }
    
    public static class ViewHolderName {
        public TextView destination;
    }
    
    public static class ViewHolderSectionName {
        public TextView country;
    }
}
