package com.galvitra.zeepose;

import com.galvitra.zeepose.base.Rect;

/**
 * galvitra pose project.
 * 此类为人脸检测信息
 **/

public class FaceInfo {

    // 人脸框
    public Rect rect;
    // 得分
    public float score;
    // 关键点 x0, y0, x1, y1, ...，关闭关键点时为null
    public float[] landmarks;

    public FaceInfo(Rect rect, float score, float[] landmarks) {
        this.rect = rect;
        this.score = score;
        this.landmarks = landmarks;
    }
}
