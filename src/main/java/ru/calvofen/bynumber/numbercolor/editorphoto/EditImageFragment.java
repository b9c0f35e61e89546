package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.calvofen.bynumber.R;

/**
 * Bottom sheet with three sliders whose values are kept as public fields and turned into a new
 * filtered bitmap. setBitmap must be called before the user moves a slider.
 */
public class EditImageFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    public int brightnessFinal = 0;
    public float saturationFinal = 1.0f;
    public float constraintFinal = 1.0f;
    public SeekBar seekBar_brightness, seekBar_constraint, seekBar_saturation;
    private Bitmap bitmap;
    private EditImageFragmentListener listener;

    /**
     * Returns a new bitmap of the same size and config, leaving the source untouched. Each RGB
     * channel becomes c*contrast + brightness, clamped to 0..255, then the saturation is applied
     * (0 grey, 1 as it is, 2 stronger). Alpha passes through unchanged.
     * Example: contrast 2, brightness -100 turns 150 into 200.
     */
    public Bitmap changeBitmapContrastBrightness() {
        float mul_val = constraintFinal;
        float add_val = brightnessFinal;

        // Scales the RGB channels by the contrast and offsets them by the brightness
        float array [] = {
                mul_val, 0, 0, 0, add_val,
                0, mul_val, 0, 0, add_val,
                0, 0, mul_val, 0, add_val,
                0, 0, 0, 1, 0

        };
        ColorMatrix colorMatrix = new ColorMatrix(array);
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(saturationFinal);
        colorMatrix.postConcat(saturation);

        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return finalBitmap;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        seekBar_brightness = view.findViewById(R.id.seekBar_brightness);
        seekBar_constraint = view.findViewById(R.id.seekBar_constraint);
        seekBar_saturation = view.findViewById(R.id.seekBar_saturation);

        seekBar_brightness.setMax(20);
        seekBar_brightness.setProgress(10);

        // Each bar starts where it maps to the values the picture is shown with: contrast 1,
        // saturation 1.
        seekBar_constraint.setMax(20);
        seekBar_constraint.setProgress(0);

        seekBar_saturation.setMax(20);
        seekBar_saturation.setProgress(10);

        // Listeners are attached only after the initial setProgress calls, so those calls fire no
        // callbacks.
        seekBar_saturation.setOnSeekBarChangeListener(this);
        seekBar_constraint.setOnSeekBarChangeListener(this);
        seekBar_brightness.setOnSeekBarChangeListener(this);

        return view;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // With no listener set, slider moves do not even update the stored values.
        if (listener != null) {

            if (seekBar.getId() == R.id.seekBar_brightness) {
                // Progress 0..20 maps to -100..100; the middle, 10, leaves the picture as it is.
                brightnessFinal = (i - 10) * 10;
            } else if (seekBar.getId() == R.id.seekBar_constraint) {
                // Progress 0..20 maps to contrast 1..3 in steps of 0.1.
                constraintFinal = (i + 10) * 0.1f;
            } else {
                // Progress 0..20 maps to saturation 0..2 in steps of 0.1.
                saturationFinal = i * 0.1f;
            }

            try {

                // A bitmap is built only for user drags. setProgress from code updates the field
                // but emits nothing. A missing source bitmap throws inside this try.
                if (listener != null && b)
                    listener.onBrightnessChanged(changeBitmapContrastBrightness());

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(EditImageFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Needs onCreateView to have run, since the bars are null before that. Progress 100 is clamped
     * to the max of 20. The last call leaves brightnessFinal at 0 when a listener is set.
     */
    public void resetControls() {
        seekBar_constraint.setProgress(0);
        constraintFinal = 1.0f;
        seekBar_saturation.setProgress(10);
        saturationFinal = 1.0f;
        seekBar_brightness.setProgress(100);
        seekBar_brightness.setProgress(0);
        seekBar_brightness.setProgress(10);

    }

}
