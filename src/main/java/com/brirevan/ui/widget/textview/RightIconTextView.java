/*
 * Inflates a layout holding a text view and an image view, then styles them once during
 * construction from the ritv_* XML attributes: title text, colour and pixel size, icon drawable
 * and visibility, and a background colour written into the inner layout's GradientDrawable. When
 * no title is given it shows the about_settings string formatted with the application's label.
 * After construction, setTextView and setIconResource change the text and icon at runtime.
 */
package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.TypedValueCompat;

/**
 * 说明 ：左边文字右边图标 textview
 */
public class RightIconTextView extends FrameLayout {

    private TextView textView;

    private ImageView imageView;
    /**
     * Kept only so init can read styled attributes; it stays null for the one-argument
     * constructor, and then every attribute falls back to its default.
     */
    private AttributeSet attrs;

    public RightIconTextView(Context context) {
        super(context);
        init();
    }

    public RightIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    public RightIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        init();
    }

    private void init() {
        // Attaching to this FrameLayout has to happen first, because the findViewById calls below
        // look up children of the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_right_icon_textview, this, true);
        textView = (TextView) findViewById(R.id.right_icon_tv);
        imageView = (ImageView) findViewById(R.id.right_icon_iv);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RightIconTextView);
        if (null != typedArray) {
            String mainText = typedArray.getString(R.styleable.RightIconTextView_ritv_title);
            // An absent or empty title falls back to the formatted about_settings string, with the
            // label from getAppName as its argument.
            if (!TextUtils.isEmpty(mainText)){
                textView.setText(mainText);
            } else {
                textView.setText(String.format(getResources().getString(R.string.about_settings), getAppName()));
            }

            int textColor = typedArray.getColor(R.styleable.RightIconTextView_ritv_title_color, getResources().getColor(R.color.color_4dd865));
            textView.setTextColor(textColor);
            // Read as whole pixels and applied with COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            float drawablePadding = typedArray.getDimensionPixelSize(R.styleable.RightIconTextView_ritv_title_size, getResources().getDimensionPixelSize(R.dimen.sp_12));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, drawablePadding);
            Drawable imgRes = typedArray.getDrawable(R.styleable.RightIconTextView_ritv_icon);
            if (null != imgRes) {
                imageView.setImageDrawable(imgRes);
            }

            // The raw integer goes straight to setVisibility, so the attribute must hold one of
            // View's visibility values.
            int visible = typedArray.getInt(R.styleable.RightIconTextView_ritv_icon_visibility, View.VISIBLE);
            imageView.setVisibility(visible);

            int backGroundColor = typedArray.getColor(R.styleable.RightIconTextView_ritv_bg_color, 0);
            // Margins are adjusted only when a non-zero background colour is given: 6dp before the
            // text, and 4dp after the icon when it is visible.
            if (backGroundColor != 0){
                LayoutParams layoutParams1 = (LayoutParams) textView.getLayoutParams();
                layoutParams1.setMarginStart((int) TypedValueCompat.applyDimensionDip(6));
                if (visible == View.VISIBLE){
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    layoutParams.setMarginEnd((int) TypedValueCompat.applyDimensionDip(4));
                    imageView.setLayoutParams(layoutParams);
                } else {
                    layoutParams1.setMarginStart((int) TypedValueCompat.applyDimensionDip(6));
                }
                textView.setLayoutParams(layoutParams1);

            }
            View linearLayout = findViewById(R.id.right_icon_ll);

            // The layout's background must be a GradientDrawable or this cast fails; its colour is
            // set even when the attribute is absent, using the default 0.
            GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();
            gradientDrawable.setColor(backGroundColor);
            typedArray.recycle();
        }

    }

    public void setTextView(String tv) {
        textView.setText(tv);
    }

    /**
     * A zero id is ignored, so the current icon stays in place.
     */
    public void setIconResource(int resourceId) {
        if (resourceId != 0){
            imageView.setImageResource(resourceId);
        }
    }

    /**
     * Returns the label the package manager reports for this app, or an empty string when the
     * package lookup fails.
     */
    private String getAppName() {
        String appName = "";
        try {
            final PackageManager pm = getContext().getPackageManager();
            ApplicationInfo pi = pm.getApplicationInfo(getContext().getPackageName(), 0);
            appName = (String) pi.loadLabel(pm);
        } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
        }
        return appName;
    }


}
