/*
 * Blurs a copy of a bitmap with RenderScript's blur intrinsic and returns the copy, leaving the
 * source unchanged. The radius is clamped to the intrinsic's range, every error leaves as an
 * RSRuntimeException, and the RenderScript context is destroyed on every path.
 */
package app.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap with RenderScript's blur intrinsic, which takes radii up to 25. Any failure is
 * thrown as an RSRuntimeException, so callers can fall back to FastBlur.
 */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap source, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            // A mutable ARGB_8888 copy matches the U8_4 element and receives the output.
            Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Clamps the radius to 1..25: 40 becomes 25 and 0 becomes 1.
            script.setRadius(Math.min(25, Math.max(1, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (Throwable t) {
            // Other throwables are wrapped, so callers need to catch only one type.
            throw new RSRuntimeException(String.valueOf(t));
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
