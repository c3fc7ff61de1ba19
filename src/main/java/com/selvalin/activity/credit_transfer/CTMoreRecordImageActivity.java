/*
 * Loads one record's image entries as key/value pairs from the server and shows them in a grid,
 * and a tap on a cell opens ImageViewFangda with that entry's value, its position and the total
 * count. onCreate picks the endpoint, reads the record id from the "CT_Id" preferences and starts
 * initdate. In initdate a worker thread posts a progress dialog, fetches and parses the JSON and
 * fills imageList. It then signals handler on success, which binds an ImageAdapter, or
 * outTimeHandler on any failure, which shows a toast. imageList, size and dialog are shared
 * between the worker thread and the main thread.
 */
package com.selvalin.activity.credit_transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.selvalin.Adapter.ImageAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.invest.ImageViewFangda;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * 项目资料
  */
public class CTMoreRecordImageActivity extends  BasicActivity {
		private GridView gridView;
 	    ImageAdapter adapter;
 		/**
 		 * Filled by the worker thread in initdate, then handed to the adapter; entries are only
 		 * appended, so a second call to initdate would add the same entries again.
 		 */
 		List<BaoZhangBiaoinformation> imageList=new ArrayList<BaoZhangBiaoinformation>();
  		/**
  		 * Reused to hold the tapped entry in the click listener; initdate builds its own
  		 * instances.
  		 */
  		BaoZhangBiaoinformation baoZhangBiaoinformation=new BaoZhangBiaoinformation();
 	    /**
 	     * Length of the response's values array, sent as a string to the viewer.
 	     */
 	    int size;
 	   private String bId,oldstatus;
 	    /**
 	     * Built on the main thread with the activity, so runnables posted to it run on the UI
 	     * thread; initdate uses it to show the dialog from the worker.
 	     */
 	    private Handler handler2 = new Handler();
	    private ProgressDialog dialog;
	    /**
	     * Base URL ending in "id=", to which bId is appended.
	     */
	    String loadurl;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.image_layout_activity);
			PushAgent.getInstance(this).onAppStart();
			gridView = (GridView) findViewById(R.id.gridview);
	            File fp = new File(Environment.getExternalStorageDirectory(),
	            "selvalin.txt");
	           // Whether selvalin.txt exists at the external storage root chooses between two
	           // server hosts; the else-if branch always holds when reached.
	           if(fp.exists()){
	            	loadurl="https://test.server.example/appServer/invest/debtInfo.html?id=";
	            }else if(!fp.exists()){
	            	 loadurl="https://www.server.example/appServer/invest/debtInfo.html?id=";
	            }
			//从SharedPreferences读取债权id和状态
	        SharedPreferences sp = getSharedPreferences("CT_Id",  
	                Context.MODE_APPEND);
	            bId= sp.getString("c_cid", "");
	         	oldstatus= sp.getString("c_status", "");
	         	//图片资料
	        	initdate();
	         	 gridView.setOnItemClickListener(
	         		        new OnItemClickListener() {
	         		        @Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	         					// position indexes imageList in the same order the adapter
	         					// received it.
	         					baoZhangBiaoinformation=imageList.get(position);
		         				String url=baoZhangBiaoinformation.getValues(); 
		         				Intent intent=new Intent();
		         				intent.setClass(CTMoreRecordImageActivity.this, ImageViewFangda.class);
		         				intent.putExtra("url", url);
		         				// Position and size are sent as strings, not ints.
		         				intent.putExtra("position", String.valueOf(position));
		         				intent.putExtra("size", String.valueOf(size));
		         				startActivity(intent);
	         		        		}
	         		    });
	         }
		
		protected void onResume() {
			super.onResume();

			MobclickAgent.onPageStart("SplashScreen");
			MobclickAgent.onResume(this);
		}
		
		protected void onPause() {
			super.onPause();

			MobclickAgent.onPageEnd("SplashScreen");
			MobclickAgent.onPause(this);
		}
	    
		  private void initdate() {      
		        new Thread() {
		            @Override
					public void run() {
		                try {
		                    // Views must be touched on the UI thread, so the dialog is posted
		                    // there; the post is queued, so the request may start before the
		                    // dialog appears.
		                    handler2.post(new Runnable() {
		                        @Override
								public void run() {
		                            dialog = new ProgressDialog(getParent());
		                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		                            dialog.setMessage("正在玩命加载中...");// 设置要显示的信息
		                            dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		                            dialog.show();
		                        }
		                    });
		                    HttpClient httpClient = new DefaultHttpClient();
		                 
		                     // POST with no body; the id travels only in the query string.
		                     HttpPost post = new HttpPost(loadurl+bId);
		                     
		                    // 设置超时
		                    httpClient.getParams().setParameter(
		                            CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		                    httpClient.getParams().setParameter(
		                            CoreConnectionPNames.SO_TIMEOUT, 30000);

		                    HttpResponse response = httpClient.execute(post);
		                    String result = EntityUtils.toString(response
		                            .getEntity(), "UTF-8");
		                    System.out.println(result);
		                    JSONObject obj;
		                    obj = new JSONObject(result);
		                    JSONArray keys = obj.optJSONArray("keys");
		                    JSONArray values = obj.optJSONArray("values");
		                    // A response lacking either array is treated as a failure.
		                    if (keys == null || values == null) {
		                    	outTimeHandler.sendMessage(new Message());
		                    	return;
		                    }
		                    //图片资料图片的张数
		                     size=values.length();
		                    // A HashMap keeps only the last value for a repeated key and does not
		                    // keep JSON order, so with keys [a, a, b], size is 3 but imageList
		                    // gets 2 entries.
		                    Map<String, String> relation=new HashMap<String,String>();
		                    for (int i = 0; i < values.length(); i++) {
		                    	 relation.put(keys.getString(i), values.getString(i));
		                         }
		                    for( String key: relation.keySet())
		                   {
		                    	BaoZhangBiaoinformation baoZhangBiaoinformation=new BaoZhangBiaoinformation();
		                    	baoZhangBiaoinformation.setKeys(key);
		                    	//获取Value
		                    	baoZhangBiaoinformation.setValues(relation.get(key));
		                    	imageList.add(baoZhangBiaoinformation);
		                   }
		                	// An empty Message is enough, since the handler only needs the signal.
		                	handler.sendMessage(new Message());
		                } catch (ClientProtocolException e) {
		                    e.printStackTrace();
		                    outTimeHandler.sendMessage(new Message());
		                } catch (IOException e) {
		                	e.printStackTrace();	
		                	outTimeHandler.sendMessage(new Message());
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                    outTimeHandler.sendMessage(new Message());
		                }
		            }

		        }.start();
		    }
		   /**
		    * Runs on the main thread for every failure path of initdate.
		    */
		   Handler outTimeHandler=new Handler()
			{
				public void handleMessage(Message msg)
				{
					dialog.dismiss();//隐藏进度转盘
					ToastUtils.DiyToast(CTMoreRecordImageActivity.this, "数据加载失败，请重新加载！");
				}
			};
		  
	    /**
	     * Success callback: builds a new adapter over the filled imageList and attaches it to the
	     * grid.
	     */
	    Handler handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dialog.dismiss();
				for(int i=0;i<imageList.size();i++)
				{

				}
	            adapter=new ImageAdapter(CTMoreRecordImageActivity.this, imageList);
	            gridView.setAdapter(adapter);
				// Returning false also lets the Handler's own handleMessage run.
				return false;
			}
		});		  
}
