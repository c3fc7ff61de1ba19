/*
 * Adapts a list of banks to rows that show the bank's display text and a logo picked from its
 * code. Rows are recycled through a ViewHolder kept in the view's tag, and each bind resets the
 * text and, for a known code, the logo.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.AllBankList;

import java.util.List;

public class AllBankListAdapter extends  BaseAdapter{
	private List<AllBankList> lsme;
	private Context context;
	private LayoutInflater lin;
	
	/**
	 * The list must be non-null, as getCount reads its size.
	 */
	public AllBankListAdapter(Context context, List<AllBankList> lsme) {
		super();
		this.context = context;
		this.lsme = lsme;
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
		// Every row reports id 0, so ids don't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		ViewHolder vh;
		// A fresh row is inflated only when there is no view to recycle; otherwise the holder
		// stored in its tag supplies its child views without new lookups.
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
		
        AllBankList account=lsme.get(position);
        // Codes are compared one by one with separate ifs, and since they all differ at most one
        // matches. getNameBank must not return null, and for an unknown code the logo is left as
        // the recycled row had it.
        vh.text.setText(account.getTextBank());
        if (account.getNameBank().equals("ABC")) {
        	  vh.bankLogo.setBackgroundResource(R.drawable.abc);
		}
        if (account.getNameBank().equals("BOC")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.boc);
	  }
        if (account.getNameBank().equals("COMM")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.comm);
	  }
        if (account.getNameBank().equals("CCB")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.ccb);
	  }
        if (account.getNameBank().equals("CEB")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.ceb);
	  }
        if (account.getNameBank().equals("CIB")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.cib);
	  }
        if (account.getNameBank().equals("CMB")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.cmb);
	  }
        if (account.getNameBank().equals("CMBC")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.cmbc);
	  }
        if (account.getNameBank().equals("CITIC")) {
      	  vh.bankLogo.setBackgroundResource(R.drawable.citic);
	  }
        if (account.getNameBank().equals("ICBC")) {
        	 vh.bankLogo.setBackgroundResource(R.drawable.icbc);
		}	
         if (account.getNameBank().equals("PSBC")) {
       	  vh.bankLogo.setBackgroundResource(R.drawable.psbc);
	  }
         // SPDB and SDB both map to the same sdb image.
         if (account.getNameBank().equals("SPDB")) {
           	  vh.bankLogo.setBackgroundResource(R.drawable.sdb);
	      }
         if (account.getNameBank().equals("SDB")) {
           	  vh.bankLogo.setBackgroundResource(R.drawable.sdb);
	      }
         if (account.getNameBank().equals("PINGANBANK")) {
           	  vh.bankLogo.setBackgroundResource(R.drawable.pinganbank);
	      }
         if (account.getNameBank().equals("BANKSH")) {
          	  vh.bankLogo.setBackgroundResource(R.drawable.banksh);
	      }
		return converView;
	}
	
	
	
	
	/**
	 * Holds a row's child views so findViewById runs once per inflated row.
	 */
	public final class ViewHolder {  
        public TextView text;  
        public ImageView bankLogo;
    }
	
}
