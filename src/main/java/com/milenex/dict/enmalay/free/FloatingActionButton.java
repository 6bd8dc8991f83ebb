/*
 * Draws a filled circle with a centered bitmap icon and dims itself to 60% opacity while pressed.
 * Its Builder converts dp values to pixels using the screen density. It sizes the button to a 72dp
 * square, applies gravity and margins, and adds it to the activity's content view.
 */
package com.milenex.dict.enmalay.free;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingActionButton extends View {

    Paint iconPaint;
    Bitmap iconBitmap;
    Paint circlePaint;
    Context context;

    public void initPaint(int color) {
        // Without clearing the will-not-draw flag, a plain View skips onDraw. initPaint replaces
        // both paints, so changing the color also resets the icon paint.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.FILL);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        invalidate();
    }

    public FloatingActionButton(Context ctx) {
        super(ctx);
        this.context = ctx;
        initPaint(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.setClickable(true);
        // The radius is the width divided by 2.6. For a 144px view that is about 55.4px, so a
        // margin is left around the circle.
        canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, (float) (this.getWidth()/2.6), circlePaint);
        // iconBitmap must be set before the first draw, which build() does through
        // setFloatingActionButtonDrawable.
        canvas.drawBitmap(iconBitmap, (this.getWidth()-iconBitmap.getWidth())/2, (this.getHeight()-iconBitmap.getHeight())/2, iconPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the alpha changes here. The superclass still handles the click itself.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.setAlpha(1f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setAlpha(0.6f);
        }
        return super.onTouchEvent(event);
    }

    public void setFloatingActionButtonColor(int color) {
        initPaint(color);
    }

    public void setFloatingActionButtonDrawable(Drawable drawable) {
        // The drawable has to be a BitmapDrawable for this cast to succeed.
        iconBitmap = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

    public static class Builder {
        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams;
        float density;
        Drawable drawable;
        int color = Color.WHITE;
        int gravity = Gravity.END | Gravity.BOTTOM;
        int size; // in pixels

        private int dpToPx(int dp, float density) {
            // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example,
            // 72dp at density 1.5 gives 108.5, which becomes 108px.
            return (int)(dp * density + 0.5f); // round
        }

        public FloatingActionButton build(){
            FloatingActionButton fab = new FloatingActionButton(activity);
            fab.setFloatingActionButtonColor(color);
            fab.setFloatingActionButtonDrawable(drawable);
            // Gravity is applied at build time, so a setGravity call made after construction still
            // takes effect. Margins were written into layoutParams directly.
            layoutParams.gravity = gravity;
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // layoutParams are FrameLayout parameters, matching the FrameLayout that backs the
            // activity's content view.
            content.addView(fab, layoutParams);
            return fab;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }
        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            layoutParams.setMargins(dpToPx(left, density), dpToPx(top, density), dpToPx(right, density), dpToPx(bottom, density));
            return this;
        }

        public Builder(Activity activity) {
            Resources resources = activity.getResources();
            // The density is read first because size and setMargins both convert from dp with it.
            density = resources.getDisplayMetrics().density;
            size =  dpToPx(72, density);
            layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = gravity;
            this.activity = activity;
        }
    }
}
