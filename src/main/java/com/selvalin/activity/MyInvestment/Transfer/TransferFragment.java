/*
 * Hosts three child list fragments under a three-button radio header, passing them, together with
 * the fl_transfer_second container id and the radio group, to FragmentTabAdapter. The children are
 * created once in onCreate, in left, middle, right order. An extra checked-change listener
 * recolours the buttons and moves the LineWithTriangle marker to position 1, 2 or 3 to match the
 * checked button.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvalin.activity.MyInvestment.FragmentTabAdapter;
import com.selvalin.activity.MyInvestment.LineWithTriangle;
import com.selvalin.activity.R;

import java.util.ArrayList;

public class TransferFragment extends Fragment {

    private RadioGroup radiogroup;//头部的选择器
    private RadioButton rb_left, rb_middle, rb_right;//左，中，右
    private LineWithTriangle line;
    private Resources res;

    /**
     * The order of this list is the order handed to FragmentTabAdapter, matching the left, middle
     * and right buttons.
     */
    private ArrayList<Fragment> list = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child fragments are created in onCreate, not onCreateView, so a rebuilt view reuses
        // the same instances.
        list.add(new InTransferFragment());//转让中
        list.add(new OverTransferFragment());//已结束
        list.add(new SubscribedTransferFragment());//已认购

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.transfer_page, container, false);

        radiogroup = (RadioGroup) view.findViewById(R.id.rg_transfer_second_choose);//RadioGroup

        rb_left = (RadioButton) radiogroup.findViewById(R.id.rb_transfer_second_left);
        rb_middle = (RadioButton) radiogroup.findViewById(R.id.rb_transfer_second_middle);
        rb_right = (RadioButton) radiogroup.findViewById(R.id.rb_transfer_second_right);

        // The button labels are set in code rather than taken from the layout.
        rb_left.setText("\u8f6c\u8ba9\u4e2d");
        rb_middle.setText("\u5df2\u7ed3\u675f");
        rb_right.setText("\u5df2\u8ba4\u8d2d");

        line = (LineWithTriangle) view.findViewById(R.id.line_transfer_second);
        // The marker starts at position 1, under the left button.
        line.setPosition(1);

        //选择管理器
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getActivity(), list, R.id.fl_transfer_second, radiogroup);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

                // The checked id is read back from the group instead of using the checkedId
                // parameter; any id outside the three cases leaves the colours and marker
                // unchanged.
                int Id = radioGroup.getCheckedRadioButtonId();
                switch (Id) {
                    case R.id.rb_transfer_second_left: {
                        // The checked button gets #E5536A and the other two get black; each case
                        // repeats this pattern for its own button.
                        rb_left.setTextColor(Color.parseColor("#E5536A"));
                        rb_middle.setTextColor(Color.parseColor("#000000"));
                        rb_right.setTextColor(Color.parseColor("#000000"));

                        line.setPosition(1);

                    }
                    break;
                    case R.id.rb_transfer_second_middle: {
                        rb_left.setTextColor(Color.parseColor("#000000"));
                        rb_middle.setTextColor(Color.parseColor("#E5536A"));
                        rb_right.setTextColor(Color.parseColor("#000000"));

                        line.setPosition(2);
                    }
                    break;
                    case R.id.rb_transfer_second_right: {
                        rb_left.setTextColor(Color.parseColor("#000000"));
                        rb_middle.setTextColor(Color.parseColor("#000000"));
                        rb_right.setTextColor(Color.parseColor("#E5536A"));

                        line.setPosition(3);
                    }
                    break;
                }
            }
        });
        return view;
    }

}
