/*
 * Keeps track of one BeautyBox child at a time as the selected one, which means it carries the
 * selected background and selectable true; the group never calls setChecked on its boxes. A
 * hierarchy listener installed in init attaches a shared handler to each BeautyBox as it is added
 * and detaches it on removal. When a box reports a change, the handler strips the style from the
 * previously recorded box and records the reporting box through setCheckedId, which restyles that
 * box and informs the group listener. checkedId holds the record, with -1 meaning none, and
 * suppressCheck mutes the handler while the group restyles children itself.
 */
package com.faceunity.beautycontrolview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * <p>
 * 自定义控件（BeautyBoxGroup）：
 * 1、解决美颜切换点击时带点击效果（跟ToggleButton一样）的按钮的状态只能够有一个被选中，
 * 其他未选中都会自动处于未选中状态（当一个处于选中状态，其余处于未选中状态）
 * <p>
 * 2、我这里还是保留了按钮可以多个被选中（原来的按钮功能还是正常）
 */
public class BeautyBoxGroup extends LinearLayout {

    private static final String TAG = "BeautyBoxGroup";

    //记录当前被选中按钮的id
    private int checkedId = -1;

    private BeautyBox.OnCheckedChangeListener checkHandler;
    private HierarchyChangeForwarder hierarchyForwarder;
    private OnGroupCheckedChangeListener checkedListener;

    private boolean suppressCheck = false;


    public BeautyBoxGroup(Context context) {
        super(context);
        // Only this constructor forces vertical orientation; the attribute constructor keeps
        // whatever orientation the layout attributes give.
        setOrientation(VERTICAL);
        init();
    }

    public BeautyBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //内部init方法 （通知， 设置，准备数据）
    private void init() {
        checkHandler = new CheckedChangeHandler();
        hierarchyForwarder = new HierarchyChangeForwarder();
        // The super method is called directly because this class overrides
        // setOnHierarchyChangeListener to store the caller's listener inside the forwarder, so the
        // forwarder itself stays installed.
        super.setOnHierarchyChangeListener(hierarchyForwarder); //设置监听器（父类的方法 ）
    }

    //重写父类方法（给自己）
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyForwarder.listener = listener;
    }

    //重写父类方法：完成解析xml完成时调用
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checkedId is set at this point only if addView met an already-checked box during
        // inflation. That earlier call ran before the box was attached, so the box could not be
        // found then; this pass applies the selected style now that it can be found.
        if (checkedId != -1) {
            //设置不能再次处理
            suppressCheck = true;
            //执行更新操作
            updateChildState(checkedId, true);
            suppressCheck = false;

            //设置状态被改变了
            setCheckedId(checkedId, true);
        }
    }

    //重写父类方法（给子类）
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BeautyBox) {
            // A box that arrives already checked takes over the record, and the previously
            // recorded box loses its style, so the last checked child added wins. The setCheckedId
            // call runs before super.addView, so the new box cannot be found yet: only the id is
            // stored, and the listener is told false.
            final BeautyBox button = (BeautyBox) child;
            //如果当前被选中,就取消选中其他的
            if (button.isChecked()) {
                //设置不能再次处理
                suppressCheck = true;
                //取消选中其他的
                if (checkedId != -1) {
                    updateChildState(checkedId, false);
                }
                suppressCheck = false;

                //设置状态被改变了
                setCheckedId(button.getId(), false);
            }
        }

        //执行父类addView方法，完成添加
        super.addView(child, index, params);
    }

    public final void clearCheck() {
        //如果不为空，就取消选中
        if (checkedId != -1) {
            updateChildState(checkedId, false);
        }

        // findViewById(-1) finds no view, so no child is restyled; the record is reset and the
        // group listener is told -1 with true.
        setCheckedId(-1, true);
    }


    /**
     * animated picks between two styles: the selected background with selectable true, or no
     * background with selectable false. The same value is passed on as the group listener's second
     * argument.
     */
    private void setCheckedId(@IdRes int id, boolean animated) {
        checkedId = id;
        updateChildState(checkedId, animated);
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(checkedId, animated);
        }
    }


    private void updateChildState(int checkedId, boolean animated) {

        //根据id获取当前的美颜盒子
        View checkedView = findViewById(checkedId);

        // An id that belongs to no descendant, or to a view that is not a BeautyBox, is ignored.
        if (checkedView == null || !(checkedView instanceof BeautyBox)) {
            return;
        }

        BeautyBox checkItem = (BeautyBox) checkedView;//强转
        //选中效果（设置背景并标记为可选）
        if (animated) {
            checkItem.setBackgroundImg(R.drawable.control_beauty_select);
            checkItem.setSelect(true);

        } else { //未选中
            checkItem.clearBackground();
            checkItem.setSelect(false);
        }
    }

    /**
     * 返回当前的id
     */
    @IdRes
    public final int getCheckedId() {
        return checkedId;
    }


    //描述：选中的 校验处理器
    private final class CheckedChangeHandler implements BeautyBox.OnCheckedChangeListener {

        /**
         * Trace: box A is recorded and box B goes from unchecked to checked. A's style is cleared,
         * then B is recorded with true and gets the selected background. If B is clicked again
         * while selectable, it unchecks; B stays recorded but is restyled with false.
         */
        @Override
        public void onCheckedChanged(BeautyBox checkedBox, boolean animated) {
            //如果可以相应事情（并且是新的id才响应）
            if (suppressCheck) {
                return;
            }

            int id = checkedBox.getId();
            suppressCheck = true;

            //不为-1，表示点击的是不同的按钮（否则是相同的按钮）
            // 取消其他选中
            if (checkedId != -1 && checkedId != id) {
                // Reached only when a different box reports; a repeat report from the recorded box
                // just restyles that box below.
                updateChildState(checkedId, false);
            }

            suppressCheck = false;
            setCheckedId(id, animated);
        }
    }

    //描述： 内部用于转发的组
    private final class HierarchyChangeForwarder implements OnHierarchyChangeListener {
        //当前的监听器
        private OnHierarchyChangeListener listener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == BeautyBoxGroup.this && child instanceof BeautyBox) {
                //给没有id的子类设置相应的id
                if (child.getId() == -1) {
                    // Boxes need an id because the group records and finds them by id.
                    // generateViewId returns ids that do not clash with ids generated at build
                    // time.
                    child.setId(View.generateViewId());
                }

                //设置监听器
                ((BeautyBox) child).setOnCheckedChangeListener(checkHandler);
            }

            //转换处理
            if (listener != null) {
                // The caller's listener sees every child, not only BeautyBox children.
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the handler stops a removed box from reporting to this group.
            if (parent == BeautyBoxGroup.this && child instanceof BeautyBox) {
                ((BeautyBox) child).setOnCheckedChangeListener(null);
            }

            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }


    @Override
    public CharSequence getAccessibilityClassName() {
        return BeautyBoxGroup.class.getName();
    }

    //内部的监听器（当checkId发送变化时）
    public interface OnGroupCheckedChangeListener {
        /**
         * Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is {@code -1}.
         *
         * @param checkedId the unique identifier of the newly checked radio
         *                  button
         */
        void onCheckedChanged(@IdRes int checkedId, boolean fromUser);
    }

    /**
     * Register a callback to be invoked when the checked radio button
     * changes in this group.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnGroupCheckedChangeListener listener) {
        checkedListener = listener;
    }
}
