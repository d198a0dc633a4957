/*
 * Shows a rating dialog that cannot be closed by the back key or by tapping outside it. onCreate
 * inflates the layout and wires the close image and the optional "later" button to dismiss, and
 * wires the score button and the optional container to rateNow followed by dismiss. In landscape,
 * when the context is an Activity, it centres the window at half the screen width and 90% of the
 * screen height. rateNow first tries a market intent aimed at the store package, falls back to the
 * web URL if that fails, and launches through the static startActivity helper.
 */
package com.lorriria.nt.ability.plugin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorriria.modolibrary.R;
import com.lorriria.util.DeviceUtil;
import com.safedk.android.utils.Logger;

public class ScoreDialog extends Dialog {
    /**
     * Kept for two uses: rateNow launches from it, and it must be an Activity for the landscape
     * resizing to apply.
     */
    private Context mContext;
    private ImageView mImageView;
    private Button mScoreBtn;
    private LinearLayout mScoreContainer;
    private Button mScoreAfterBtn;

    private String mMarketPackageName; //商店包名
    private String mPackageName;//应用包名
    private String mWebUrl;//商店网页链接

    public ScoreDialog(Context context, String marketPackageName, String packageName, String webUrl) {
        super(context, R.style.StyleAgreement);
        mContext = context;

        mMarketPackageName = marketPackageName;
        mPackageName = packageName;
        mWebUrl = webUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Together with setCancelable(false), this leaves the buttons as the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // mImageView and mScoreBtn are used without null checks, so the layout must contain them;
        // the container and the "later" button are checked and are optional.
        mImageView = findViewById(R.id.modo_right_iv);
        mScoreBtn = findViewById(R.id.modo_score_btn);
        mScoreContainer = findViewById(R.id.modo_score_container);
        mScoreAfterBtn = findViewById(R.id.modo_score_after_btn);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mScoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rateNow runs before dismiss, and rateNow catches every exception, so the dialog
                // closes even when no store or browser can be opened.
                rateNow(mContext);
                dismiss();
            }
        });

        if (mScoreContainer != null) {
            mScoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateNow(mContext);
                    dismiss();
                }
            });
        }

        if (mScoreAfterBtn != null) {
            mScoreAfterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //横屏时对话框居中，并按屏幕比例设置宽高
        if (mContext instanceof Activity && DeviceUtil.isLandscape((Activity) mContext)) {
            Window window = this.getWindow();


            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();


            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;

            // Truncating casts: on a 1920×1080 landscape display the width becomes 960 and the
            // height 972.
            params.width = (int) (display.getWidth() * 0.5); // 宽度为屏幕宽度的0.5
            params.height = (int) (display.getHeight() * 0.9);
            window.setAttributes(params);

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Tries the market URI first and the web URL second; if neither resolves to an activity,
     * nothing is launched, and any exception is ignored.
     */
    private void rateNow(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse("market://details?id=" + mPackageName + "&th_name=need_comment"));
            // With a null mMarketPackageName, setPackage adds no restriction, so any app that
            // handles the market scheme can match.
            intent.setPackage(mMarketPackageName);
            // A null mPackageName still produces a URI containing "null", but this check stops it
            // from being launched and sends the call to the web fallback.
            if (mPackageName != null && intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(context, intent);
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebUrl));
                if (it.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(context, it);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void startActivity(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // launched.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
