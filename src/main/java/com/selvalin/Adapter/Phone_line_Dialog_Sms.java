/*
 * Shows a themed dialog with two buttons, a resend button, an image and a name label, and passes
 * every click on those four views to one caller-supplied listener. The views are looked up in
 * onCreate, and the chainable setters write to them, so those setters only work after the dialog
 * has been shown.
 */
package com.selvalin.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;

public class Phone_line_Dialog_Sms extends Dialog implements
        android.view.View.OnClickListener {
    /**
     * Receives every click from the dialog; only the three-argument constructor sets it.
     */
    private LeaveMyDialogListener listener;// 创建自定义对话框的侦听器接口对象
    private EditText etMoney;// 创建Edittext对象


    private ImageView iv;//图片控件
    private Button btncancle, btnok, btcode;//创建按钮控件
    private TextView tv;

    Context context;

    /**
     * 继承Dialog类的构造方法
     *
     * @param context
     * @param theme
     * @param listener
     */
    public Phone_line_Dialog_Sms(Context context, int theme,
                                 LeaveMyDialogListener listener) {
        // The theme is a style resource id passed straight to Dialog.
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    public Phone_line_Dialog_Sms(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    /**
     * 继承Dialog类的构造方法
     *
     * @param context
     */
    public Phone_line_Dialog_Sms(Context context) {
        super(context);
        this.context = context;
    }

    //设置确定文字（显示在btncancle上）
    public Phone_line_Dialog_Sms setOKText(String name) {
        // btncancle stays null until onCreate runs on the first show(), so calling this or the
        // other setters earlier fails; each setter returns this so calls can be chained.
        btncancle.setText(name);
        return this;
    }


    //设置提示图片
    public Phone_line_Dialog_Sms setImg(int resid) {
        // The resource becomes the view's background, not its image source, so it stretches to the
        // view's bounds.
        iv.setBackgroundResource(resid);
        return this;
    }

    //设置取消文字（显示在btnok上）
    public Phone_line_Dialog_Sms setCancelText(String name) {
        btnok.setText(name);
        return this;
    }

    //设置名字
    public Phone_line_Dialog_Sms setName(String name) {
        tv.setText(name);
        return this;
    }

    /**
     * 自定义的对话框点击监听器接口
     */
    public interface LeaveMyDialogListener {
        /**
         * The same callback serves all four views, so an implementation tells them apart by
         * v.getId().
         */
        public void onClick(View v);
    }

    /**
     * 加载布局并注册监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用布局文件
        setContentView(R.layout.phone_line_layout_popwindow_one);

        //实例化控件
        btncancle = (Button) findViewById(R.id.phone_line_btcanl);
        btnok = (Button) findViewById(R.id.phone_line_btok);
        etMoney = (EditText) findViewById(R.id.phone_line_etcode);
        btcode = (Button) findViewById(R.id.phone_line_bts);
        iv = (ImageView) findViewById(R.id.phone_line_what);
        tv = (TextView) findViewById(R.id.dialog_etname);
        //设置监听
        iv.setOnClickListener(this);
        //设置重新发送按钮
        btcode.setOnClickListener(this);
        // The image, resend, OK and cancel views all use this dialog as their click listener,
        // which routes their clicks into onClick below.
        btnok.setOnClickListener(this);
        btncancle.setOnClickListener(this);
    }

    /**
     * Button的点击事件
     */
    @Override
    public void onClick(View v) {
        // Forwards the clicked view unchanged; the dialog never dismisses itself, so the listener
        // must call dismiss() when a click should close it.
        listener.onClick(v);
    }
}
