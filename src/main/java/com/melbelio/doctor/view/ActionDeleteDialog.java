/*
 * Action-sheet popup offering copy, delete and cancel for one piece of text passed to the
 * constructor. Copy closes the popup, puts that text on the clipboard and shows a toast. Delete
 * closes the popup and then calls the DeleteListener set through setDeleteListener. Cancel, the
 * outside view, or a touch reaching the root view only close it. hideDelete and hideCopy let a
 * caller drop one of the two actions; both also hide the divider that sits between them.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbelio.doctor.R;

public class ActionDeleteDialog extends PopupWindow {

    private View mMenuView;
    private TextView mTvCopy;
    private TextView mTvDelete;
    private TextView mTvQuxiao;
    /**
     * Set through setDeleteListener. It is called only from the delete view, so it must be set
     * before that view can be tapped.
     */
    private DeleteListener deleteListener;
    /**
     * The single separator between copy and delete. Either hide method removes it, because with
     * one action left there is nothing to separate.
     */
    private View mDivider;
    /**
     * content is final so the copy handler can read it later. It is not kept in a field.
     */
    public ActionDeleteDialog(final Context ctx, final String content) {
        super(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_delete_layout, null);
        View mOutside = mMenuView.findViewById(R.id.outside);
        mOutside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	ActionDeleteDialog.this.dismiss();
            }
        });
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90333333);
        setBackgroundDrawable(dw);

        mTvCopy=(TextView)mMenuView.findViewById(R.id.tv_copy);
        mTvDelete=(TextView)mMenuView.findViewById(R.id.tv_delete);
        mTvQuxiao=(TextView)mMenuView.findViewById(R.id.tv_quxiao);
        mDivider=mMenuView.findViewById(R.id.divider1);


        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {



            	ActionDeleteDialog.this.dismiss();

                return true;
            }
        });

        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Here dismiss comes before the callback, so the listener runs with the popup
                 // already closed. That lets it open other UI without this popup on top.
                 ActionDeleteDialog.this.dismiss();
                 deleteListener.delete();

            }
        });
        mTvQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDeleteDialog.this.dismiss();
            }
        });

        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionDeleteDialog.this.dismiss();


                // The clipboard service is looked up through the constructor's context. setText
                // replaces whatever the clipboard held with content.
                ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);

                WinToast.toast(ctx,"内容已复制到剪切板");

            }
        });


    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * GONE removes the view from the layout, so the remaining rows close up. Calling both hide
     * methods leaves only cancel.
     */
    public void hideDelete() {
        mTvDelete.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }
    public void hideCopy() {
        mTvCopy.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }




    /**
     * Delete callback with no arguments; the caller knows which item the popup was opened for.
     */
    public interface DeleteListener{

        void delete();
    }

}
