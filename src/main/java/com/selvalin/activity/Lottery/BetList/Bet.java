/*
 * Holds one bet's red and blue numbers as JSON arrays, together with its type, money and zhu, and
 * turns them into JSON in one of two ways. toString builds the JSON text by hand. getBetJAON
 * copies both arrays into string lists and delegates to DoubleBallSelected.toJsonObject. red and
 * blue must be set before either call, since both dereference them.
 */
package com.selvalin.activity.Lottery.BetList;

import com.selvalin.activity.Lottery.numselect.DoubleBallSelected;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bet 
{
	private JSONArray red;
	private String red_str;
	
	private JSONArray blue;
	private String blue_str;
	
	private String type;
	private int money;
	
	private int zhu;//注数
	
	
	
	public JSONArray getRed() 
	{
		return red;
	}

	public void setRed(JSONArray red)
	{
		this.red = red;
	}

	public JSONArray getBlue() 
	{
		return blue;
	}

	public void setBlue(JSONArray blue) 
	{
		this.blue = blue;
	}
	
	
	
	public String getType() 
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getMoney()
	{
		return money;
	}

	public void setMoney(int money) 
	{
		this.money = money;
	}
	
	
	public int getZhu() {
		return zhu;
	}

	public void setZhu(int zhu) {
		this.zhu = zhu;
	}
	
	

	public String getRed_str() {
		return red_str;
	}

	public void setRed_str(String red_str) {
		this.red_str = red_str;
	}

	public String getBlue_str() {
		return blue_str;
	}

	public void setBlue_str(String blue_str) {
		this.blue_str = blue_str;
	}

	public String toString()
	{
		// Keys come out in the order blueBall, betType, betNum, betMoney, redBall; red_str and
		// blue_str are not included, and type is the only value wrapped in quotes.
		return "{\"blueBall\":"+blue.toString()+",\"betType\":\""+type+"\",\"betNum\":"+zhu+",\"betMoney\":"+money+",\"redBall\":"+red.toString()+"}";
	}
	
	public JSONObject getBetJAON()
	{		
		List<String> redlist = new ArrayList<String>();
		// Each element is read as a string; an element that getString throws on is only logged, so
		// redlist can end up shorter than red.
		for(int i=0; i<red.length(); i++)
		{
			try 
			{
				redlist.add(red.getString(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		List<String> bluelist = new ArrayList<String>();
		for(int i=0; i<blue.length(); i++)
		{
			try 
			{
				bluelist.add(blue.getString(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// The constructor takes the red list, blue list, zhu, type and money, in that order.
		DoubleBallSelected ballSelected = new DoubleBallSelected(redlist, bluelist, zhu, type, money);
		JSONObject obj =  ballSelected.toJsonObject();
		return obj;
	}
}
