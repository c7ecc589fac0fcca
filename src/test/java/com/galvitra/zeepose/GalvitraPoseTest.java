/*
 * Checks the SDK against synthetic black-on-white bitmaps under Robolectric, where each black
 * block is what a detector is expected to report. Every test gets a new SDK with all six models
 * initialised by init. Pose tests depend on call order, because track ids carry over between
 * getPoseInfo calls.
 */
package com.galvitra.zeepose;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galvitra.zeepose.base.Rect;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalvitraPoseTest {
    private final GalvitraPose sdk = new GalvitraPose();
    private final ZwnConfig config = new ZwnConfig(".", 0);
    // A: full 10x20; B: two blocks in columns 40..59, 300 of 700 pixels; C: full 4x4
    private final Bitmap shapes = image(100, 50, 10, 10, 19, 29, 40, 5, 49, 14, 50, 20, 59, 39, 80, 40, 83, 43);

    // white, with a black block for each left, top, right, bottom
    static Bitmap image(int w, int h, int... blocks) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // Bounds are inclusive, so the block 10, 10, 19, 29 paints 10 by 20 pixels, block A.
        for (int i = 0; i < blocks.length; i += 4)
            for (int x = blocks[i]; x <= blocks[i + 2]; x++)
                for (int y = blocks[i + 1]; y <= blocks[i + 3]; y++) b.setPixel(x, y, Color.BLACK);
        return b;
    }

    static void assertRect(Rect r, int... sides) {
        assertArrayEquals(sides, new int[] {r.left, r.top, r.right, r.bottom});
    }

    static void assertIds(PoseInfo[] poses, int... ids) {
        assertArrayEquals(ids, Arrays.stream(poses).mapToInt(p -> p.id).toArray());
    }

    @Before
    public void init() {
        // A zero sum is read as all six inits succeeding; a failure returns -1, as in
        // versionModelsAndLicence.
        assertEquals(0, sdk.initFace(config) + sdk.initHand(config) + sdk.initSinglePose(config) + sdk.initPose(config)
                + sdk.initHolistic(config) + sdk.initSegment(config));
    }

    @Test
    public void versionModelsAndLicence() {
        assertEquals("1.0-stand-in", sdk.getVersionInfo().getVersionNum());
        sdk.releaseHand();
        assertEquals(-1, sdk.initHand(new ZwnConfig("no/such/dir", 0)));
        assertArrayEquals(new String[] {"face", "singlePose", "pose", "holistic", "segment"}, sdk.getModelNameLists());
        // Both licence calls are expected to fail with -1.
        assertEquals(-1, sdk.setAuthOnline("data", "key", "http://localhost:1/", "."));
        assertEquals(-1, sdk.setAuthOffline("key"));
    }

    @Test
    public void facesInBitmapAndCameraFrames() {
        sdk.setFaceMaxNum(3, 5);
        FaceInfo[] faces = sdk.getFaceInfo(shapes);
        assertRect(faces[0].rect, 10, 10, 19, 29);
        assertRect(faces[1].rect, 40, 5, 59, 39);
        assertRect(faces[2].rect, 80, 40, 83, 43);
        // B's score is its black pixels over its box: 10x10 plus 10x20 makes 300, out of a 20x35
        // box of 700.
        assertEquals(300f / 700, faces[1].score, 1e-6);
        // The first point's y is expected at top 5 plus the box's vertical span 39 - 5 = 34
        // divided by 6.
        assertEquals(5 + 34 / 6f, faces[1].landmarks[1], 1e-4);

        // The frame holds a 100*50 luma plane plus half as much chroma; only the luma is filled,
        // from each pixel's red channel.
        byte[] frame = new byte[100 * 50 * 3 / 2];
        for (int i = 0; i < 100 * 50; i++) frame[i] = (byte) Color.red(shapes.getPixel(i % 100, i / 100));
        assertRect(sdk.getFaceInfoByCamera(frame, 100, 50, 0)[0].rect, 10, 10, 19, 29);
        // With the last argument 1, the first face is block C mirrored across the width: 99 - 83 =
        // 16 and 99 - 80 = 19.
        assertRect(sdk.getFaceInfoByCamera(frame, 100, 50, 1)[0].rect, 16, 40, 19, 43);
    }

    @Test
    public void faceRules() {
        assertEquals(1, sdk.getFaceInfo(shapes).length);
        sdk.setFaceMaxNum(2, 106);
        // At 0.5, B (about 0.43) is dropped, so C comes second; 106 landmarks give 212 floats.
        sdk.setFaceScoreThreshold(0.5f);
        FaceInfo[] faces = sdk.getFaceInfo(shapes);
        assertRect(faces[1].rect, 80, 40, 83, 43);
        assertEquals(212, faces[0].landmarks.length);
        sdk.setFaceLandmarkStatus(false);
        sdk.setFaceSmoothnessStatus(true);
        faces = sdk.getFaceInfo(image(100, 50, 20, 20, 29, 39));
        // With smoothing on, the expected box is the average of the previous first face A
        // (10,10,19,29) and the new block (20,20,29,39).
        assertRect(faces[0].rect, 15, 15, 24, 34);
        assertNull(faces[0].landmarks);
        sdk.releaseFace();
        assertNull(sdk.getFaceInfo(shapes));
    }

    @Test
    public void handsDefaultToTwoWith21Landmarks() {
        HandInfo[] hands = sdk.getHandInfo(shapes);
        assertEquals(2, hands.length);
        assertEquals(42, hands[1].landmarks.length);
    }

    @Test
    public void singlePoseIsTheBestScore() {
        // Of three solid blocks, the expected pick is the 10x21 one; a blank image gives null.
        assertRect(sdk.getSinglePoseInfo(image(60, 40, 5, 5, 9, 9, 10, 20, 19, 30, 40, 10, 49, 30)).rect, 40, 10, 49, 30);
        assertNull(sdk.getSinglePoseInfo(image(60, 40)));
    }

    @Test
    public void poseTracksFollowPeople() {
        Bitmap both = image(100, 50, 15, 10, 24, 40, 60, 10, 69, 40), right = image(100, 50, 60, 10, 69, 40);
        // The left person, moving from 10..19 to 15..24, keeps id 1; after missing one frame it
        // returns as new id 3.
        assertIds(sdk.getPoseInfo(image(100, 50, 10, 10, 19, 40, 60, 10, 69, 40)), 1, 2);
        assertIds(sdk.getPoseInfo(both), 1, 2);
        assertIds(sdk.getPoseInfo(right), 2);
        assertIds(sdk.getPoseInfo(both), 3, 2);

        // A threshold of 1 keeps id 3 across one missed frame, but two missed frames give new id
        // 4.
        sdk.setPoseTrackFrameThreshold(1);
        sdk.getPoseInfo(right);
        assertIds(sdk.getPoseInfo(both), 3, 2);
        sdk.getPoseInfo(right);
        sdk.getPoseInfo(right);
        assertIds(sdk.getPoseInfo(both), 4, 2);
    }

    @Test
    public void poseSelections() {
        sdk.setPoseRoiScoreThreshold(0.5f);
        assertIds(sdk.getPoseInfo(shapes), 1, 2);
        sdk.setPoseRoiScoreThreshold(0);
        sdk.setPoseTrackNum(2);
        assertIds(sdk.getPoseInfo(shapes), 1, 3);
        sdk.setPoseTrackNum(3);
        assertRect(sdk.getBestPoseTrackInfo(shapes).rect, 10, 10, 19, 29);
        // Only B, id 3, overlaps the region: A lies to its left and C below it.
        assertIds(sdk.getRoiPersonTrackInfo(shapes, new Rect(30, 0, 99, 30)), 3);
        assertEquals(3, sdk.getIdPoseTrackIdInfo(shapes, 3).id);
        assertNull(sdk.getIdPoseTrackIdInfo(shapes, 9));
        // The second argument sets the slot id 3 takes, second for 0 and first for 1, with a new
        // id in the other slot.
        assertIds(sdk.getTwoPersonTrackInfo(shapes, 0, 2), 5, 3);
        assertIds(sdk.getTwoPersonTrackInfo(shapes, 1, 2), 3, 6);
    }

    @Test
    public void holisticPartsAndSwitches() {
        Bitmap person = image(100, 100, 20, 0, 59, 79);
        HolisticInfo info = sdk.GetHolisticInfo(person);
        // For the 40x80 body, the face is expected in rows 0..20, with 11-pixel-wide hand boxes at
        // each side.
        assertRect(info.faceInfo.rect, 20, 0, 59, 20);
        assertRect(info.leftHandInfo.rect, 20, 20, 30, 40);
        assertRect(info.rightHandInfo.rect, 49, 20, 59, 40);
        assertEquals(212, info.faceInfo.landmarks.length);

        sdk.setHolisticFaceLandmarkStatus(false);
        sdk.setHolisticBodyLandmarkStatus(false);
        sdk.setHolisticHandLandmarkNum(5);
        info = sdk.GetHolisticInfo(person);
        assertNull(info.faceInfo.landmarks);
        assertNull(info.poseInfo.landmarks);
        assertEquals(10, info.rightHandInfo.landmarks.length);
        assertNull(sdk.GetHolisticInfo(image(9, 9)).poseInfo);
    }

    @Test
    public void segmentAndMerge() {
        Bitmap person = image(8, 8, 2, 2, 5, 5);
        sdk.setPixelColor(255, 0, 0, 128, 0);
        // Background takes the set colour at alpha 128; person pixels stay black.
        assertEquals(Color.argb(128, 255, 0, 0), sdk.getSegmentImage(person).getPixel(0, 0));
        assertEquals(Color.BLACK, sdk.getSegmentImage(person).getPixel(2, 2));
        sdk.setPixelColor(255, 0, 0, 128, 1);
        assertEquals(Color.argb(128, 0, 0, 255), sdk.getSegmentImage(person).getPixel(7, 7));

        Bitmap merged = sdk.getMergeImage(person, image(4, 4, 3, 3, 3, 3));
        // The 4x4 background is stretched to 8x8, so its black pixel at 3,3 covers 6..7 by 6..7;
        // 5,6 lies below the person and shows white.
        assertEquals(Color.BLACK, merged.getPixel(7, 6));
        assertEquals(Color.WHITE, merged.getPixel(5, 6));
        assertEquals(Color.BLACK, sdk.getMergeImage(person, image(8, 8, 3, 0, 3, 0)).getPixel(3, 0));
    }
}
