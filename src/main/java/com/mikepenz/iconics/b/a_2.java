package com.mikepenz.iconics.b;

import android.content.res.TypedArray;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.R;

/**
 * Standard attributes applier for {@link IconicsDrawable}
 *
 *
 * @see R.styleable#IconicsImageView
 */
public class a_2 {

    /**
     * @param ta       attributes provider
     * @param drawable target icon drawable
     */
    public static void a(TypedArray ta, IconicsDrawable drawable) {

        // getString yields null when the attribute is absent, so the key is applied only when one
        // is set.
        String iconKey = ta.getString(R.styleable.IconicsImageView_iiv_icon);
        if (iconKey != null) {
            drawable.icon(iconKey);
        }

        // Integer.MIN_VALUE marks an unset color, so a color whose value is exactly that is
        // skipped too. The contour and background colors below follow the same rule.
        int icon_color = ta.getColor(R.styleable.IconicsImageView_iiv_color, Integer.MIN_VALUE);
        if (icon_color != Integer.MIN_VALUE) {
            drawable.color(icon_color);
        }

        // -1 marks an unset dimension. Padding, contour width and corner radius below use the same
        // sentinel.
        int size = ta.getDimensionPixelSize(R.styleable.IconicsImageView_iiv_size, -1);
        if (size != -1) {
            drawable.sizePx(size);
        }

        int padding = ta.getDimensionPixelSize(R.styleable.IconicsImageView_iiv_padding, -1);
        if (padding != -1) {
            drawable.paddingPx(padding);
        }

        int contour_color = ta.getColor(R.styleable.IconicsImageView_iiv_contour_color, Integer.MIN_VALUE);
        if (contour_color != Integer.MIN_VALUE) {
            drawable.contourColor(contour_color);
        }

        int contour_width = ta.getDimensionPixelSize(R.styleable.IconicsImageView_iiv_contour_width, -1);
        if (contour_width != -1) {
            drawable.contourWidthPx(contour_width);
        }

        int background_color = ta.getColor(R.styleable.IconicsImageView_iiv_background_color, Integer.MIN_VALUE);
        if (background_color != Integer.MIN_VALUE) {
            drawable.backgroundColor(background_color);
        }

        int cornerRadius = ta.getDimensionPixelSize(R.styleable.IconicsImageView_iiv_corner_radius, -1);
        if (cornerRadius != -1) {
            drawable.roundedCornersPx(cornerRadius);
        }
    }
}
