/*
 * Builds one row of an app list in code: a 46dp icon with an 18dp badge overlaid at its top-right
 * corner, and a text column with the name, a version and size row, and a one-line description. The
 * adapter creates or recycles a row in getView and fills it through the protected setters on every
 * bind. Because a recycled row keeps whatever its last bind set, the caller must set every field
 * again, including the badge.
 */
package com.obrolio.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolio.kz.util.ImageUtils;

public class AppItemView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView versionView;
    private TextView sizeView;
    /**
     * Shown in the icon slot from construction until setIcon replaces it.
     */
    private Drawable placeholder;
    private ImageView badgeView;
    /**
     * Set on every bind; the adapter also puts the same id in the view tag, and rows are found
     * later through that tag rather than this field.
     */
    private int appId;

    public AppItemView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(DownloadHelper.dp(context, 6), DownloadHelper.dp(context, 6), DownloadHelper.dp(context, 6),
                DownloadHelper.dp(context, 6));
        this.placeholder = ImageUtils.loadDrawable(context, 16);
        FrameLayout iconFrame = new FrameLayout(context);
        this.iconView = new ImageView(context);
        this.iconView.setImageDrawable(this.placeholder);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DownloadHelper.dp(context, 46),
                DownloadHelper.dp(context, 46));
        iconParams.gravity = Gravity.CENTER;
        iconFrame.addView(this.iconView, iconParams);
        this.badgeView = new ImageView(context);
        this.badgeView.setImageDrawable(ImageUtils.loadDrawable(context, 17));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DownloadHelper.dp(context, 18),
                DownloadHelper.dp(context, 18));
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        iconFrame.addView(this.badgeView, badgeParams);
        // Hidden at first. setBadgeVisible switches it between VISIBLE and INVISIBLE, so its slot
        // inside the icon frame stays reserved either way.
        this.badgeView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER;
        addView(iconFrame, iconLayoutParams);
        LinearLayout textLayout = new LinearLayout(context);
        // This left padding and the size margin further down are raw pixels, while the icon, badge
        // and row padding go through DownloadHelper.dp.
        textLayout.setPadding(10, 0, 0, 0);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        this.nameView = new TextView(context);
        this.nameView.setTextColor(-14974791);
        this.nameView.setTextSize(16.0f);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLayout.addView(this.nameView, nameParams);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        this.versionView = new TextView(context);
        this.versionView.setTextColor(Color.GRAY);
        this.versionView.setTextSize(14.0f);
        // Capped at 100dp on a single line, so a long version string cannot push the size text off
        // the same row.
        this.versionView.setMaxWidth(DownloadHelper.dp(context, 100));
        this.versionView.setSingleLine(true);
        LinearLayout.LayoutParams verParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        row.addView(this.versionView, verParams);
        this.sizeView = new TextView(context);
        this.sizeView.setTextColor(Color.GRAY);
        this.sizeView.setTextSize(14.0f);
        LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        sizeParams.leftMargin = 10;
        row.addView(this.sizeView, sizeParams);
        textLayout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.descView = new TextView(this.context);
        this.descView.setTextColor(Color.GRAY);
        this.descView.setTextSize(14.0f);
        this.descView.setSingleLine();
        // One line with an ellipsis at the end keeps every row the same height, whatever the
        // description length.
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLayout.addView(this.descView, descParams);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text column all the width left over after the icon frame.
        textLayoutParams.weight = 1.0f;
        addView(textLayout, textLayoutParams);
    }

    protected void setIcon(Drawable drawable) {
        this.iconView.setImageDrawable(drawable);
    }

    protected void setTitle(String title) {
        this.nameView.setText(title);
    }

    protected void setDescription(String description) {
        this.descView.setText(description);
    }

    protected void setVersion(String version) {
        // The raw version string follows a fixed label; a null version is shown as the text null,
        // because Java string concatenation prints null.
        this.versionView.setText("版本：" + version);
    }

    protected void setSize(int size) {
        // The int size is widened to float and read as kilobytes by formatSize.
        this.sizeView.setText("大小：" + formatSize(size));
    }

    /**
     * Values above 1024 become megabytes truncated, not rounded, to two decimals: 1536 gives 1.5M
     * and 1500 gives 1.46M (1.4648 times 100 is 146.48, cut to 146). Exactly 1024 is not above the
     * limit and gives 1024K.
     */
    private String formatSize(float sizeKb) {
        if (sizeKb > 1024.0f) {
            return ((int) ((sizeKb / 1024.0f) * 100.0f)) / 100.0f + "M";
        }
        // Rounds up, so 100.2 becomes 101K; whole numbers from setSize pass through unchanged.
        return ((int) Math.ceil(sizeKb)) + "K";
    }

    protected void setBadgeVisible(boolean visible) {
        if (visible) {
            this.badgeView.setVisibility(View.VISIBLE);
        } else {
            this.badgeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
