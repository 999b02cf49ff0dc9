/*
 * Feeds a ViewPager with full-size image pages built from path strings; each page is a
 * ZoomImageView that Glide fills through Controller.getUrl. ZoomImageView keeps its zoom in scale
 * and matrix. Gestures call zoom or translate the matrix, and apply centres or clamps the image
 * before setting the matrix. While zoomed, or while more than one finger is down, the view asks
 * the pager not to intercept touches, so panning does not turn pages.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;

import java.util.ArrayList;

/**
 * One zoomable page per raw image path; pinch or double-tap to zoom, drag to move while zoomed.
 */
public class ZoomablePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> data;

    public ZoomablePagerAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ZoomImageView imageView = new ZoomImageView(context);
        Glide.with(context)
                .load(Controller.getUrl(data.get(position)))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Shows the image fitted while not zoomed; zooming switches to a matrix started from the fitted one.
     */
    static class ZoomImageView extends AppCompatImageView {
        private static final float MAX_SCALE = 5f;
        private final Matrix matrix = new Matrix();
        /**
         * Zoom relative to the fitted size, kept between 1 and MAX_SCALE; 1 means not zoomed.
         */
        private float scale = 1f;
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // At scale 1 a double-tap zooms to 2.5 around the tap. When zoomed, the factor
                    // 1/scale (for example 0.4 at 2.5) aims back at 1, and the clamp in zoom keeps
                    // the result from going below 1.
                    zoom(scale > 1f ? 1f / scale : 2.5f, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // Panning applies only while zoomed and no pinch is running; returning false
                    // leaves the drag unconsumed.
                    if (scale <= 1f || scaleDetector.isInProgress()) return false;
                    // GestureDetector reports the distance as the previous position minus the
                    // current one, so negating it moves the image with the finger.
                    matrix.postTranslate(-dx, -dy);
                    apply();
                    return true;
                }
            });
        }

        private void zoom(float factor, float x, float y) {
            // Copying the current image matrix before switching to MATRIX keeps the picture where
            // FIT_CENTER placed it, instead of jumping to the top-left.
            if (getScaleType() != ScaleType.MATRIX) {
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            // The new scale is clamped to [1, 5]. For example, scale 4 with a pinch factor of 1.5
            // gives 6, which is clamped to 5, so postScale uses 5/4 = 1.25.
            float next = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
            matrix.postScale(next / scale, next / scale, x, y);
            scale = next;
            // Back at 1, the view returns to FIT_CENTER, which ignores the matrix field; the next
            // zoom re-seeds it from the image matrix.
            if (scale == 1f) {
                setScaleType(ScaleType.FIT_CENTER);
                setImageMatrix(null);
            } else {
                apply();
            }
        }

        /**
         * Keeps the zoomed image covering the view where it can, and centred where it is smaller.
         */
        private void apply() {
            Drawable d = getDrawable();
            // Without a loaded drawable there are no bounds to correct, so the matrix is applied
            // unchanged.
            if (d != null) {
                // Maps the drawable's intrinsic bounds through the matrix to get its rectangle in
                // view pixels.
                RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(r);
                matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
            }
            setImageMatrix(matrix);
        }

        /**
         * If the image is smaller than the view, it is centred: size 1000 with start 100 and end
         * 700 gives a shift of 100, placing it at 200..800. If it is larger, a gap at the start is
         * pulled back to 0, or else a gap at the end is closed: start -200 and end 900 give a
         * shift of 100, so the end meets 1000.
         */
        private static float shift(float start, float end, int size) {
            if (end - start <= size) return (size - start - end) / 2f;
            if (start > 0) return -start;
            return end < size ? size - end : 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, and returning true claims the gesture so later moves
            // keep arriving.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
            return true;
        }
    }
}
