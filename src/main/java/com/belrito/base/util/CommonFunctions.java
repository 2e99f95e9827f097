/*
 * Static helpers for the product screens: typefaces by weight name, density-based sizes, theme
 * colours taken from the stored ShopneyUI, and display rules for SKU text and variant pickers. The
 * colour helpers query the default Realm on every call.
 */
package com.belrito.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belrito.base.model.FontWeight;
import com.belrito.base.model.ItemVariant;
import com.belrito.base.model.Product;

import io.realm.Realm;

public class CommonFunctions {
    /** The machine's sans-serif face of the given FontWeight name. */
    public static Typeface getTypeface(Context context, String weight) {
        // Any other name, including DEFAULT or null, falls through to plain sans-serif.
        if (FontWeight.LIGHT.toString().equals(weight)) {
            return Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        if (FontWeight.MEDIUM.toString().equals(weight)) {
            return Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static String toCapitalize(String text) {
        // Only the first character changes, so "shirt" gives "Shirt", while null and empty text
        // come back as given.
        return TextUtils.isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 5 dp at density 1.5 is 7.5, which rounds to 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getThemeColor() {
        return Color.parseColor(RealmUtils.getShopneyUI(Realm.getDefaultInstance()).getThemeColor());
    }

    public static int getThemeTextColor() {
        return Color.parseColor(RealmUtils.getShopneyUI(Realm.getDefaultInstance()).getThemeTextColor());
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The variant's SKU with its label, or null (the row hides) when no variant has a SKU. */
    public static String getVendorText(ItemVariant variant, boolean showVendor, boolean hasSku) {
        if (!hasSku) {
            return null;
        }
        // A variant with no SKU of its own gets blank text instead of null, so only hasSku decides
        // whether the row hides; a SKU of "ABC1" gives "SKU: ABC1".
        return TextUtils.isEmpty(variant.getSku()) ? "" : "SKU: " + variant.getSku();
    }

    /** True for a one-variant product whose option is the shop's default "Default Title". */
    public static boolean isVariantSelectionHidden(Product product) {
        return product.getVariants().size() == 1
                && "Default Title".equals(product.getVariants().get(0).getSelectedOptions().get(0).getValue());
    }
}
