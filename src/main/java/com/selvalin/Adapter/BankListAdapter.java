/*
 * Adapts a list of banks to rows showing each bank's name, and lets a tap pick a bank for a form.
 * Tapping a row copies its name into the address view and the bank name field, moves the cursor to
 * the end and closes the popup. setPop, setAddress and setBank_name must all be called before any
 * tap.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.BankListPo;

import java.util.List;

public class BankListAdapter extends  BaseAdapter{
	private List<BankListPo>lsme;
	private Context context;
	private LayoutInflater lin;
	private PopupWindow pop;
	private TextView address;
	private EditText bank_name;
	
	public BankListAdapter(Context context, List<BankListPo> lsme) {
		super();
		this.context = context;
		this.lsme = lsme;
		// The list must be non-null, as getCount and getItem read it directly.
		lin=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsme.size();
	}

	@Override
	public Object getItem(int position) {
		return lsme.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		ViewHolder vh;
		if (converView==null) {
			converView=lin.inflate(R.layout.allbank_list_item, null);
			vh=new ViewHolder();
			vh.text=(TextView)converView.findViewById(R.id.allBanklist_itemName);
			vh.bankLogo=(ImageView)converView.findViewById(R.id.imageViewallBanklOGO);
			converView.setTag(vh);
		}else
		{
			vh=(ViewHolder)converView.getTag();
		}
		
        BankListPo bank=lsme.get(position);
        vh.text.setText(bank.getName());
        // The listener is replaced on each bind, so a recycled row reports its current position
        // rather than the one it was built for.
        converView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 address.setText(lsme.get(position).getName());
				 bank_name.setText(lsme.get(position).getName());
				 // The name is stored as the field's tag as well as its text.
				 bank_name.setTag(lsme.get(position).getName());
				 bank_name.setSelection(lsme.get(position).getName().length());
				 pop.dismiss();
			}
		});
		return converView;
	}
	
	public final class ViewHolder {  
        public TextView text;  
        public ImageView bankLogo;
    }

	public void setPop(PopupWindow pop) {
		this.pop = pop;
	}

	public void setAddress(TextView address) {
		this.address = address;
	}
	
	public void setBank_name(EditText bank_name) {
		this.bank_name = bank_name;
	}
}
