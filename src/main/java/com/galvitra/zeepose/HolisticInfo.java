/*
 * Bundles one frame's combined result from GalvitraPose.GetHolisticInfo: a body pose, a left-hand
 * result, a right-hand result and a face result. Each part is a public field with a plain getter
 * and setter, so reading the field and calling the getter give the same reference.
 */
package com.galvitra.zeepose;

/**
 * galvitra pose project.
 * 此类为人体、手势、面部全量关键点检测信息
 **/

public class HolisticInfo{

    // 人体检测信息
    public PoseInfo poseInfo;
    // 左手检测信息
    public HandInfo leftHandInfo;
    // 右手检测信息
    public HandInfo rightHandInfo;
    // 面部检测信息
    public FaceInfo faceInfo;

    /**
     * Stores the four references exactly as passed, with no null check or copy, so callers should
     * be ready for any part to be null.
     */
    public HolisticInfo(PoseInfo poseInfo, HandInfo leftHandInfo, HandInfo rightHandInfo, FaceInfo faceInfo) {
        this.poseInfo = poseInfo;
        this.leftHandInfo = leftHandInfo;
        this.rightHandInfo = rightHandInfo;
        this.faceInfo = faceInfo;
    }

    // 获取人体检测数据
    public PoseInfo getPoseInfo() {
        return poseInfo;
    }
    // 设置人体检测数据
    public void setPoseInfo(PoseInfo poseInfo) {
        this.poseInfo = poseInfo;
    }

    // 获取左手检测数据
    public HandInfo getLeftHandInfo() {
        return leftHandInfo;
    }
    // 设置左手检测数据
    public void setLeftHandInfo(HandInfo leftHandInfo) {
        this.leftHandInfo = leftHandInfo;
    }

    // 获取右手检测数据
    public HandInfo getRightHandInfo() {
        return rightHandInfo;
    }
    // 设置右手检测数据
    public void setRightHandInfo(HandInfo rightHandInfo) {
        this.rightHandInfo = rightHandInfo;
    }

    // 获取面部检测数据
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
    // 设置面部检测数据
    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }
}
