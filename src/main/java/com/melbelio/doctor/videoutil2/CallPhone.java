/*
 * Starts an outgoing voice call to a chat user and, if that request throws no exception, shows a
 * full-screen dialog with the peer's name and round photo. If starting the call throws, only a
 * toast is shown and no dialog appears. The dialog's hang-up button ends the call, closes the
 * dialog and then notifies the listener.
 */
package com.melbelio.doctor.videoutil2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.melbelio.doctor.R;
import com.melbelio.doctor.util.LogUtil;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.WinToast;

/**
 * 语音通话：呼叫对方并显示通话界面，挂断后回调
 */
public class CallPhone {

    public static void callVoIPAction(Context context, String username, String name, String photo, final CallListener listener) {
        try {
            EMClient.getInstance().callManager().makeVoiceCall(username);
        } catch (HyphenateException e) {
            WinToast.toast(context, R.string.call_failed);
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_call);
        // Back can't close the dialog, so the hang-up button is how this code dismisses it and
        // reaches the listener.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_name)).setText(name);
        // The placeholder shows while the photo loads; the circle transform turns the
        // centre-cropped photo into a round avatar.
        Glide.with(context).load(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into((ImageView) dialog.findViewById(R.id.img_photo));
        dialog.findViewById(R.id.tv_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure to end the call is only logged, so the dialog still closes and the
                    // listener still fires.
                    EMClient.getInstance().callManager().endCall();
                } catch (HyphenateException e) {
                    LogUtil.i("end call: " + e.getMessage());
                }
                dialog.dismiss();
                listener.onHangUp();
            }
        });
        dialog.show();
    }
}
