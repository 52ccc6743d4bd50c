package unnamed;

import android.graphics.Color;

/** A colour in CAM16 (androidx core CamColor): hue, chroma, lightness J and the CAM16-UCS coordinates. */
public final class Cam16Color {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float ucsX;
    public final float ucsY;
    public final float ucsZ;

    Cam16Color(float hue, float chroma, float lightness, float ucsX, float ucsY, float ucsZ) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.ucsX = ucsX;
        this.ucsY = ucsY;
        this.ucsZ = ucsZ;
    }

    public static Cam16Color fromArgb(int argb) {
        float r = TypefaceCompatBase.channelToLinear(Color.red(argb));
        float g = TypefaceCompatBase.channelToLinear(Color.green(argb));
        float b = TypefaceCompatBase.channelToLinear(Color.blue(argb));
        float[][] m = TypefaceCompatBase.rgbToXyz;
        float x = r * m[0][0] + g * m[0][1] + b * m[0][2];
        float y = r * m[1][0] + g * m[1][1] + b * m[1][2];
        float z = r * m[2][0] + g * m[2][1] + b * m[2][2];
        return fromXyz(x, y, z, ViewingEnvironment.DEFAULT);
    }

    static Cam16Color fromXyz(float x, float y, float z, ViewingEnvironment vc) {
        float[][] m = TypefaceCompatBase.xyzToLms;
        float rT = x * m[0][0] + y * m[0][1] + z * m[0][2];
        float gT = x * m[1][0] + y * m[1][1] + z * m[1][2];
        float bT = x * m[2][0] + y * m[2][1] + z * m[2][2];
        float rA = adapt(vc.rgbD[0] * rT, vc.fl);
        float gA = adapt(vc.rgbD[1] * gT, vc.fl);
        float bA = adapt(vc.rgbD[2] * bT, vc.fl);
        float a = (11.0f * rA + -12.0f * gA + bA) / 11.0f;
        float bb = (rA + gA - 2.0f * bA) / 9.0f;
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        float atanDegrees = (float) Math.toDegrees(Math.atan2(bb, a));
        float hue = atanDegrees < 0 ? atanDegrees + 360.0f : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float ac = p2 * vc.nbb;
        float j = 100.0f * (float) Math.pow(ac / vc.aw, vc.c * vc.z);
        float huePrime = hue < 20.14 ? hue + 360 : hue;
        float eHue = 0.25f * (float) (Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8);
        float p1 = 50000.0f / 13.0f * eHue * vc.nc * vc.ncb;
        float t = p1 * (float) Math.hypot(a, bb) / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73) * (float) Math.pow(t, 0.9);
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        return fromJch(j, chroma, hue, vc);
    }

    public static Cam16Color fromJch(float j, float c, float h) {
        return fromJch(j, c, h, ViewingEnvironment.DEFAULT);
    }

    static Cam16Color fromJch(float j, float c, float h, ViewingEnvironment vc) {
        float m = c * vc.flRoot;
        double hueRadians = Math.toRadians(h);
        float jstar = (1.0f + 100.0f * 0.007f) * j / (1.0f + 0.007f * j);
        float mstar = 1.0f / 0.0228f * (float) Math.log(1.0f + 0.0228f * m);
        return new Cam16Color(h, c, j, jstar, mstar * (float) Math.cos(hueRadians), mstar * (float) Math.sin(hueRadians));
    }

    public int toArgb(ViewingEnvironment vc) {
        float alpha = (chroma == 0.0 || lightness == 0.0) ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        double hRad = Math.toRadians(hue);
        float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        float ac = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eHue * (50000.0f / 13.0f) * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;
        float rF = unadapt(rA, vc.fl) / vc.rgbD[0];
        float gF = unadapt(gA, vc.fl) / vc.rgbD[1];
        float bF = unadapt(bA, vc.fl) / vc.rgbD[2];
        float[][] m = TypefaceCompatBase.lmsToXyz;
        float x = rF * m[0][0] + gF * m[0][1] + bF * m[0][2];
        float y = rF * m[1][0] + gF * m[1][1] + bF * m[1][2];
        float z = rF * m[2][0] + gF * m[2][1] + bF * m[2][2];
        return ColorMath.xyzToRgb(x, y, z);
    }

    static float adapt(float component, float fl) {
        float af = (float) Math.pow(fl * Math.abs(component) / 100.0, 0.42);
        return Math.signum(component) * 400.0f * af / (af + 27.13f);
    }

    static float unadapt(float adapted, float fl) {
        float base = (float) Math.max(0, 27.13 * Math.abs(adapted) / (400.0 - Math.abs(adapted)));
        return Math.signum(adapted) * (100.0f / fl) * (float) Math.pow(base, 1.0 / 0.42);
    }
}
