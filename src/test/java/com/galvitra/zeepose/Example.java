/*
 * Runs each SDK detector once on one image file and prints the results. System properties give the
 * image, an optional background and the model directory. All six models are initialised first, and
 * a nonzero summed init code stops the run with the directory as the message. Detections go
 * through one printer, and the segment and merge bitmaps are saved as PNGs next to the input.
 */
package com.galvitra.zeepose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvitra.zeepose.base.Rect;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The SDK on one image, with Robolectric as the Android host: see the README
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    /**
     * The landmark count is in points: half the float array length, since values come as x, y
     * pairs, with null counted as zero.
     */
    static void print(String what, int id, Rect r, float score, float[] landmarks) {
        System.out.printf("%s %d: rect %d,%d,%d,%d score %.3f landmarks %d%n", what, id, r.left, r.top, r.right, r.bottom,
                score, landmarks == null ? 0 : landmarks.length / 2);
    }

    /**
     * A null holistic part matches no branch and prints nothing.
     */
    static void print(String what, Object info) {
        if (info instanceof FaceInfo f) print(what, 0, f.rect, f.score, f.landmarks);
        if (info instanceof HandInfo h) print(what, 0, h.rect, h.score, h.landmarks);
        if (info instanceof PoseInfo p) print(what, p.id, p.rect, p.score, p.landmarks);
    }

    static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        String image = System.getProperty("image"), background = System.getProperty("background");
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        GalvitraPose sdk = new GalvitraPose();
        System.out.println(sdk.getVersionInfo());
        ZwnConfig config = new ZwnConfig(System.getProperty("models", "."), 0);
        if (sdk.initFace(config) + sdk.initHand(config) + sdk.initSinglePose(config) + sdk.initPose(config)
                + sdk.initHolistic(config) + sdk.initSegment(config) != 0) throw new IllegalArgumentException(config.modelDir);
        System.out.println("models " + Arrays.toString(sdk.getModelNameLists()));
        for (FaceInfo f : sdk.getFaceInfo(bitmap)) print("face", f);
        for (HandInfo h : sdk.getHandInfo(bitmap)) print("hand", h);
        print("single pose", sdk.getSinglePoseInfo(bitmap));
        for (PoseInfo p : sdk.getPoseInfo(bitmap)) print("pose", p);
        HolisticInfo h = sdk.GetHolisticInfo(bitmap);
        for (Object part : new Object[] {h.poseInfo, h.faceInfo, h.leftHandInfo, h.rightHandInfo}) print("holistic", part);
        save(sdk.getSegmentImage(bitmap), image + ".segment.png");
        // The merge runs only when a background property is set; both outputs are named by adding
        // a suffix to the input path.
        if (background != null) save(sdk.getMergeImage(bitmap, BitmapFactory.decodeFile(background)), image + ".merge.png");
    }
}
