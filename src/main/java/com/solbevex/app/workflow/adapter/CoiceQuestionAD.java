/*
 * Renders multiple-choice options as checkbox rows and records which options are selected on the
 * option objects themselves. setDetailsTag pre-selects options from an answer string of letters
 * and keeps the list for getDetails. getView reads each option's tag to set its checkbox and flips
 * that tag when the box is clicked, so the tag carries both the preset answer and later user
 * changes.
 */
package com.solbevex.app.workflow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.utils.ViewHolder;
import com.solbevex.app.workflow.bean.QuestionnaireDetails;

import java.util.ArrayList;
import java.util.List;

public class CoiceQuestionAD extends MyAdapter<QuestionnaireDetails>{
    private List<QuestionnaireDetails> details;

    /**
     * Each character of answerOptions is read as a letter, with A through G mapping to index 0
     * through 6: "AC" tags items 0 and 2. Other characters, lowercase included, are ignored, and
     * tags are only ever set to true here. A letter needs the list to reach its index. An empty or
     * null string tags nothing, but the list is still stored.
     */
    public void setDetailsTag(List<QuestionnaireDetails> details, String answerOptions) {
        if(!TextUtils.isEmpty(answerOptions)){
            List<String> list=new ArrayList<>();
            for(char c:answerOptions.toCharArray()){
                list.add(String.valueOf(c));
            }
            if(list.contains("A")){
                details.get(0).setTag(true);
            }
            if(list.contains("B")){
                details.get(1).setTag(true);
            }
            if(list.contains("C")){
                details.get(2).setTag(true);
            }
            if(list.contains("D")){
                details.get(3).setTag(true);
            }
            if(list.contains("E")){
                details.get(4).setTag(true);
            }
            if(list.contains("F")){
                details.get(5).setTag(true);
            }
            if(list.contains("G")){
                details.get(6).setTag(true);
            }
        }
        this.details = details;


    }

    public CoiceQuestionAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.ad_coice_question,null);
        }
        final CheckBox cv = (CheckBox) ViewHolder.get(convertView, R.id.cb_ad_choice_question);
        TextView tv= (TextView) ViewHolder.get(convertView, R.id.tv_ad_choice_question);
        QuestionnaireDetails itemt = getItem(position);
        // The label is the option letter, a dot, then the text, e.g. "B.Maybe".
        tv.setText(itemt.getOptions()+"."+itemt.getContent());
        if(itemt.isTag()){
            cv.setChecked(true);
        }else{
            cv.setChecked(false);
        }
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the item's tag keeps the choice on the data, so the box shows it again
                // when the row is rebound.
                getItem(position).setTag(!getItem(position).isTag());
            }
        });
        return convertView;
    }

    /**
     * Returns the list last passed to setDetailsTag, or null if that was never called.
     */
    public List<QuestionnaireDetails> getDetails() {
        return details;
    }


}
