/*
 * Shows one checklist row: content text, an optional description and a pair of OK/fault
 * checkboxes. Every constructor runs init, which inflates the row layout into this frame and
 * caches its views. After that, callers fill the row with setContent, setDescription and setStatus
 * in any order.
 */
package org.miravik.tavanmandelevator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.miravik.tavanmandelevator.R;

public class CheckListItems extends FrameLayout {

    private TextView txtDescription,txtCheckListContent;
    private CheckBox chkOk,chkFault;
    public CheckListItems(Context context) {
        super(context);
        init();
    }

    public CheckListItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckListItems(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from each of the three constructors, so the child views are always looked up before
     * any setter can run.
     */
    private void init(){
        // Passing this as the parent attaches the inflated layout to this FrameLayout, and the
        // returned view is the frame itself, so findViewById searches the new children.
        View checkList = inflate(getContext(), R.layout.layout_checklist_content, this);
        txtCheckListContent = (TextView) checkList.findViewById(R.id.txtCheckListContent);
        txtDescription = (TextView) checkList.findViewById(R.id.txtCheckListDescription);
        chkOk = (CheckBox) checkList.findViewById(R.id.chkStatusOk);
        chkFault = (CheckBox) checkList.findViewById(R.id.chkStatusFault);
    }

    public void setDescription(String description){
        // A null description leaves the view as it was; a non-null one also forces it visible.
        if(description!=null && txtDescription!=null){
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(description);
        }
    }

    public void setContent(String content){
        if(content!=null && txtCheckListContent!=null){
            txtCheckListContent.setText(content);
        }
    }

    /**
     * Keeps the two checkboxes opposite: true checks OK and clears fault, false does the reverse,
     * so exactly one is checked after the call.
     */
    public void setStatus(boolean ok){
        chkOk.setChecked(ok);
        chkFault.setChecked(!ok);
    }

}
