/*
 * Wraps the name, level, company and checkbox views of one participant row. Callers set the three
 * texts and a selected flag, and the flag is shown through the checkbox image's visibility.
 */
package com.minotor.uhcms.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.uhcms.R;

public class CheckableListItem {
    private TextView textViewName;
    private TextView textViewLevel;
    private TextView textViewCompany;
    private ImageView imageViewCheckBox;

    private boolean isSelected;


    public CheckableListItem(View view){

        textViewName = (TextView) view.findViewById(R.id.txtParticipantName);
        textViewLevel = (TextView) view.findViewById(R.id.txtParticipantLevel);
        textViewCompany = (TextView) view.findViewById(R.id.txtParticipantCompany);
        imageViewCheckBox = (ImageView) view.findViewById(R.id.checkbox);
        // The starting state is read from the view, so a reused row view keeps the selection it
        // last showed until setIsSelected is called.
        isSelected = imageViewCheckBox.getVisibility() == View.VISIBLE;
    }

    public void setName(String name){
        textViewName.setText(name);
    }

    public void setLevel(String level){
        textViewLevel.setText(level);
    }

    public void setCompany(String company){
        textViewCompany.setText(company);
    }

    /**
     * Keeps the flag and the image in step. INVISIBLE rather than GONE keeps the image's space in
     * the layout, so the row does not shift when it is toggled.
     */
    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
        if(isSelected)
            imageViewCheckBox.setVisibility(View.VISIBLE);
        else
            imageViewCheckBox.setVisibility(View.INVISIBLE);
    }

    public boolean getIsSelected(){
        return this.isSelected;
    }


}
