/*
 * Draws a timed splash sequence frame by frame: a background picture, twinkling particles, spiral
 * glow trails, a star icon, logo images, orbiting glows, a progress bar and a caption. start2 arms
 * the timeline, and onDraw turns the milliseconds since its first frame into many eased curves
 * that set each layer's position and alpha. The nine AnimatedFloat fields carry values that other
 * code can animate (placement, scale, busy level, caption level, bar fill). The shared images come
 * from BackImage, which is loaded on attach and released some time after the last view detaches.
 * onDraw schedules its own next frame, and when the timeline ends it sets finished and posts a
 * PendingTaskRunnable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.cyrivio.cloner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Splash view: draws the animated logo intro over a background picture, with sparkles,
// an orbit of glows, a progress bar and a caption.
public final class SplashView extends View {
    /**
     * Kept when setCaption(null) is called, so the old text is still drawn while its level fades
     * out.
     */
    public String caption;
    /**
     * Set once the timeline reaches its end, or at once in start2 when animations are off; onDraw
     * then treats elapsed time as 1e9 ms so every curve sits at its final value.
     */
    public boolean finished;
    /**
     * Stored by start2 from its onFinish argument.
     */
    public Task callback;
    /**
     * Chooses the timeline length in onDraw: 1900 ms when true, 1650 ms when false.
     */
    public boolean forward;
    public final AnimatedFloat captionLevel;
    public final AnimatedFloat busyLevel;
    public final AnimatedFloat centerX;
    public final AnimatedFloat centerY;
    /**
     * True when the global animator duration scale is 0, which freezes the waves and spin and
     * stops self-scheduled frames.
     */
    public final boolean still;
    public final ArrayList<Particle> particles;
    public final Paint glowPaint;
    public final Paint haloPaint;
    public final Paint sweepPaint;
    public final Paint iconPaint;
    public final Paint dotPaint;
    public final Paint barPaint;
    public final Paint progressPaint;
    public final Paint captionPaint;
    public final Paint bitmapPaint;
    public final Path iconPath;
    public final Matrix matrix;
    public final RectF destRect;
    public final RectF barRect;
    /**
     * Uptime in ms of the last pulse; the initial -10000 makes now minus it exceed 600 for any
     * non-negative uptime, so no pulse flash shows until it is set.
     */
    public long pulseStartTime;
    public final AnimatedFloat scale;
    public final AnimatedFloat ringScale;
    public final AnimatedFloat fadeOut;
    public final AnimatedFloat intro;
    public final AnimatedFloat ringProgress;
    /**
     * The nine animators checked in onDraw to decide whether an idle view still needs full-rate
     * frames.
     */
    public final List<AnimatedFloat> animators;
    /**
     * True once start2 has armed the timeline; before that onDraw holds elapsed at 0 and shows the
     * first frame of every curve.
     */
    public boolean timerRunning;
    public final ArrayList<Wave> waves;
    public final float density;
    /**
     * 0 until the first frame, which makes the first frame's dt 0.
     */
    public long lastFrameTime;
    /**
     * A negative value means the next onDraw will record its own time as the start of the
     * timeline.
     */
    public long startTime;
    public static volatile boolean sRendering;
    /**
     * Static, so the orbit angle carries over between instances; kept within 0 to 2π in radians.
     */
    public static float sSpinAngle;

    static {
        // Set once at class load, so wave phases count from here and not from any one view's
        // start.
        sStartTime = SystemClock.uptimeMillis();
    }

    public static float wave(double elapsedSeconds, float speed) {
        // The modulo keeps the sine argument within one turn, which gives the same value as the
        // unreduced argument; at speed 0.07 a full cycle takes about 90 seconds.
        return (float) Math.sin((elapsedSeconds * speed + 0.0d) % 6.283185307179586d);
    }

    public static final long sStartTime;

    /**
     * Draws the paint's radius-1 gradient circle stretched to an ellipse with radii scaleX and
     * scaleY at (x, y), with alpha capped at 1. Alphas at or below 0.004 (under one 8-bit step)
     * and non-positive scales draw nothing.
     */
    public static void drawGlow(Canvas canvas, Paint paint, float x, float y, float scaleX, float scaleY, float alpha) {
        if (alpha > 0.004f) {
            if (scaleX > 0.0f && scaleY > 0.0f) {
                paint.setAlpha((int) ((alpha > 1.0f ? 1.0f : alpha) * 255.0f));
                canvas.save();
                canvas.translate(x, y);
                canvas.scale(scaleX, scaleY);
                canvas.drawCircle(0.0f, 0.0f, 1.0f, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Moves the logo center, given as fractions of the view size, and its scale over the same
     * duration so they stay in step.
     */
    public final void animateTo(float x, float y, float s, long duration) {
        AnimatedFloat.animateTo(this.centerX, x, duration);
        AnimatedFloat.animateTo(this.centerY, y, duration);
        AnimatedFloat.animateTo(this.scale, s, duration);
    }

    public SplashView(Activity activity) {
        super(activity);
        // A missing setting counts as 1.0, so only an explicit 0 turns animation off.
        this.still = Settings.Global.getFloat(activity.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f;
        float f = getResources().getDisplayMetrics().density;
        this.density = f;
        // Center values are fractions of the view's width and height; onDraw multiplies them out.
        this.centerX = new AnimatedFloat(this, 0.5f);
        this.centerY = new AnimatedFloat(this, 0.45f);
        this.scale = new AnimatedFloat(this, 1.0f);
        this.ringScale = new AnimatedFloat(this, 1.0f);
        this.fadeOut = new AnimatedFloat(this, 0.0f);
        this.busyLevel = new AnimatedFloat(this, 0.0f);
        this.intro = new AnimatedFloat(this, 1.0f);
        this.ringProgress = new AnimatedFloat(this, 1.0f);
        this.captionLevel = new AnimatedFloat(this, 0.0f);
        // Keeps the pulse flash off at start; see the field note.
        this.pulseStartTime = -10000L;
        AnimatedFloat[] floats = {this.centerX, this.centerY, this.scale, this.ringScale, this.fadeOut, this.busyLevel, this.intro, this.ringProgress, this.captionLevel};
        this.animators = ListUtils.listOf(floats);
        this.startTime = -1L;
        this.forward = true;
        this.bitmapPaint = new Paint(3);
        PorterDuffXfermode addMode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
        Paint glow = new Paint(1);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // Each gradient has radius 1 at the origin so drawGlow can place and size it with
        // translate and scale alone; ADD blending makes overlapping glows brighten.
        glow.setShader(new RadialGradient(0.0f, 0.0f, 1.0f, new int[]{-1, 1859766527, 11570431}, new float[]{0.0f, 0.3f, 1.0f}, tileMode));
        glow.setXfermode(addMode);
        this.glowPaint = glow;
        Paint halo = new Paint(1);
        halo.setShader(new RadialGradient(0.0f, 0.0f, 1.0f, new int[]{-1767342849, 913980671, 8011007}, new float[]{0.0f, 0.5f, 1.0f}, tileMode));
        halo.setXfermode(addMode);
        this.haloPaint = halo;
        Paint sweep = new Paint();
        // The horizontal gradient spans x from -1 to 1, matching the unit rect onDraw scales into
        // the sweep band.
        sweep.setShader(new LinearGradient(-1.0f, 0.0f, 1.0f, 0.0f, new int[]{16777215, -1, 16777215}, null, tileMode));
        sweep.setXfermode(addMode);
        this.sweepPaint = sweep;
        Paint iconStroke = new Paint(1);
        iconStroke.setColor(-1);
        iconStroke.setXfermode(addMode);
        this.iconPaint = iconStroke;
        Paint dot = new Paint(1);
        dot.setColor(-1911041);
        this.dotPaint = dot;
        Paint bar = new Paint(1);
        bar.setColor(-1);
        this.barPaint = bar;
        Paint progress = new Paint(1);
        progress.setColor(-5207809);
        this.progressPaint = progress;
        Paint captionP = new Paint(1);
        captionP.setColor(-4280092);
        captionP.setTextAlign(Paint.Align.CENTER);
        captionP.setTextSize(12.5f * f);
        // A font that fails to load leaves the default typeface.
        Typeface fontResult;
        try {
            fontResult = FontLoader.load(activity, R.font.jakarta_sans);
        } catch (Throwable e) {
            fontResult = null;
        }
        captionP.setTypeface(fontResult);
        this.captionPaint = captionP;
        // A four-pointed star of unit radius whose inner corners sit at 0.085, so drawIcon only
        // needs scale and rotate to size and turn it.
        Path path = new Path();
        path.moveTo(0.0f, -1.0f);
        path.lineTo(0.085f, -0.085f);
        path.lineTo(1.0f, 0.0f);
        path.lineTo(0.085f, 0.085f);
        path.lineTo(0.0f, 1.0f);
        path.lineTo(-0.085f, 0.085f);
        path.lineTo(-1.0f, 0.0f);
        path.lineTo(-0.085f, -0.085f);
        path.close();
        this.iconPath = path;
        this.matrix = new Matrix();
        this.destRect = new RectF();
        this.barRect = new RectF();
        // Fixed seeds give the same particle and wave layout on every run.
        Random particleRandom = new Random(7L);
        ArrayList<Particle> particleList = new ArrayList<>(44);
        for (int i = 0; i < 44; i++) {
            // Position fractions in 0..1, a value in 0.6..1.9, one in 0..6.28 and one in 0.6..2.4;
            // the boolean is true for i = 0, 6, ..., 42, so 8 of the 44 are drawn as stars.
            particleList.add(new Particle(particleRandom.nextFloat(), particleRandom.nextFloat(), 0.6f + (particleRandom.nextFloat() * 1.3f), particleRandom.nextFloat() * 6.28f, 0.6f + (particleRandom.nextFloat() * 1.8f), i % 6 == 0));
        }
        this.particles = particleList;
        Random waveRandom = new Random(11L);
        ArrayList<Wave> waveList = new ArrayList<>(26);
        for (int i2 = 0; i2 < 26; i2++) {
            // The first argument steps by 2.4 for each index; the other three are random within
            // the ranges shown.
            waveList.add(new Wave(i2 * 2.4f, 0.55f + (waveRandom.nextFloat() * 0.55f), waveRandom.nextFloat() * 0.3f, 1.3f + (waveRandom.nextFloat() * 1.5f)));
        }
        this.waves = waveList;
    }

    /**
     * Snaps intro straight to 1 or 0 by writing its fields with zero duration, so the progress
     * bar, whose alpha is scaled by intro, either shows or stays hidden from the first frame.
     */
    public final void start2(boolean playFullAnimation, Task onFinish) {
        this.forward = playFullAnimation;
        float restTarget = playFullAnimation ? 1.0f : 0.0f;
        AnimatedFloat animatedFloat = this.intro;
        animatedFloat.from = restTarget;
        animatedFloat.target = restTarget;
        animatedFloat.duration = 0L;
        animatedFloat.startTime = 0L;
        animatedFloat.view.invalidate();
        this.callback = onFinish;
        // With animations off the timeline is skipped: the view is marked finished at once and the
        // task with code 0 runs after 700 ms.
        if (this.still) {
            this.finished = true;
            postDelayed(new PendingTaskRunnable(this, (byte) 0), 700L);
        } else {
            this.timerRunning = true;
            this.startTime = -1L;
        }
        invalidate();
    }

    public final boolean getStill() {
        return this.still;
    }

    public final void setBusy(boolean z) {
        // Fades in over 250 ms and out over 500 ms.
        AnimatedFloat.animateTo(this.busyLevel, z ? 1.0f : 0.0f, z ? 250L : 500L);
    }

    /**
     * A null caption keeps the previous text and only fades the level to 0 over 220 ms.
     */
    public final void setCaption(String str) {
        if (str != null) {
            this.caption = str;
        }
        AnimatedFloat.animateTo(this.captionLevel, str != null ? 1.0f : 0.0f, 220L);
    }

    public final void drawIcon(Canvas canvas, float x, float y, float size, float alpha, float rotation) {
        if (alpha > 0.004f && size > 0.0f) {
            float halfSize = size * 0.5f;
            // A glow of half the star's size sits under the star.
            drawGlow(canvas, this.glowPaint, x, y, halfSize, halfSize, 0.9f * alpha);
            float alphaClamped = alpha > 1.0f ? 1.0f : alpha;
            Paint paint = this.iconPaint;
            paint.setAlpha((int) (alphaClamped * 255.0f));
            canvas.save();
            canvas.translate(x, y);
            // Rotation is in degrees, and scaling by size turns the path's unit radius into size
            // pixels.
            canvas.rotate(rotation);
            canvas.scale(size, size);
            canvas.drawPath(this.iconPath, paint);
            canvas.restore();
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        boolean still = this.still;
        // Counts attached views so the shared images are released only after the last one
        // detaches; removing the pending release lets a quick re-attach keep the images loaded.
        BackImage.attachCount++;
        BackImage.handler.removeCallbacks(BackImage.releaseRunnable);
        // Only one load runs at a time; later views reuse whatever BackImage holds.
        if (BackImage.loading) {
            return;
        }
        BackImage.loading = true;
        int generation = BackImage.generation;
        Resources resources = context.getApplicationContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's pixel size without density scaling, into hardware bitmaps.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.HARDWARE;
        SplashLoader loader = new SplashLoader(resources, options, still, generation);
        // Without animations the images are decoded right away, otherwise on a worker thread.
        if (still) {
            loader.run();
            return;
        }
        new Thread(loader, "midnight-art").start();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Clamped so an extra detach cannot push the count below zero.
        int count = BackImage.attachCount - 1;
        if (count < 0) {
            count = 0;
        }
        BackImage.attachCount = count;
        // Release the shared images a while after the last view is gone.
        if (count == 0) {
            BackImage.handler.postDelayed(BackImage.releaseRunnable, 3000L);
        }
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE; a frame is requested on becoming visible.
        if (visibility == 0) {
            invalidate();
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A view with no size yet draws nothing and, by returning early, schedules no next frame.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float elapsed;
        if (this.finished) {
            elapsed = 1.0E9f;
        } else if (!this.timerRunning) {
            elapsed = 0.0f;
        } else {
            long start = this.startTime;
            if (start < 0L) {
                this.startTime = now;
                start = now;
            }
            elapsed = now - start;
        }
        double elapsedSeconds = this.still ? 0.0d : (now - sStartTime) / 1000.0d;
        // dt is capped at 50 ms so a stall moves the spin by at most one short step; the first
        // frame uses 0.
        float dt = this.lastFrameTime == 0 ? 0.0f : Theme.coerceInLong(now - this.lastFrameTime, 0L, 50L) / 1000.0f;
        this.lastFrameTime = now;
        float busy = this.busyLevel.getCurrentValue();
        if (!this.still) {
            // Spin speed runs from 0.9 rad/s when idle to 5.3 rad/s at full busy level.
            sSpinAngle = (sSpinAngle + (dt * (0.9f + (busy * 4.4f)))) % 6.2831855f;
        }
        // The values below are curves over fixed ms windows of the timeline, read from inverseLerp
        // and eased with smoothstep or easeOutCubic.
        float clone1 = MidnightUi.inverseLerp(elapsed, 0.0f, 500.0f);
        float fade = 1.0f - MidnightUi.inverseLerp(elapsed, 560.0f, 760.0f);
        float driftEase = MidnightUi.easeOutCubic(MidnightUi.inverseLerp(elapsed, 0.0f, 620.0f));
        float zoom = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 180.0f, 700.0f)) * 0.5f;
        float artAlpha = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 900.0f, 1350.0f)) * 0.5f + zoom;
        float clone2 = MidnightUi.inverseLerp(elapsed, 180.0f, 780.0f);
        float glowY = MidnightUi.easeOutCubic(MidnightUi.inverseLerp(elapsed, 300.0f, 780.0f));
        float stamp = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 300.0f, 560.0f));
        float fade2 = 1.0f - MidnightUi.inverseLerp(elapsed, 800.0f, 1000.0f);
        float imageAlpha = fade2 * stamp;
        float iconAlpha = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 580.0f, 820.0f));
        float pop = MidnightUi.inverseLerp(elapsed, 580.0f, 1040.0f) - 1.0f;
        // Back-ease with overshoot for the logo pop-in.
        float logoIntro = (1.70158f * pop * pop + (2.70158f * pop * pop * pop + 1.0f)) * 0.3f + 0.7f;
        float clone3 = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 600.0f, 1000.0f));
        float flash;
        // The flash rises over 900 to 1020 ms, then falls off as the square of the remaining
        // fraction up to 1450 ms.
        if (elapsed < 1020.0f) {
            flash = MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 900.0f, 1020.0f));
        } else {
            float decay = 1.0f - MidnightUi.inverseLerp(elapsed, 1020.0f, 1450.0f);
            flash = decay * decay;
        }
        float glowX = MidnightUi.easeOutCubic(MidnightUi.inverseLerp(elapsed, 1220.0f, 1600.0f));
        float introProgress = MidnightUi.inverseLerp(elapsed, 1420.0f, 1600.0f);
        float progressEase = MidnightUi.easeOutCubic(MidnightUi.inverseLerp(elapsed, 1450.0f, 1880.0f));
        // Short flash after a pulse: quick rise over 90 ms, then a quadratic fall-off.
        float sincePulse = now - this.pulseStartTime;
        float pulseFlash;
        if (!(sincePulse < 0.0f) && !(sincePulse > 600.0f)) {
            if (sincePulse < 90.0f) {
                pulseFlash = sincePulse / 90.0f;
            } else {
                float decay = 1.0f - (sincePulse - 90.0f) / 510.0f;
                pulseFlash = decay * decay;
            }
        } else {
            pulseFlash = 0.0f;
        }
        // The stronger of the timeline flash and the pulse flash drives every flash layer below.
        float progress = Math.max(flash, pulseFlash);
        canvas.drawColor(-16514548);
        Bitmap art = BackImage.image;
        if (art != null && artAlpha > 0.003f) {
            // Zoom starts at 1.12 and eases to 1.04 so the picture slowly settles.
            float scale = (1.0f - MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 180.0f, 1500.0f))) * 0.08f + 1.04f;
            // Cover fit: the larger ratio makes the picture fill both sides, e.g. a 1000 by 1000
            // picture in a 1080 by 1920 view gives max(1.08, 1.92) times 1.04, about 2.0.
            float fit = Math.max(width / art.getWidth(), height / art.getHeight()) * scale;
            float drawWidth = art.getWidth() * fit;
            float drawHeight = art.getHeight() * fit;
            // Centered, then swayed by at most 22% of the horizontal overflow, which stays within
            // the overflow so no edge shows.
            float driftX = (drawWidth - width) * wave(elapsedSeconds, 0.07f) * 0.22f + (width - drawWidth) / 2.0f;
            float overflow = drawHeight - height;
            float anchor = width > height ? 0.8f : 0.5f;
            float minY = -overflow;
            float sway = wave(elapsedSeconds, 0.09f);
            // Anchored at 80% of the overflow in landscape and 50% in portrait, swayed by the
            // smaller of 18% of the overflow and 1.2% of the height, then clamped so the top and
            // bottom edges stay covered.
            float driftY = Theme.coerceInFloat(Math.min(overflow * 0.18f, height * 0.012f) * sway + anchor * minY, minY, 0.0f);
            this.matrix.setScale(fit, fit);
            this.matrix.postTranslate(driftX, driftY);
            // artAlpha reaches 1 at most, so the picture tops out at alpha 235.
            this.bitmapPaint.setAlpha((int) (artAlpha * 235.0f));
            canvas.drawBitmap(art, this.matrix, this.bitmapPaint);
        }
        float darkness = this.fadeOut.getCurrentValue();
        if (darkness > 0.004f) {
            canvas.drawColor(Color.argb((int) (darkness * 150.0f), 4, 2, 12));
        }
        for (Particle particle : this.particles) {
            // Each particle twinkles between 0.3 and 1 of full strength at its own speed and
            // phase, scaled by the fade-in.
            float w = (((float) Math.sin((particle.speed * elapsedSeconds + particle.phase) % 6.283185307179586d) * 0.5f + 0.5f) * 0.7f + 0.3f) * clone1;
            float x = particle.x * width;
            float y = particle.y * height;
            if (particle.ringed) {
                drawIcon(canvas, x, y, particle.size * 3.4f * this.density, w * 0.9f, 0.0f);
                continue;
            }
            this.dotPaint.setAlpha((int) (w * 200.0f));
            canvas.drawCircle(x, y, particle.size * 0.62f * this.density, this.dotPaint);
        }
        float visible = this.ringScale.getCurrentValue();
        // Logo width is capped by 62% of the width and 62% (landscape) or 40% (portrait) of the
        // height; for 1080 by 1920 that is min(669.6, 768) = 669.6, giving a height of about 437.7
        // from the 768 by 502 aspect.
        float baseSize = Math.min(width * 0.62f, (width > height ? 0.62f : 0.4f) * height);
        float logoWidth = this.scale.getCurrentValue() * baseSize;
        float logoHeight = 502.0f * logoWidth / 768.0f;
        float cxBase = this.centerX.getCurrentValue() * width;
        float cy = this.centerY.getCurrentValue() * height - logoWidth * 0.1f;
        float left = cxBase - logoWidth / 2.0f;
        float halfHeight = logoHeight / 2.0f;
        float top = cy - halfHeight;
        // The pivot near the logo's middle is the center for the spiral trails, the overlay's
        // rotation and the orbiting glows.
        float pivotX = 0.52f * logoWidth + left;
        float pivotY = 0.49f * logoHeight + top;
        // Orbits are tilted by about 26 degrees (cos 0.89879405, sin -0.43837115).
        if (clone2 > 0.0f && clone2 < 1.0f) {
            for (Wave wave : this.waves) {
                for (int ringIndex = 0; ringIndex < 5; ringIndex++) {
                    float delay = wave.delay * 0.3f;
                    float trail = ringIndex;
                    // Each wave starts after its own delay and its five rings each trail by 0.02
                    // of progress; values outside 0..1 are skipped.
                    float g = Theme.coerceInFloat((clone2 - delay) / (1.0f - delay) - 0.02f * trail, 0.0f, 1.0f);
                    if (!(g <= 0.0f) && !(g >= 1.0f)) {
                        float angle = MidnightUi.easeOutCubic(g) * 5.2f + wave.phase;
                        // The spiral turns 5.2 rad while its radius shrinks as 1 - g², reaching
                        // the pivot at g = 1; y is squashed to 0.36 for a flat ellipse, and alpha
                        // peaks halfway as sin(πg).
                        float distance = (1.0f - g * g) * (wave.amplitude * logoWidth * 0.95f);
                        double angleD = angle;
                        float x2 = (float) Math.cos(angleD) * distance;
                        float y2 = (float) Math.sin(angleD) * distance * 0.36f;
                        float alpha2 = (1.0f - trail / 5.0f) * (float) Math.sin(3.1415927f * g) * visible;
                        float size = (1.0f - 0.12f * trail) * (wave.radius * this.density) * 2.2f;
                        // A 2D rotation of the point about the pivot by the tilt.
                        drawGlow(canvas, this.glowPaint, x2 * 0.89879405f + pivotX - y2 * -0.43837115f,
                                y2 * 0.89879405f + (x2 * -0.43837115f + pivotY), size, size, alpha2 * 0.85f);
                    }
                }
            }
        }
        float midY = height / 2.0f;
        // The star moves from the screen's vertical middle to the logo center over 120 to 620 ms,
        // grows with driftEase, turns 0.05 degrees per ms and fades out from 560 ms.
        drawIcon(canvas, cxBase, MidnightUi.smoothstep(MidnightUi.inverseLerp(elapsed, 120.0f, 620.0f)) * (cy - midY) + midY,
                0.15f * logoWidth * driftEase + Math.min(18.7f * this.density, logoWidth * 0.08f), fade * visible, elapsed * 0.05f);
        // The halo breathes between 0.52 and 0.72, and busy adds up to 0.2 more with a faster
        // wobble.
        float boostedBusy = wave(elapsedSeconds, 1.7f) * 0.1f + 0.62f;
        float ready = (wave(elapsedSeconds, 7.0f) * 0.5f + 0.5f) * (busy * 0.2f) + boostedBusy;
        drawGlow(canvas, this.haloPaint, cxBase, cy, 0.74f * logoWidth, 0.48f * logoWidth, 0.35f * progress * visible + clone3 * visible * ready);
        // destRect holds the logo box for the overlay and logo, and is reused later for the lower
        // image, so these draws must come first.
        this.destRect.set(left, top, left + logoWidth, top + logoHeight);
        Bitmap overlay = BackImage.overlay;
        if (overlay != null) {
            float overlayAlpha = imageAlpha * visible;
            if (overlayAlpha > 0.004f) {
                canvas.save();
                // The overlay swings from -70 degrees to upright and shrinks from 1.7 to 1.0 about
                // the pivot as glowY goes from 0 to 1.
                canvas.rotate((1.0f - glowY) * -70.0f, pivotX, pivotY);
                float zoomIt = 1.7f - glowY * 0.7f;
                canvas.scale(zoomIt, zoomIt, pivotX, pivotY);
                this.bitmapPaint.setAlpha((int) (overlayAlpha * 255.0f));
                canvas.drawBitmap(overlay, null, this.destRect, this.bitmapPaint);
                canvas.restore();
            }
        }
        Bitmap clone = BackImage.clone;
        if (clone != null) {
            float logoAlpha = iconAlpha * visible;
            if (logoAlpha > 0.004f) {
                canvas.save();
                canvas.scale(logoIntro, logoIntro, cxBase, cy);
                this.bitmapPaint.setAlpha((int) (logoAlpha * 255.0f));
                canvas.drawBitmap(clone, null, this.destRect, this.bitmapPaint);
                canvas.restore();
            }
        }
        // Orbiting glows show only after the logo is mostly visible and only with animations on.
        if (iconAlpha > 0.6f && !this.still) {
            for (int set = 0; set < 3; set++) {
                // Three sets 120 degrees apart; the first always shows, the other two only as the
                // busy level rises.
                float boost = (set == 0 ? 1.0f : busy) * iconAlpha * visible;
                if (!(boost <= 0.01f)) {
                    float base = set * 2.0944f + sSpinAngle;
                    for (int step = 0; step < 8; step++) {
                        float trail = step;
                        // Eight trail steps, each 0.06 rad behind the head, fade and shrink along
                        // the tail.
                        double angle2 = base - trail * 0.06f;
                        float rx = (float) Math.cos(angle2) * 0.44f * logoWidth;
                        float ry = (float) Math.sin(angle2) * 0.141f * logoWidth;
                        // Weight runs from 0.2 to 1 and is highest where sin is positive.
                        float weight = MidnightUi.smoothstep(((float) Math.sin(angle2) + 1.0f) / 2.0f) * 0.8f + 0.2f;
                        float alpha3 = (1.0f - trail / 8.0f) * (boost * weight);
                        float size2 = (1.0f - trail * 0.08f) * (logoWidth * 0.03f);
                        float orbitX = rx * 0.89879405f + pivotX - ry * -0.43837115f;
                        float orbitY = ry * 0.89879405f + (rx * -0.43837115f + pivotY);
                        drawGlow(canvas, this.glowPaint, orbitX, orbitY, size2, size2, alpha3 * 0.8f);
                        if (step == 0) {
                            // The head of each set carries a star turned by the spin angle
                            // converted to degrees.
                            drawIcon(canvas, orbitX, orbitY, 0.055f * logoWidth * weight, alpha3, sSpinAngle * 57.29578f);
                        }
                    }
                }
            }
        }
        // The flash tints the whole screen, then draws two vertical bands through the center.
        if (progress > 0.004f) {
            canvas.drawColor(Color.argb((int) (34.0f * progress), 220, 200, 255));
            canvas.save();
            canvas.translate(cxBase, midY);
            canvas.save();
            // Scaling y by midY makes the unit rect span the full height; x gives a wide soft
            // band, and the second scale a thin bright line at least 1.2 dp wide.
            canvas.scale(0.11f * logoWidth * (progress + 0.4f), midY);
            this.sweepPaint.setAlpha((int) (80.0f * progress * visible));
            canvas.drawRect(-1.0f, -1.0f, 1.0f, 1.0f, this.sweepPaint);
            canvas.restore();
            canvas.scale(0.007f * logoWidth * progress + 1.2f * this.density, midY);
            this.sweepPaint.setAlpha((int) (progress * 255.0f * visible));
            canvas.drawRect(-1.0f, -1.0f, 1.0f, 1.0f, this.sweepPaint);
            canvas.restore();
            float streak = 0.9f * progress;
            // A wide, flat horizontal streak glow plus a round glow at the logo center.
            drawGlow(canvas, this.glowPaint, cxBase, cy, (streak + 0.5f) * logoWidth, logoWidth * 0.035f, streak * visible);
            float glow3 = (0.25f * progress + 0.18f) * logoWidth;
            drawGlow(canvas, this.glowPaint, cxBase, cy, glow3, glow3, progress * 0.8f * visible);
        }
        float imageWidth = 0.8f * logoWidth;
        // The lower image keeps a 766 by 119 aspect at 80% of the logo width.
        float imageHeight = 119.0f * imageWidth / 766.0f;
        float lowerTop = 0.03f * logoWidth + (cy + halfHeight);
        Bitmap lower = BackImage.lower;
        if (lower != null) {
            float lowerAlpha = glowX * visible;
            if (lowerAlpha > 0.004f) {
                float halfWidth = imageWidth / 2.0f;
                // The image slides up by 6% of the logo width as glowX goes from 0 to 1.
                float top2 = (1.0f - glowX) * logoWidth * 0.06f + lowerTop;
                this.destRect.set(cxBase - halfWidth, top2, cxBase + halfWidth, top2 + imageHeight);
                this.bitmapPaint.setAlpha((int) (lowerAlpha * 255.0f));
                canvas.drawBitmap(lower, null, this.destRect, this.bitmapPaint);
            }
        }
        float barWidth = 0.46f * logoWidth;
        float barHeight = Math.max(3.0f * this.density, 0.011f * logoWidth);
        float barTop = logoWidth * 0.085f + (lowerTop + imageHeight);
        // Scaled by intro, so the bar stays hidden after start2(false).
        float barAlpha = this.intro.getCurrentValue() * introProgress * visible;
        if (barAlpha > 0.004f) {
            float halfBar = barWidth / 2.0f;
            float barBottom = barTop + barHeight;
            this.barRect.set(cxBase - halfBar, barTop, halfBar + cxBase, barBottom);
            this.barPaint.setAlpha((int) (38.0f * barAlpha));
            float radius = barHeight / 2.0f;
            canvas.drawRoundRect(this.barRect, radius, radius, this.barPaint);
            // Fill is the smaller of the timeline curve and ringProgress, clamped to 0..1; e.g. a
            // 308 px bar at 0.5 fills 154 px.
            float ratio2 = Theme.coerceInFloat(Math.min(progressEase, this.ringProgress.getCurrentValue()), 0.0f, 1.0f);
            if (ratio2 > 0.002f) {
                // The fill is at least barHeight wide so its rounded ends never collapse.
                float right = Math.max(barHeight, barWidth * ratio2) + this.barRect.left;
                this.barRect.set(this.barRect.left, barTop, right, barBottom);
                this.progressPaint.setAlpha((int) (barAlpha * 255.0f));
                canvas.drawRoundRect(this.barRect, radius, radius, this.progressPaint);
                float knob = 3.2f * barHeight;
                drawGlow(canvas, this.glowPaint, right - radius, radius + barTop, knob, knob, 0.75f * barAlpha);
            }
        }
        float currentValue = this.captionLevel.getCurrentValue() * visible;
        String str = this.caption;
        if (str != null && currentValue > 0.004f) {
            this.captionPaint.setAlpha((int) (currentValue * 255.0f));
            float baseline = 24.0f * this.density + (barTop + barHeight);
            canvas.drawText(str, cxBase, baseline, this.captionPaint);
        }
        // finished is set before posting, so the end-of-timeline task (code 1) is posted only
        // once.
        if (this.timerRunning && !this.finished && elapsed >= (this.forward ? 1900.0f : 1650.0f)) {
            this.finished = true;
            post(new PendingTaskRunnable(this, (byte) 1));
        }
        // With animations off, no frames are self-scheduled; redraws come only from invalidate
        // calls.
        if (this.still) {
            return;
        }
        // An idle view with no flash, no busy level and no animator in progress redraws every 33
        // ms, about 30 frames per second; otherwise it redraws on every display frame.
        if (this.finished && !(progress > 0.0f) && !(busy > 0.0f)) {
            // Once idle, redraw at a low rate unless an animator is still running.
            List<AnimatedFloat> animations = this.animators;
            boolean running = false;
            for (AnimatedFloat next : animations) {
                if (now < next.startTime + next.duration) {
                    running = true;
                    break;
                }
            }
            if (!running) {
                postInvalidateDelayed(33L);
                return;
            }
        }
        postInvalidateOnAnimation();
    }
}
