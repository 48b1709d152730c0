package com.j.velvatix.presentation.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PageChangeEvent;
import com.j.velvatix.presentation.util.AppUtils;
import com.velvatix.presentation.view.adapter.ColorPagerAdapter;

import java.util.List;

/**
 * Description: A view with a color pager and a palette button to pick and select colors
 */
public class ColorChooserView extends FrameLayout
{
    /**
     * Filled by ButterKnife.inject in onFinishInflate, and null before then.
     */
    @InjectView(R.id.ibColorPalette)
    ImageButton mBtnColorPalette;

    @InjectView(R.id.colorViewPager)
    ViewPager mColorPager;

    public ColorChooserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * A Method That Runs After The Whole View Is Inflated And Ready
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before setupViews, which dereferences both injected views.
        ButterKnife.inject(this);
        setupViews();
    }

    /**
     * Configure Views After View Is Injected With ButterKnife
     */
    private void setupViews() {
        // Configure Colors Pager
        mColorPager.setPageMargin((int) getContext().getResources().getDimension(R.dimen.dimen_color_circle_page_margin));

        // Click Listeners
        mBtnColorPalette.setOnClickListener(paletteClickListener);

        // Event Listeners
        EventBus.getInstance("color_pager").register(colorSelectListener, PageChangeEvent.TYPE);
    }

    /**
     * For Activity To Pull Data From The View
     */
    public int getColor() {
        return colorValue;
    }

    /**
     * For Activity To Inflate The View And Enable Paging For Color View Pager
     */
    public void setColors(FragmentManager fragmentManager, List<Color> colors) {
        // When the manager is destroyed, the call does nothing and the colors are dropped.
        if (!fragmentManager.isDestroyed()) {
            ColorPagerAdapter colorPagerAdapter = (ColorPagerAdapter) mColorPager.getAdapter();
            // The adapter is built only on the first call. Later calls only swap colors, and the
            // page width stays as first computed.
            if (colorPagerAdapter == null) {
                colorPagerAdapter = new ColorPagerAdapter(fragmentManager, colors);
                Resources resources = getContext().getResources();
                // This is the fraction of the pager width taken by one page. For example, margin
                // 10, circle 50 and dimen_260 of 260 give 0.23.
                float pageWidth = (resources.getDimension(R.dimen.dimen_color_circle_page_margin)
                        + resources.getDimension(R.dimen.dimen_color_circle))
                        / resources.getDimension(R.dimen.dimen_260);
                colorPagerAdapter.setPageWidth(pageWidth);
                mColorPager.setAdapter(colorPagerAdapter);
            } else {
                colorPagerAdapter.setColors(colors);
            }
        }
    }

    public void setSelectedColor(int color) {
        colorValue = color;
    }

    public int getSelectedColorIndex() {
        // Returns -1 only without a context. Otherwise it needs setColors to have installed an
        // adapter.
        return getContext() != null ?
                ((ColorPagerAdapter) mColorPager.getAdapter()).getSelectedIndex() : -1;
    }

    public Color getSelectedColor() {
        return getContext() != null ?
                ((ColorPagerAdapter) mColorPager.getAdapter()).getSelectedColor() : null;
    }

    public void unregisterColorListener() {
        EventBus.getInstance("color_pager").unregister(colorSelectListener, PageChangeEvent.TYPE);
    }

    /**
     * A Method That Shows a Color Picker Dialog
     */
    public void showColorPicker() {
        // The dialog opens on the current colorValue.
        final ColorPickerDialog colorPicker = new ColorPickerDialog(getContext(), colorValue);

        colorPicker.setButton(
                DialogInterface.BUTTON_POSITIVE,
                AppUtils.getString(getContext(), R.string.title_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        colorValue = colorPicker.getColor();
                        applyColor(colorValue);
                        dialog.dismiss();
                    }
                });

        colorPicker.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                AppUtils.getString(getContext(), R.string.title_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        colorPicker.show();
    }

    /**
     * A Method That Puts The Picked Color At The Front Of The Pager
     */
    private void applyColor(int colorValue) {
        ColorPagerAdapter adapter = (ColorPagerAdapter) mColorPager.getAdapter();
        // The picked color becomes the selection. The first pick adds one model, and later picks
        // recolor that same model, so at most one custom color is added.
        adapter.setSelectedIndex(0);
        if (colorModel == null) {
            colorModel = new Color(this.colorValue);
            adapter.addColor(colorModel);
        } else {
            colorModel.setColor(this.colorValue);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Click Palette Button
     */
    private View.OnClickListener paletteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showColorPicker();
        }
    };

    /**
     * Color Pager Scroll Listener
     */
    private PageChangeEvent.Listener colorSelectListener = new PageChangeEvent.Listener() {
        @Override
        public void onEvent(PageChangeEvent event) {
            if (getContext() != null) {
                // Scrolling overwrites colorValue, including a color picked through the dialog.
                ColorPagerAdapter adapter = (ColorPagerAdapter) mColorPager.getAdapter();
                adapter.setSelectedIndex(event.getPosition());

                // As we Scroll The Pager, Update Color Value
                colorValue = adapter.getSelectedColor().getColor();
            }
        }
    };

    /**
     * Variables
     * ---------------------
     */

    private Color colorModel;
    /**
     * Opaque white until a page is selected or a color is picked.
     */
    private int colorValue = android.graphics.Color.WHITE;
}
