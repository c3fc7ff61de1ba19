/*
 * Carries one pick of red and blue numbers with its bet count, type and money, and turns it into
 * the JSON object that the selection screen stores in its record array. The lists are kept by
 * reference, not copied, so toJsonObject must run before the caller clears them; the JSON it
 * returns is a separate snapshot.
 */
package com.selvalin.activity.Lottery.numselect;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装从选号页面获取的双色球号码数据
 */
public class DoubleBallSelected {
    private List<String> listRed, listBlue;
    private int betNum, betMoney;
    private String betType;
    public DoubleBallSelected() {
    }
    public DoubleBallSelected(List<String> listRed, List<String> listBlue) {
        this.listRed = listRed;
        this.listBlue = listBlue;
    }
    public DoubleBallSelected(List<String> listRed, List<String> listBlue, int betNum, String betType, int betMoney) {
        this(listRed, listBlue);
        this.betNum = betNum;
        this.betType = betType;
        this.betMoney = betMoney;
    }
    public List<String> getListRed(){
        return listRed;
    }
    public void setListRed(List<String> listRed){
        this.listRed = listRed;
    }
    public List<String> getListBlue(){
        return listBlue;
    }
    public void setListBlue(List<String> listBlue){
        this.listBlue = listBlue;
    }
    public int getBetNum(){
        return betNum;
    }
    public void setBetNum(int betNum){
        this.betNum = betNum;
    }
    public String getBetType(){
        return betType;
    }
    public void setBetType(String betType){
        this.betType = betType;
    }

    public int getBetMoney(){
        return betMoney;
    }
    public void setBetMoney(int betMoney){
        this.betMoney = betMoney;
    }
    /**
     * Produces {"redBall": [...], "blueBall": [...], "betType", "betNum", "betMoney"}; redBall and
     * blueBall are the keys the edit path reads back. A JSONException is printed, and the partly
     * filled object is still returned.
     */
    public JSONObject toJsonObject(){
        JSONObject obj = new JSONObject();
        JSONArray red = new JSONArray(), blue = new JSONArray();
        int i = 0;
        try {
            for (i = 0; i < listRed.size(); i++) {
                red.put(i, listRed.get(i));
            }
            obj.put("redBall", red);
            for (i = 0; i < listBlue.size(); i++) {
                blue.put(i, listBlue.get(i));
            }
            obj.put("blueBall", blue);
            obj.put("betType", betType);
            obj.put("betNum", betNum);
            obj.put("betMoney", betMoney);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
