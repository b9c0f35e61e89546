/*
 * Keeps three bitmaps in step: adjustedBitmap holds the latest slider output, frameBitmap a
 * mutable frame sized to the picture, and resultBitmap their composite. showResult rebuilds the
 * composite after every slider change, frame pick or eraser touch. The eraser changes frameBitmap
 * itself, so its strokes last until another frame is picked. Save and share both write
 * resultBitmap to a new file named by the time, and sharing starts only once that write has
 * succeeded.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.view.paint.BitmapUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.FileUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.ShareHelper;

/**
 * Edits the PNG named by the "imagepath" extra: brightness, contrast and saturation through
 * EditImageFragment, a frame from FrameAdapter laid over the picture, and an eraser (size from
 * ErazeBSFragment) that rubs the frame out where the picture is touched. The result is saved to
 * Number_Color and can be shared.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener,
        EditImageFragmentListener, FrameFragmentListener, FrameAdapter.FrameAdapterListener, ErazeBSFragment.Properties {
    public ImageView ivEditImage;
    public Bitmap adjustedBitmap;
    public Bitmap frameBitmap;
    public Bitmap resultBitmap;
    public EditImageFragment editImageFragment;
    public ErazeBSFragment erazeBSFragment;
    public boolean eraseMode = false;
    public int eraserSize = 20;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        String imagePath = getIntent().getStringExtra("imagepath");
        // A missing extra and an undecodable file both end the screen at once, before any view is
        // set up.
        Bitmap original = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (original == null) {
            Toast.makeText(this, R.string.loadpicturefailed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Until a slider moves, the adjusted picture is the decoded original itself.
        adjustedBitmap = original;
        // CLEAR mode sets the covered pixels to fully transparent, so drawing with this paint cuts
        // holes in the frame instead of painting over it.
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        ivEditImage = findViewById(R.id.ivEditImage);
        // The listener returns eraseAt's result, so touches are consumed only while erasing over a
        // frame; otherwise they fall through to the view.
        ivEditImage.setOnTouchListener((v, event) -> eraseAt(event));
        RecyclerView rvFrames = findViewById(R.id.rvFrames);
        rvFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFrames.setAdapter(new FrameAdapter(this, this));
        findViewById(R.id.ivEditImageBack).setOnClickListener(this);
        findViewById(R.id.ivAdjust).setOnClickListener(this);
        findViewById(R.id.ivEraser).setOnClickListener(this);
        findViewById(R.id.ivEditImageSave).setOnClickListener(this);
        findViewById(R.id.ivEditImageShare).setOnClickListener(this);

        // The sliders always filter the original, so their three values combine.
        editImageFragment = new EditImageFragment();
        editImageFragment.setBitmap(original);
        editImageFragment.setListener(this);
        erazeBSFragment = new ErazeBSFragment();
        erazeBSFragment.setPropertiesChangeListener(this);
        showResult();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivEditImageBack) {
            finish();
        } else if (id == R.id.ivAdjust) {
            // Touch erasing is on only after the eraser sheet was opened; opening the adjust sheet
            // or picking a frame turns it off again.
            eraseMode = false;
            // The isAdded check keeps quick repeated taps from showing the same dialog fragment
            // twice, which would throw.
            if (!editImageFragment.isAdded()) {
                editImageFragment.show(getSupportFragmentManager(), "edit_image");
            }
        } else if (id == R.id.ivEraser) {
            eraseMode = true;
            if (!erazeBSFragment.isAdded()) {
                erazeBSFragment.show(getSupportFragmentManager(), "eraze");
            }
        } else if (id == R.id.ivEditImageSave) {
            File file = saveResult();
            if (file != null) {
                Toast.makeText(this, getString(R.string.share_save_success, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.ivEditImageShare) {
            File file = saveResult();
            if (file != null) {
                // 3 is neither Facebook nor Instagram, so every app is offered.
                ShareHelper.share(this, 3, 1, file.getAbsolutePath());
            }
        }
    }

    /**
     * Draws the frame, if any, over the adjusted picture and shows the result.
     */
    public void showResult() {
        // Copying leaves adjustedBitmap untouched, so each redraw starts from the bare picture and
        // erased parts of the frame show the picture beneath.
        Bitmap result = adjustedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (frameBitmap != null) {
            // The frame is drawn at 0,0 with no scaling; it lines up only because onAddFrame
            // already scaled it to the picture size.
            new Canvas(result).drawBitmap(frameBitmap, 0, 0, null);
        }
        resultBitmap = result;
        ivEditImage.setImageBitmap(result);
    }

    /**
     * Clears a circle of the frame under the finger. The touch point and the eraser radius are
     * mapped from view pixels into picture pixels.
     */
    public boolean eraseAt(MotionEvent event) {
        if (!eraseMode || frameBitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Inverting the image matrix turns view coordinates into bitmap coordinates. For a 1000 px
        // picture shown at 500 px with no offset, the inverse scales by 2. A touch at 100,50
        // inside the padding then maps to 200,100, and the 20 px eraser becomes a 40 px radius.
        ivEditImage.getImageMatrix().invert(inverse);
        float[] point = {event.getX() - ivEditImage.getPaddingLeft(), event.getY() - ivEditImage.getPaddingTop()};
        inverse.mapPoints(point);
        new Canvas(frameBitmap).drawCircle(point[0], point[1], inverse.mapRadius(eraserSize), erasePaint);
        showResult();
        return true;
    }

    /**
     * Writes the result as Number_Color/yyyy_MM_dd_HH_mm_ss_edit.png. Gives null when the file
     * could not be written.
     */
    public File saveResult() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Number_Color");
        // Locale.US keeps the digits in the name ASCII whatever the device language.
        String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date()) + "_edit.png";
        File file = new File(dir, name);
        BitmapUtil.saveBitmap(file.getAbsolutePath(), resultBitmap);
        // saveBitmap returns no result and logs its own errors, so the existence of the file is
        // taken as success.
        if (!file.exists()) {
            Toast.makeText(this, R.string.save_img_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        FileUtil.scanMediaFile(file.getAbsolutePath(), this);
        return file;
    }

    @Override
    public void onBrightnessChanged(Bitmap bitmap) {
        // All three slider callbacks replace adjustedBitmap and recompose the result, which keeps
        // the current frame and its erased parts.
        adjustedBitmap = bitmap;
        showResult();
    }

    @Override
    public void onSaturationChanged(Bitmap bitmap) {
        adjustedBitmap = bitmap;
        showResult();
    }

    @Override
    public void onConstraintChanged(Bitmap bitmap) {
        adjustedBitmap = bitmap;
        showResult();
    }

    @Override
    public void onFrameSelected(Bitmap bitmap) {
        onAddFrame(bitmap);
    }

    /**
     * The frame is stretched to the picture and copied, so the eraser can change it.
     */
    @Override
    public void onAddFrame(Bitmap bitmap) {
        eraseMode = false;
        // Scaling ignores the aspect ratio, so a 500x500 frame on a 1000x750 picture becomes
        // 1000x750. The extra copy gives a mutable ARGB_8888 bitmap, which a Canvas needs in order
        // to draw into it.
        frameBitmap = Bitmap.createScaledBitmap(bitmap, adjustedBitmap.getWidth(), adjustedBitmap.getHeight(), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        showResult();
    }

    @Override
    public void onErazeSizeChanged(int shapeSize) {
        // Sizes below 1 are raised to 1, so a size of 0 or -5 still clears a 1 px circle.
        eraserSize = Math.max(1, shapeSize);
    }
}
