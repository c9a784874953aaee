package com.ibm.rational.test.mobile.android.runtime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility methods for getting attributes of views
 */
public class AttributeUtils_rtwrenamed {
    private static IImageRecorder imageRecorder = null;
    private static Map<Integer, String> idMap = null;

    public static void setImageRecorder(IImageRecorder recorder) {
        imageRecorder = recorder;
    }

    /**
     * The first map passed in is kept itself, not copied. Later calls, and init(Context), add
     * their entries into that same map.
     */
    public static void init(Map<Integer, String> map) {
        // First call saves the map, subsequent calls add to the existing map
        if (idMap == null) {
            idMap = map;
        } else {
            idMap.putAll(map);
        }
    }

    /**
     * Drops every id collected so far, including those from init(Map), before reloading from the R
     * classes.
     */
    public static void reinit(Context ctx) {
        idMap = null;
        init(ctx);
    }

    /**
     * This function adds the application ids and android ids to a TreeMap.
     * It looks in the applications R class for the ids and as well as in the android R class.
     * @param ctx the context
     */
    public static void init(Context ctx) {
        if (idMap == null) {
            idMap = new TreeMap<Integer, String>();
        }
        Field[] fields;
        try {
            String pkn = ctx.getApplicationInfo().packageName;
            Class<?> c = Class.forName(pkn+".R");
            // If R cannot be instantiated, no application ids are loaded at all.
            Object obj = c.newInstance();
            Class<?>[] innerClasses = c.getDeclaredClasses();
            for (Class<?> innerClass : innerClasses) { // iterate over the inner classes within the R class
                if (innerClass.getSimpleName().equals("id")) {
                    // getFields returns only public fields. The loop stops after the first inner
                    // class named id.
                    fields = innerClass.getFields();
                    for (Field f : fields) {
                        try { // iterate over the identifiers, starting with R.id.
                            idMap.put(f.getInt(obj), "R.id."+f.getName());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
            }
        } catch (SecurityException e) {
            // Reflection not permitted; skip the application ids
        } catch (NoClassDefFoundError e) {
            // This will happen for anything that doesn't have an R class generated for it
        } catch (ClassNotFoundException e) {
            // This will happen for anything that doesn't have an R class generated for it
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The system ids are loaded after the application ids, so where both use the same number
        // the android.R.id name wins.
        try { // Get the system identifiers, we use android.R rather than com.android.internal.R
            Class<?> c = Class.forName("android.R");
            Object obj = c.newInstance();
            Class<?>[] innerClasses = c.getDeclaredClasses();
            for (Class<?> innerClass : innerClasses) { // iterate over the inner classes
                if (innerClass.getSimpleName().equals("id")) {
                    fields = innerClass.getFields();
                    for (Field f : fields) { // iterate over the identifiers, starting with android.R.id.
                        try {
                            idMap.put(f.getInt(obj), "android.R.id."+f.getName());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
            }
        } catch (SecurityException e) {
            // Reflection not permitted; skip the system ids
        } catch (NoClassDefFoundError e) {
            // Only potential problem here, should not happen
        } catch (ClassNotFoundException e) {
            // Only potential problem here, should not happen
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * This function returns the ID by using the getId function of the View.
     * It returns null if the map has not been initialized, translates the ID if it finds
     * a match in the map and otherwise returns the numeric ID as a string.
     * @param view the view to get the ID for
     * @return The ID or the identifier referencing the ID
     */
    public static String getId(View view) {
        int vid = view.getId();
        String id = null;
        if (idMap != null) {
            // An id with no name comes back as its decimal value, so View.NO_ID gives "-1". Before
            // any init call the result is null.
            id = idMap.get(vid);
            if (id == null)
                id = Integer.toString(vid);
        }
        return id;
    }

    /**
     * This function returns the location of the view by computing the location on screen
     * @param view the view to get the location for
     * @return the X coordinate of the top left of the view
     */
    public static int getX(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc[0];
    }

    /**
     * This function returns the location of the view by computing the location on screen
     * @param view the view to get the location for
     * @return the Y coordinate of the top left of the view
     */
    public static int getY(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc[1];
    }

    // These 2 functions get the coordinates relative to the root view (which should be the window).
    public static int getXWindow(View view) {
        int[] locView = new int[2];
        view.getLocationOnScreen(locView);
        int x = locView[0];

        View root = view.getRootView();
        int[] locRoot = new int[2];
        root.getLocationOnScreen(locRoot);
        x -= locRoot[0];

        return x;
    }

    public static int getYWindow(View view) {
        int[] locView = new int[2];
        view.getLocationOnScreen(locView);
        int y = locView[1];

        View root = view.getRootView();
        int[] locRoot = new int[2];
        root.getLocationOnScreen(locRoot);
        y -= locRoot[1];

        return y;
    }

    /**
     * Converts the base64 string to an image.
     * @param base64String the base64 encoded image
     * @return the decoded bitmap
     */
    public static Bitmap getImageFromString(String base64String) throws IllegalArgumentException {
        // Bad Base64 throws IllegalArgumentException. Bytes that are
        // not an image make decodeStream return null.
        byte[] imageByteArray = Base64.decode(base64String, Base64.DEFAULT);
        ByteArrayInputStream fis = new ByteArrayInputStream(imageByteArray);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(fis, null, decodeOptions);
    }

    /**
     * Get the image of a view: the bitmap itself if no image recorder is set,
     * otherwise the value returned by the image recorder.
     * @param view the view to get the image for
     * @return the bitmap, the recorded image, or null
     */
    public static Object getImage(View view) {
        Object img;
        if (imageRecorder == null) {
            img = getBitmap(view);
        } else {
            img = null;
            if (imageRecorder.shouldRecordImageForView(view)) {
                Bitmap bitmap = getBitmap(view);
                if (bitmap != null) {
                    // The bitmap is recycled right after recording, so a recorder must not keep a
                    // reference to it. When the recorder declines the view, the result is null.
                    img = imageRecorder.recordImage(bitmap);
                    bitmap.recycle();
                }
            }
        }
        return img;
    }
    private static Bitmap getBitmap(View view) {
        Bitmap bitmap;
        int w = view.getWidth();
        int h = view.getHeight();

        // A zero width or height means nothing is laid out to draw, so no bitmap is made.
        if (w * h <= 0) {
            bitmap = null;
        } else {
            // The drawable's bitmap is copied at its own size, not the view's. getImage recycles
            // whatever this returns, and handing back the drawable's bitmap itself would recycle
            // it under the view.
            if (view instanceof ImageView && ((ImageView)view).getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) ((ImageView)view).getDrawable()).getBitmap();
                if (b != null && !isFullyTransparent(b)) {
                    bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(b, 0, 0, null);
                    return bitmap;
                }
            }
            // The pressed state is cleared so the shot shows the normal look. The catch below
            // takes every Throwable, so the state is put back even when drawing fails.
            boolean pressed = view.isPressed();
            if (pressed) {
                view.setPressed(false);
            }

            // now do the shot
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            try {
                view.draw(canvas);

                // A view that draws nothing visible, for example one whose look comes from its
                // background elsewhere, is filled in from its parents instead.
                if (isFullyTransparent(bitmap)) {
                    if (!getImageRecursively(view.getLeft(), view.getTop(), view.getParent(), canvas, bitmap)) {
                        System.out.println("RMoT AttributeUtils.getBitmap: getImageRecursively(" + view + ") returned false; returning null");
                        bitmap = null;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                bitmap = null;
            }
            if (pressed) {
                view.setPressed(true);
            }
        }
        return bitmap;
    }
    /**
     * Reads every pixel and stops at the first with alpha above zero, so the cost grows with width
     * times height. A bitmap with no pixels counts as transparent.
     */
    public static boolean isFullyTransparent(Bitmap bitmap) {
        for (int i=0; i < bitmap.getWidth(); i++) 
            for (int j=0; j < bitmap.getHeight(); j++) 
                if (Color.alpha(bitmap.getPixel(i, j)) > 0) 
                    return false;
        return true;
    }
    // Draws the parents onto the canvas until the bitmap is no longer fully transparent
    private static boolean getImageRecursively(int left, int top, ViewParent parent, Canvas canvas, Bitmap bitmap) {
        boolean rv = false;
        if (parent instanceof View) {
            View v = (View) parent;
            canvas.translate(-left, -top);
            canvas.save();
            v.draw(canvas);
            if (isFullyTransparent(bitmap)) {
                rv = getImageRecursively(v.getLeft(), v.getTop(), v.getParent(), canvas, bitmap);
            } else {
                rv = true;
            }
        }
        return rv;
    }

    public static interface IImageRecorder {
        public String recordImage(Bitmap bitmap);
        public boolean shouldRecordImageForView(View v);
    }
}
