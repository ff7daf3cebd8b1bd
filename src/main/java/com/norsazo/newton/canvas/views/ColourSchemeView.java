/*
 * Shows one named colour scheme as a centred two-line title above a horizontal row of
 * StripeCardView cards, one card per stripe of colours. setCoordinatingColoursByStripe fills in
 * the title and the cards and makes the title as wide as the row. getSchemeWidth and the static
 * getTitleHeight give pixel sizes, so callers can lay out schemes without measuring them. The
 * stripe width and spacing are read from resources when the view is built and are shared by the
 * methods that size it.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;

import java.util.List;

public class ColourSchemeView extends LinearLayout {

    private Context context;
    /**
     * Field initialisers run after super(context), so getResources already works here.
     */
    private final int stripeWidth = getResources().getDimensionPixelSize(R.dimen.stripe_card_width);
    private final int stripeCardSpacing = getResources().getDimensionPixelSize(R.dimen.stripe_card_spacing);
    private TextView titleView;
    private LinearLayout stripeView;

    public ColourSchemeView(Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.ControlsFragmentSectionHeaderTitle);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Every title takes exactly two lines, matching the two lines that getTitleHeight counts.
        titleView.setLines(2);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.coordinating_scheme_title_top_margin);
        addView(titleView, titleViewParams);

        stripeView = new LinearLayout(context);
        stripeView.setOrientation(HORIZONTAL);
        addView(stripeView);
    }

    public void setCoordinatingColoursByStripe(DataLocalization dataLocalization, List<List<Colour>> coordinatingStripes, String schemeName, OnTouchListener onTouchListener) {

        titleView.setText(schemeName);
        // The title is as wide as the row. With 3 stripes, width 40 and spacing 4, that is 3 * (40
        // + 8) = 144, the same value getSchemeWidth returns once the cards are added.
        titleView.setWidth(coordinatingStripes.size() * (stripeWidth + (stripeCardSpacing * 2)));
        // One params object is shared by every card. Each card stretches to the row height and has
        // the spacing on all four sides.
        LinearLayout.LayoutParams stripeCardLayoutParams = new LinearLayout.LayoutParams(stripeWidth, LayoutParams.MATCH_PARENT);
        stripeCardLayoutParams.setMargins(stripeCardSpacing, stripeCardSpacing, stripeCardSpacing, stripeCardSpacing);

        // stripeView is not cleared first, so a second call appends more cards and getSchemeWidth
        // grows to match.
        for (List<Colour> stripe : coordinatingStripes) {
            StripeCardView stripeCardView = new StripeCardView(context);
            stripeCardView.setOnTouchListener(onTouchListener);
            stripeCardView.setAddColourNames(true);
            stripeCardView.setColours(dataLocalization, stripe);
            stripeView.addView(stripeCardView, stripeCardLayoutParams);
        }
    }

    static public int getTitleHeight(Resources resources) {
        Paint paint = new Paint();
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.controls_fragment_section_header_title_text_size));
        // two lines of text at the font's line spacing (controls_fragment_section_header_title_text_size is the size of a single line of text)
        return paint.getFontMetricsInt(null) * 2 +
                resources.getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_top) +
                resources.getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_bottom) +
                resources.getDimensionPixelSize(R.dimen.coordinating_scheme_title_top_margin) +
                resources.getDimensionPixelSize(R.dimen.stripe_card_spacing) +
                resources.getDimensionPixelOffset(R.dimen.coordinating_separator_top_margin);
    }

    public int getSchemeWidth() {
        // This counts the cards actually added, so the width is 0 before
        // setCoordinatingColoursByStripe runs.
        int numberOfStripesInScheme = stripeView.getChildCount();
        return (stripeWidth * numberOfStripesInScheme) + (numberOfStripesInScheme * 2 * stripeCardSpacing);
    }

}
