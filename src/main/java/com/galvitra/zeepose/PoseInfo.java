package com.galvitra.zeepose;

import com.galvitra.zeepose.base.Rect;

/**
 * galvitra pose project.
 * 此类为人体检测信息
 **/

public class PoseInfo {

    // 盯人id
    public int id;
    // 人体框
    public Rect rect;
    // 得分
    public float score;
    // 关键点 x0, y0, x1, y1, ...，关闭关键点时为null
    public float[] landmarks;

    public PoseInfo(int id, Rect rect, float score, float[] landmarks) {
        this.id = id;
        this.rect = rect;
        this.score = score;
        this.landmarks = landmarks;
    }
}
