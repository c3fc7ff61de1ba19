/*
 * Lets the user pick red and blue numbers on two grids, by tapping, by a random button or by
 * shaking the phone, and saves each finished pick as a JSON object in the "bet_record" array of
 * the "double_ball" preferences. onCreate must run initViews before initSP, because initSP fills
 * views and adapters that initViews creates. Every tap, random pick or clear updates a string list
 * (listRed, listBlue) and a parallel boolean flag array that the adapters draw from, then
 * refreshes the bet count and the random/clear buttons. The "state" intent extra chooses between
 * adding a new record (-1), editing the record at index state (0 or more) and plain browsing
 * (absent, -100).
 */
package com.selvalin.activity.Lottery.numselect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.Lottery.BetList.CP_BetListActivity;
import com.selvalin.activity.Lottery.Introduction.CP_IntroductionActivity;
import com.selvalin.activity.Lottery.JackpotNumber.CP_JackpotNumberActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双色球选号界面
 */
public class CP_NumSelectActivity extends BasicActivity implements View.OnClickListener, SensorEventListener{
    private RelativeLayout rlBack, rlTip, rlBetNum;
    private LinearLayout llBranch, llBottom, llBottomModify, llRockSelect, llAdd;
    private Button btGameintroduce, btNumlucky, btRandom, btClear, btRandomModify, btClearModify, btGo, btGoModify;
    private DoubleBallSelected ballSelected;
    private JSONObject objSelected;
    private TextView tvBetNum, tvBetMoney, tvNumSelected;
    private GridView gvRed, gvBlue;
    private NumRedAdapter redAdapter;
    private NumBlueAdapter blueAdapter;
    private Context mcontext = this;
    private ImageView ivTiao;
    // 数字
    private String[] numsBlue = DoubleBallConstant.numsBlue;
    private String[] numsRed = DoubleBallConstant.numsRed;
    // 选取标志
    private boolean[] flagRed = DoubleBallConstant.flagRed;
    private boolean[] flagBlue = DoubleBallConstant.flagBlue;

    /**
     * Chosen numbers as the strings shown in the grid cells; each tap, random pick and clear keeps
     * them in step with flagRed and flagBlue.
     */
    private List<String> listRed = new ArrayList<String>();
    private List<String> listBlue = new ArrayList<String>();
    /**
     * -1 adds a new record, 0 or more is the index of the record being edited, and -100 means the
     * extra was absent.
     */
    private int state,// 状态，是修改还是添加，-1为添加
            betNum, betMoney, selectedNum;
    private String betType, recordJson;
    private boolean flagPlus = false;
    private Random random = new Random();
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    private SharedPreferences betRecord;
    private SharedPreferences.Editor editor;
    private JSONArray array;
    private NumComparator compatator = new NumComparator();
    /**
     * A shake is ignored until waitTime ms have passed since touchTime, the time of the last
     * accepted shake; because touchTime starts at 0, the first shake always counts.
     */
    private long waitTime = 2000, touchTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cp__num_select);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        // Must follow initViews: initSP reads tvNumSelected and uses the adapters and layouts that
        // initViews sets up.
        initSP();
    }
    /**
     * 获取选好的号码列表，并处理
     */
    private void initSP(){
        betRecord = getSharedPreferences("double_ball", MODE_PRIVATE);
        editor = betRecord.edit();
        recordJson = betRecord.getString("bet_record", "");
        state = getIntent().getIntExtra("state", -100);
        if (state < 0) {// 添加
            // Only the add case loads the saved array here; with -100 the array stays null and the
            // counter keeps whatever text tvNumSelected already has.
            if (state == -1) {
                try {
                    if (recordJson.equals("")) {
                        array = new JSONArray();
                    } else {
                        array = new JSONArray(recordJson);
                    }
                    // The counter starts at the number of saved records, e.g. 3 for a three-item
                    // array.
                    setNumSelected(array.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 更改号码
            try {
                array = new JSONArray(recordJson);
                JSONObject objModify = (JSONObject) array.get(state);
                JSONArray arrayRed = objModify.getJSONArray("redBall");
                int i, flagIndex;
                for (i = 0; i < arrayRed.length(); i++) {
                    listRed.add(arrayRed.getString(i));
                    // A saved number n sets flag slot n-1, e.g. 7 sets flagRed[6].
                    flagIndex = Integer.parseInt(arrayRed.getString(i)) - 1;
                    flagRed[flagIndex] = true;
                }
                JSONArray arrayBlue = objModify.getJSONArray("blueBall");
                for (i = 0; i < arrayBlue.length(); i++) {
                    listBlue.add(arrayBlue.getString(i));
                    flagIndex = Integer.parseInt(arrayBlue.getString(i)) - 1;
                    flagBlue[flagIndex] = true;
                }
                // Refresh so the grids show the loaded pick, then swap the random buttons for
                // clear because the lists are no longer empty.
                redAdapter.notifyDataSetChanged();
                blueAdapter.notifyDataSetChanged();
                RandomOrClear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Edit mode shows the bet count for the loaded pick at once and swaps in the bottom
            // bar whose go button overwrites the record instead of adding one.
            rlBetNum.setVisibility(View.VISIBLE);
            betNumAndMoney();
            llBottom.setVisibility(View.GONE);
            llBottomModify.setVisibility(View.VISIBLE);
        }
        // selectedNum mirrors the counter text; bt_select_go uses it to tell whether any record
        // exists when nothing is picked now.
        selectedNum = Integer.parseInt(tvNumSelected.getText().toString());
    }

    /**
     * 控件初始化
     */
    private void initViews(){
        llBottom = (LinearLayout)findViewById(R.id.ll_select_bottom);// 最底部布局
        llBottomModify = (LinearLayout)findViewById(R.id.ll_select_bottom_modify);// 最底部布局
        rlBetNum = (RelativeLayout)findViewById(R.id.rl_select_bet_num);// 注数布局
        tvBetNum = (TextView)findViewById(R.id.tv_select_bet_num);// 注数
        tvBetMoney = (TextView)findViewById(R.id.tv_select_bet_money);// 金额
        // 传感器管理对象
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // 振动器
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        llRockSelect = (LinearLayout)findViewById(R.id.ll_select_rock);// 摇一摇按钮
        llRockSelect.setOnClickListener(this);
        btGo = (Button)findViewById(R.id.bt_select_go);// 去投注按钮
        btGo.setOnClickListener(this);
        btGoModify = (Button)findViewById(R.id.bt_select_go_modify);// 去投注按钮（修改时）
        btGoModify.setOnClickListener(this);
        llAdd = (LinearLayout)findViewById(R.id.ll_select_add);// 添加号码的按钮
        llAdd.setOnClickListener(this);
        rlBack = (RelativeLayout)findViewById(R.id.rl_select_back);// 返回
        rlBack.setOnClickListener(this);
        ivTiao = (ImageView)findViewById(R.id.img_select_tiaozhuan);// 跳转按钮
        ivTiao.setOnClickListener(this);
        btGameintroduce = (Button)findViewById(R.id.bt_select_game_introduce);// 双色球说明
        btGameintroduce.setOnClickListener(this);
        btNumlucky = (Button)findViewById(R.id.bt_select_num_lucky);// 幸运号码
        btNumlucky.setOnClickListener(this);
        rlTip = (RelativeLayout)findViewById(R.id.rl_select_tip);// 切换的第一个布局
        llBranch = (LinearLayout)findViewById(R.id.ll_select_branch);// 切换的第二个布局
        // 注意，在两个界面之间切换的时候，数据不会变

        // 初始化选号网格
        redAdapter = new NumRedAdapter(mcontext, numsRed, flagRed);
        blueAdapter = new NumBlueAdapter(mcontext, numsBlue, flagBlue);
        gvRed = (GridView)findViewById(R.id.gv_red);
        gvBlue = (GridView)findViewById(R.id.gv_blue);
        gvRed.setAdapter(redAdapter);
        gvBlue.setAdapter(blueAdapter);
        // 设置gridview的条目点击事件监听器
        gvRed.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                TextView tvItem = (TextView)view.findViewById(R.id.tv_num_select_item);
                String s = tvItem.getText().toString();
                // A tap toggles: a number already in the list is removed and unflagged; otherwise
                // it is added and flagged, with reds capped at 20.
                if (listRed.contains(s)) {// 此元素已经存在于集合中
                    listRed.remove(s);
                    flagRed[position] = false;
                    redAdapter.notifyDataSetChanged();
                } else {
                    if (listRed.size() == 20) {// 红球最多选择20个
                        showMsg("红球最多投20个~~");
                        return;
                    }
                    flagRed[position] = true;
                    redAdapter.notifyDataSetChanged();
                    listRed.add(s);
                }
                // Both steps follow every change: the button swap depends on whether the lists are
                // empty, and the bet panel on having at least 6 reds and 1 blue.
                RandomOrClear();
                showMoneyOrNot();// 注数，金额是否显示
            }
        });
        gvBlue.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                TextView tvItem = (TextView)view.findViewById(R.id.tv_num_select_item);
                String s = tvItem.getText().toString();
                if (listBlue.contains(s)) {// 此元素已经存在于集合中
                    listBlue.remove(s);
                    flagBlue[position] = false;
                    blueAdapter.notifyDataSetChanged();
                } else {
                    flagBlue[position] = true;
                    blueAdapter.notifyDataSetChanged();
                    listBlue.add(s);
                }
                RandomOrClear();
                showMoneyOrNot();// 注数，金额是否显示
            }
        });

        btRandom = (Button)findViewById(R.id.bt_select_random);
        btClear = (Button)findViewById(R.id.bt_select_clear);
        btRandomModify = (Button)findViewById(R.id.bt_select_random_modify);
        btClearModify = (Button)findViewById(R.id.bt_select_clear_modify);
        btClear.setOnClickListener(this);
        btRandom.setOnClickListener(this);
        btClearModify.setOnClickListener(this);
        btRandomModify.setOnClickListener(this);
        tvNumSelected = (TextView)findViewById(R.id.tv_select_num_selected);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Any value other than the missing-extra default means the user came from the bet list, so
        // the bet list is reopened.
        if (state != -100) {// 如果是添加或者修改过来的，直接到投注单
            Intent itList = new Intent(mcontext, CP_BetListActivity.class);
            startActivity(itList);
        }
        finish();
        // Resets the shared static flags so the next visit starts with empty grids.
        clearNums();// 清空
    }
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.rl_select_back :
                onBackPressed();
                break;
            case R.id.img_select_tiaozhuan :
                // flagPlus tracks which of the two header layouts is shown; switching does not
                // touch the selection.
                if (flagPlus) {// 切换到第一个布局
                    flagPlus = false;
                    rlTip.setVisibility(View.VISIBLE);
                    llBranch.setVisibility(View.GONE);
                } else {// 切换到第二个布局
                    flagPlus = true;
                    rlTip.setVisibility(View.GONE);
                    llBranch.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_select_game_introduce :

                Intent itIntroduce = new Intent(mcontext, CP_IntroductionActivity.class);
                startActivity(itIntroduce);

                break;
            case R.id.bt_select_num_lucky :
                Intent itLucky = new Intent(mcontext, CP_JackpotNumberActivity.class);
                startActivity(itLucky);
                break;
            case R.id.ll_select_rock :
            case R.id.bt_select_random_modify :
            case R.id.bt_select_random :
                // 随机
                randomNums();
                showMoneyOrNot();
                break;
            case R.id.bt_select_clear_modify :
            case R.id.bt_select_clear :
                // 清空
                clearNums();
                showMoneyOrNot();
                break;
            case R.id.ll_select_add :
                if (listRed.size() < 6) {
                    showMsg("红球至少选择6个~~");
                    return;
                }
                if (listBlue.size() < 1) {
                    showMsg("蓝球至少选择1个~~");
                    return;
                }
                recordBetNums();
                break;
            case R.id.bt_select_go :// 在选好号码的时候，去投注
                Intent itList = new Intent(mcontext, CP_BetListActivity.class);
                // With nothing picked, this button only opens the list, and only if at least one
                // record has been counted.
                if (listRed.isEmpty() && listBlue.isEmpty()) {
                    if (selectedNum == 0) {
                        showMsg("您还没有选择号码~~");
                        return;
                    }
                    startActivity(itList);
                    finish();
                    return;
                }
                if (listRed.size() < 6) {
                    showMsg("红球至少选择6个~~");
                    return;
                }
                if (listBlue.size() < 1) {
                    showMsg("蓝球至少选择1个~~");
                    return;
                }
                recordBetNums();
                startActivity(itList);// 跳转到投注单列表
                finish();
                break;
            case R.id.bt_select_go_modify :// 在更改号码时候，返回到投注单列表
                if (listRed.size() < 6) {
                    showMsg("红球至少选择6个~~");
                    return;
                }
                if (listBlue.size() < 1) {
                    showMsg("蓝球至少选择1个~~");
                    return;
                }
                // 按照从小到大排序
                Collections.sort(listRed, compatator);
                Collections.sort(listBlue, compatator);
                // 类型为双色球
                ballSelected = new DoubleBallSelected(listRed, listBlue, betNum, betType, betMoney);
                objSelected = ballSelected.toJsonObject();
                try {
                    // Replaces the record at index state in place, so it keeps its position in the
                    // list.
                    array.put(state, objSelected);
                    editor.putString("bet_record", array.toString());
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                clearNums();
                showMoneyOrNot();
                Intent itList2 = new Intent(mcontext, CP_BetListActivity.class);
                startActivity(itList2);
                finish();
                break;
            default :
                break;
        }
    }

    /**
     * 记录选择的号码
     */
    private void recordBetNums(){
        // 按照从小到大排序
        Collections.sort(listRed, compatator);
        Collections.sort(listBlue, compatator);
        // betNum, betType and betMoney are the values last set by betNumAndMoney, which
        // showMoneyOrNot runs once the pick reaches 6 reds and 1 blue, so they match this pick.
        ballSelected = new DoubleBallSelected(listRed, listBlue, betNum, betType, betMoney);
        objSelected = ballSelected.toJsonObject();

        // Counts up from the shown number, e.g. "3" becomes 4.
        selectedNum = Integer.parseInt(tvNumSelected.getText().toString());
        selectedNum += 1;// 选号标签加1
        setNumSelected(selectedNum);

        // Reloaded from preferences instead of the field, since array is still null when state was
        // -100.
        recordJson = betRecord.getString("bet_record", "");
        try {
            if (recordJson.equals("")) {
                array = new JSONArray();
            } else {
                array = new JSONArray(recordJson);
            }
            // 元素后移一位，新记录放在最前面
            for (int i = 0; i < array.length(); i++) {
                // Shifts every entry one place right. The first pass appends a copy of the last
                // element, which grows the length by one, so the loop runs one more time than the
                // original length. Trace for [A,B]: [A,B,B], then [A,B,B], then [A,A,B], and index
                // 0 then takes the new record, giving [new,A,B].
                array.put(array.length() - i, array.get(array.length() - i - 1));
            }
            array.put(0, objSelected);
            editor.putString("bet_record", array.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets for the next pick; the bet panel hides because the lists are now empty.
        clearNums();
        showMoneyOrNot();
    }

    /**
     * 设置已选择条目个计数
     * @param num
     */
    private void setNumSelected(int num){
        String str = num + "";
        ViewGroup.LayoutParams lp = tvNumSelected.getLayoutParams();
        // Width is 18dp converted to pixels and rounded, plus 3 px per extra digit: at density 2,
        // "9" gets 36 px and "12" gets 39 px.
        int m = (int)(getResources().getDisplayMetrics().density * 18 + 0.5f);
        lp.width = m + (str.length() - 1) * 3;
        tvNumSelected.setLayoutParams(lp);
        tvNumSelected.setText(str);
    }

    /**
     * 随机生成号码
     */
    private void randomNums(){
        do {
            // Draws red positions until the list holds 6 and skips ones already chosen, so reds
            // that are already picked count toward the 6; nextInt(33) gives 0 to 32.
            int index = Math.abs(random.nextInt(33));// [0,33)
            if (!listRed.contains(numsRed[index])) {
                listRed.add(numsRed[index]);
                flagRed[index] = true;
            }
        } while (listRed.size() < 6);
        // Adds one blue from positions 0 to 15.
        int index = Math.abs(random.nextInt(16));
        listBlue.add(numsBlue[index]);
        flagBlue[index] = true;
        RandomOrClear();
        redAdapter.notifyDataSetChanged();
        blueAdapter.notifyDataSetChanged();
        vibrator.vibrate(200);
    }

    /**
     * 清空号码选择
     */
    private void clearNums(){
        listRed.clear();
        listBlue.clear();
        int i = 0;
        for (i = 0; i < flagBlue.length; i++) {
            flagBlue[i] = false;
        }
        for (i = 0; i < flagRed.length; i++) {
            flagRed[i] = false;
        }
        RandomOrClear();
        redAdapter.notifyDataSetChanged();
        blueAdapter.notifyDataSetChanged();
    }

    /**
     * 号码达到一定个数显示注数金额
     */
    public void showMoneyOrNot(){
        // A bet needs at least 6 reds and 1 blue; below that the count panel hides and betNum
        // keeps its last value.
        if (listRed.size() < 6 || listBlue.size() < 1) {
            rlBetNum.setVisibility(View.GONE);
        } else {
            rlBetNum.setVisibility(View.VISIBLE);
            betNumAndMoney();
        }
    }

    /**
     * 注数，金额计算
     */
    public void betNumAndMoney(){
        int redNum = listRed.size(), blueNum = listBlue.size();
        betNum = blueNum;
        // betNum ends as blueNum times C(redNum, 6). After step i it equals blueNum times
        // C(redNum, i+1), so each division is exact. For 7 reds and 1 blue it runs 7, 21, 35, 35,
        // 21, 7, giving 7 bets and betMoney 14; 6 reds and 2 blues give 2 bets.
        for(int i=0;i < 6;i++){
            betNum = betNum * (redNum - i) / (1 + i);
        }
        // Each bet costs 2.
        betMoney = betNum * 2;
        // Exactly one bet is "单式"; any larger count is "复式".
        betType = betNum == 1 ? "单式" : "复式";
        tvBetNum.setText(betNum + "");
        tvBetMoney.setText(betMoney + "");
    }

    /**
     * 随机按钮和清空按钮是否显示
     */
    public void RandomOrClear(){
        // Random and clear replace each other: random shows only when nothing is picked, and the
        // shake button is enabled only in that case too.
        if (listBlue.isEmpty() && listRed.isEmpty()) {
            btRandom.setVisibility(View.VISIBLE);
            btClear.setVisibility(View.GONE);
            btRandomModify.setVisibility(View.VISIBLE);
            btClearModify.setVisibility(View.GONE);
            llRockSelect.setEnabled(true);
        } else {
            btRandom.setVisibility(View.GONE);
            btClear.setVisibility(View.VISIBLE);
            btRandomModify.setVisibility(View.GONE);
            btClearModify.setVisibility(View.VISIBLE);
            llRockSelect.setEnabled(false);
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event){
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {// 加速传感器信号
            // Any axis above 17 in magnitude counts as a shake.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - touchTime >= waitTime) {// 冻结两秒再可用
                    // Clearing first makes a shake replace the current pick with a fresh 6 reds
                    // and 1 blue, whether or not the shake button is enabled.
                    clearNums();
                    randomNums();// 摇一摇随机
                    showMoneyOrNot();
                    vibrator.vibrate(200);
                    touchTime = currentTime;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){
    }
    @Override
    protected void onPause(){
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        // The listener is removed while paused and added again in onResume, so shakes act only
        // while this screen is in front.
        if (sensorManager != null) {// 注销传感器监听
            super.onPause();
            sensorManager.unregisterListener(this);
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        if (sensorManager != null) {// 注册传感监听器
            // Registers for the accelerometer readings that onSensorChanged checks.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    private void showMsg(String msg){
        Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
    }
}
