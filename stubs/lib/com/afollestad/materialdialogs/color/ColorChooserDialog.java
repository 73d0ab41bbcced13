// Stands in for material-dialogs' colour chooser (com.afollestad.material-dialogs:commons), which no registry here serves.
package com.afollestad.materialdialogs.color;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog of colour swatches. A tap on a swatch closes it and hands that colour to the host
 * activity, which must implement ColorCallback.
 */
public class ColorChooserDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_PRESELECT = "preselect";
    /**
     * A single fixed palette of 24 colours, laid out four to a row; unlike the library's chooser,
     * there are no shades to step into, no accent palette and no custom colour entry.
     */
    private static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFF212121, 0xFF757575, 0xFFBDBDBD, 0xFFFFFFFF};

    public interface ColorCallback {
        void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor);

        void onColorChooserDismissed(@NonNull ColorChooserDialog dialog);
    }

    /** The title string resource the chooser was built with; hosts tell their choosers apart by it. */
    @StringRes
    public int getTitle() {
        return requireArguments().getInt(ARG_TITLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int preselect = requireArguments().getInt(ARG_PRESELECT);
        boolean hasPreselect = requireArguments().containsKey(ARG_PRESELECT);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(48 * density);
        int margin = Math.round(8 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : PALETTE) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            // The current colour gets a thick ring; the others a thin one so that white shows.
            swatch.setStroke(hasPreselect && color == preselect ? margin / 2 : 1, 0xFF616161);
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorCallback callback = (ColorCallback) requireActivity();
                    dismiss();
                    callback.onColorSelection(ColorChooserDialog.this, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);

        // Only a Cancel button is offered; the library's chooser also has Done and back buttons,
        // and a custom-colour button when colour input is allowed.
        return new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onColorChooserDismissed(this);
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(@NonNull Context context, @StringRes int title) {
            args.putInt(ARG_TITLE, title);
        }

        public Builder preselect(int color) {
            args.putInt(ARG_PRESELECT, color);
            return this;
        }

        public ColorChooserDialog show(FragmentActivity activity) {
            ColorChooserDialog dialog = new ColorChooserDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "[MD_COLOR_CHOOSER]");
            return dialog;
        }
    }
}
