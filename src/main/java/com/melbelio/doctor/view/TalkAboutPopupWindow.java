/*
 * Shows a bottom popup menu over an Activity with three rows that open posting or knowledge
 * screens, plus a close control. The constructor inflates the layout, wires every row and the
 * close control to onClick, and starts the menu panel with a show animation. Closing never calls
 * dismiss directly: it hides the panel and attaches the hidden animation, whose end listener then
 * dismisses the popup. The case-posting row first checks the user's state and, if it is not 3,
 * shows a login dialog that can lead to certification.
 */
package com.melbelio.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.KnowledgeActivity;
import com.melbelio.doctor.activity.SendCasesActivity;
import com.melbelio.doctor.activity.SendSomeActivity;
import com.melbelio.doctor.base.MyApplication;

public class TalkAboutPopupWindow extends PopupWindow implements OnClickListener {

    private View mMenuView;
    /**
     * Kept as an Activity rather than a plain Context because the login dialog needs its window's
     * decor view.
     */
    private Activity context;
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;
    private LinearLayout mMenuClose;

    public TalkAboutPopupWindow(Activity context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.talkabout_popup, null);
        // Shared by both close paths; its end listener is what actually dismisses the popup.
        mHiddenAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_hidden_anim);
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_show_anim);
        mMenuView.findViewById(R.id.row_knowledge).setOnClickListener(this);
        mMenuView.findViewById(R.id.row_cases).setOnClickListener(this);
        mMenuView.findViewById(R.id.row_some).setOnClickListener(this);
        mMenuView.findViewById(R.id.pop_close).setOnClickListener(this);
        mMenuClose= (LinearLayout) mMenuView.findViewById(R.id.pop_sel);
        mMenuClose.setVisibility(View.VISIBLE);
        mMenuClose.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_show_anim));
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touches and the back key instead of the Activity below
        // it.
        this.setFocusable(true);
        // Gives a translucent black backdrop over the full width behind the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Clicks on the root outside the rows, which take their own clicks, run the same animated
        // close as the close control.
        mMenuView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mMenuClose.setVisibility(View.GONE);
                mMenuClose.setAnimation(mHiddenAnimation);
            }
        });
        mHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only after the animation ends lets the panel's exit play; dismissing
                // earlier would cut it off.
                dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_close:
                mMenuClose.setVisibility(View.GONE);
                mMenuClose.setAnimation(mHiddenAnimation);
                break;
            case R.id.row_cases:
                // Only state 3 may post cases; any other value leads to the login and
                // certification prompt.
                if(3==MyApplication.getUserInfo().getProvestate()) {
                    Intent intentCases = new Intent(context, SendCasesActivity.class);
                    context.startActivity(intentCases);
                    dismiss();
                }
                else
                {
                    final ActionLoginDialog actionLoginDialog=new ActionLoginDialog(context);
                    actionLoginDialog.setTvTitle("登录并实名认证的用户才可以发布病例");
                    actionLoginDialog.setQueRen("认证");
                    actionLoginDialog.setQuXiao("取消");
                    actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                        @Override
                        public void select() {
                            Intent intent=new Intent(context, CertificationActivity.class);
                            // Passes the current user object so the certification screen starts
                            // from the user's existing data.
                            intent.putExtra("user",MyApplication.getUserInfo());
                            context.startActivity(intent);
                            dismiss();
                        }
                    });
                    // The visible frame excludes whatever covers the bottom of the window.
                    Rect rect=new Rect();
                    context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int winHeight=context.getWindow().getDecorView().getHeight();
                    // The y offset lifts the dialog above that covered strip; for example, a decor
                    // height of 1920 and a visible bottom of 1800 give an offset of 120.
                    actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,winHeight-rect.bottom);
                }
                break;
            // These rows need no check: they open their screen and dismiss at once, with no exit
            // animation.
            case R.id.row_knowledge:
                Intent intentKnow = new Intent(context, KnowledgeActivity.class);
                context.startActivity(intentKnow);
                dismiss();
                break;
            case R.id.row_some:
                Intent intent = new Intent(context, SendSomeActivity.class);
                context.startActivity(intent);
                dismiss();
                break;

        }
    }
}
