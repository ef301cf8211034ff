/*
 * A clickable box with an icon and a label. It shows one drawable, text and colour when checked
 * and another set when not; the attributes are read once, in the constructor. A click goes through
 * performClick to toggle, and what toggle does depends on checkModel and on the selectable flag
 * that an owner sets through setSelect. Every setChecked call repaints the box and then reports
 * the state to the single registered listener, even when the state did not change.
 */
package com.faceunity.beautycontrolview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义带点击状态的美颜盒子，实现Checkable借口和onCheckedChangeListener方法
 *
 */

public class BeautyBox extends LinearLayout implements Checkable {

    //是否被选中
    private boolean checked;

    //是否可选
    private boolean selectable;

    //选中状态的图片，文字，文字颜色
    private Drawable checkedDrawable;
    private String checkedText;
    private int checkedTextColor;

    //正常状态的的图片，文字，文字颜色
    private Drawable normalDrawable;
    private String normalText;
    private int normalTextColor;

    //正在通知状态，可防止重复通知
    private boolean notifying;

    // 被哪个监听器监听
    private OnCheckedChangeListener checkedListener;

    //选中状态的模式
    private int checkModel;

    //自定义组件
    private ImageView iconView;
    private TextView labelView;

    public BeautyBox(Context context) {
        this(context, null);
    }

    public BeautyBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, this);

        // 初始化组件
        iconView = (ImageView) findViewById(R.id.beauty_box_img);
        labelView = (TextView) findViewById(R.id.beauty_box_text);

        // 获取属性值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautyBox, defStyleAttr, 0);
        normalDrawable = a.getDrawable(R.styleable.BeautyBox_drawable_normal);
        checkedDrawable = a.getDrawable(R.styleable.BeautyBox_drawable_checked);
        normalText = a.getString(R.styleable.BeautyBox_text_normal);
        checkedText = a.getString(R.styleable.BeautyBox_text_checked);
        // An absent or empty checked label falls back to the normal label, and the checked colour
        // below falls back to the normal colour. A box that gives only the two drawables therefore
        // keeps one label and one colour in both states.
        if (TextUtils.isEmpty(checkedText)) {
            checkedText = normalText;
        }
        normalTextColor = a.getColor(R.styleable.BeautyBox_textColor_normal, getResources().getColor(R.color.main_color_c5c5c5));
        checkedTextColor = a.getColor(R.styleable.BeautyBox_textColor_checked, normalTextColor);
        boolean checked = a.getBoolean(R.styleable.BeautyBox_checked, false);
        // Mode 1 is used when the attribute is missing; toggle() acts only on the values 1, 2 and
        // 3 and does nothing for any other value.
        checkModel = a.getInt(R.styleable.BeautyBox_checked_model, 1);


        // 设置为正常展示
        labelView.setText(normalText);
        // This grey is replaced straight away, because setChecked below always applies either
        // normalTextColor or checkedTextColor.
        labelView.setTextColor(getResources().getColor(R.color.main_color_c5c5c5));
        iconView.setImageDrawable(normalDrawable);
        // The listener field is still null here, so the initial state is painted without notifying
        // anyone.
        setChecked(checked);

        a.recycle();

        // An empty listener makes the view clickable and makes super.performClick() report the
        // click as handled.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public boolean performClick() {
        // The state flips before the click listener runs, so that listener already sees the new
        // checked value.
        toggle();
        final boolean handled = super.performClick();
        // The sound is played here only when no listener handled the click, because the framework
        // plays it itself for a handled click.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }


    //设置按钮的样式
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        iconView.setImageDrawable(this.checked ? checkedDrawable : normalDrawable);
        labelView.setText(this.checked ? checkedText : normalText);
        labelView.setTextColor(this.checked ? checkedTextColor : normalTextColor);

        // A nested setChecked made from inside the listener still repaints the box, but it returns
        // here, so the listener is not re-entered for the same box.
        if (notifying) {
            return;
        }

        notifying = true;

        //通知
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, this.checked);
        }
        notifying = false;
    }

    //获取当前状态
    @Override
    public boolean isChecked() {
        return checked;
    }

    // 实现Checkable接口的方法（点击时）
    @Override
    public void toggle() {
        // In mode 1 an unchecked box becomes checked, and a checked box unchecks only when
        // selectable is true. For example, a checked box with selectable false stays checked, and
        // the listener is told true again.
        if (checkModel == 1) {    // 保证只要有一个处于选中状态
            //选中
            boolean newCheck = true;
            if (checked && selectable) {
                //已经选中
                newCheck = false;
            }
            setChecked(newCheck);

        } else if (checkModel == 2) { //原来功能，保持不变
            setChecked(!checked);

        } else if (checkModel == 3) {   //保证已经选中状态
            // Mode 3 never changes the state, but it still repaints the box and re-notifies the
            // listener with the current value.
            setChecked(checked);
        }
    }


    /**
     * This flag is read only by mode 1 in toggle(); when it is false, a click on a checked box
     * leaves it checked.
     */
    public void setSelect(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 内部方法：设置背景
     */
    public void setBackgroundImg(int backgroundId) {
        iconView.setBackgroundResource(backgroundId);
    }

    public final void clearBackground() {
        iconView.setBackground(null);
    }

    /**
     * 内部方法：设置监听器
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        // Only one listener is held: setting another replaces it, and null stops notifications.
        checkedListener = onCheckedChangeListener;
    }

    /**
     * 当BeautyBox的选中状态被改变时调用的跳动
     */
    public interface OnCheckedChangeListener {

        /**
         * 当BeautyBox的选中状态被改变时调用的跳动
         *
         * @param checkedBox the view whose state has changed.
         * @param isChecked  the new checked state of checkedBox.
         */
        void onCheckedChanged(BeautyBox checkedBox, boolean isChecked);
    }
}
