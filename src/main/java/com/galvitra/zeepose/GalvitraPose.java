package com.galvitra.zeepose;

import android.graphics.Bitmap;

import com.galvitra.zeepose.base.Rect;

/**
 * galvitra pose project.
 * SDK Java函数接口调用
 **/

public class GalvitraPose {
    static {
        // SDK库
        System.loadLibrary("zeewainpose");
    }

    // ----------------------------------------项目公共函数--------------------------------------//

    // ---------------------------------------- 函数：获取SDK版本信息
    public native VersionInfo getVersionInfo();

    // ---------------------------------------- 函数：获取子模块名字列表
    public native String[] getModelNameLists();

    // ---------------------------------------- 函数：网络授权
    // 入参1：授权数据
    // 入参2：授权公钥
    // 入参3：获取的网络授权接口
    // 入参4：授权信息所在PATH地址
    public native int setAuthOnline(String authData, String publicKey, String apiUrl, String storagePath);

    // ---------------------------------------- 函数：离线授权
    // 入参：授权数据
    public native int setAuthOffline(String publicKey);

    //----------------------------------------人脸检测与关键点----------------------------------//

    // ---------------------------------------- 函数：初始化人脸模型
    // 入参1：模型配置
    public native int initFace(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置模型参数配置
    // 入参1：最多检测的人脸数
    // 入参2：人脸关键点数
    public native void setFaceMaxNum(int maxFaceNum, int landmarkNum);

    // ---------------------------------------- 函数：设置是否返回关键点
    // 入参：是否返回关键点
    public native void setFaceLandmarkStatus(boolean status);

    // ---------------------------------------- 函数：设置得分阈值
    // 入参1：得分阈值
    public native void setFaceScoreThreshold(float faceScoreThreshold);

    // ---------------------------------------- 函数：设置图片帧使用平滑算法
    // 入参1：图片帧是否使用平滑算法：true、false
    public native void setFaceSmoothnessStatus(boolean status);

    // ---------------------------------------- 函数：RGB图片帧检测人脸信息
    // 入参1：RGB图片
    public native FaceInfo[] getFaceInfo(Bitmap bitmap);

    // ---------------------------------------- 函数：传入相机数据检测
    // 入参1：图片帧数据
    // 入参2：图片帧宽度
    // 入参3：图片帧高度
    // 入参4：相机类型
    public native FaceInfo[] getFaceInfoByCamera(byte[] frameData, int imgWidth, int imgHeight, int cameraType);

    // ---------------------------------------- 函数：释放子模型
    public native void releaseFace();

    //----------------------------------------手势检测与关键点----------------------------------//

    // ---------------------------------------- 函数：初始化模型
    // 入参1：模型配置
    public native int initHand(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置模型参数配置
    // 入参1：最多检测的手势数
    // 入参2：手势关键点数
    public native void setHandMaxNum(int maxHandNum, int landmarkNum);

    // ---------------------------------------- 函数：设置是否返回关键点
    // 入参：是否返回关键点
    public native void setHandLandmarkStatus(boolean status);

    // ---------------------------------------- 函数：设置得分阈值
    // 入参1：得分阈值
    public native void setHandScoreThreshold(float handScoreThreshold);

    // ---------------------------------------- 函数：设置图片帧使用平滑算法
    // 入参1：图片帧是否使用平滑算法：true、false
    public native void setHandSmoothnessStatus(boolean handSmoothness);

    // ---------------------------------------- 函数：RGB图片帧检测手势信息
    // 入参1：RGB图片
    public native HandInfo[] getHandInfo(Bitmap handImg);

    // ---------------------------------------- 函数：传入相机数据检测
    // 入参1：图片帧数据
    // 入参2：图片帧宽度
    // 入参3：图片帧高度
    // 入参4：相机类型
     public native HandInfo[] getHandInfoByCamera(byte[] frameData, int imgWidth, int imgHeight, int cameraType);

    // ---------------------------------------- 函数：释放子模型
    public native void releaseHand();

    //----------------------------------------单人人体关键点检测-------------------------------//

    // ---------------------------------------- 函数：初始化模型
    // 入参1：模型配置
    public native int initSinglePose(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置图片帧使用平滑算法
    // 入参1：图片帧是否使用平滑算法：true、false
    public native int setSinglePoseSmoothnessStatus(boolean status);

    // ---------------------------------------- 函数：RGB图片帧检测人体信息
    // 入参1：RGB图片
    public native PoseInfo getSinglePoseInfo(Bitmap poseImg);

    // ---------------------------------------- 函数：传入相机数据检测
    // 入参1：图片帧数据
    // 入参2：图片帧宽度
    // 入参3：图片帧高度
    // 入参4：相机类型
    public native PoseInfo getSinglePoseInfoByCamera(byte[] frameData, int imgWidth, int imgHeight, int cameraType);

    // ---------------------------------------- 函数：释放子模型
    public native void releaseSinglePose();

    //----------------------------------------多人人体关键点检测-------------------------------//

    // ---------------------------------------- 函数：初始化模型
    // 入参1：模型配置
    public native int initPose(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置盯人数量
    // 入参1：盯人个数
    public native void setPoseTrackNum(int maxPoseNum);

    // ---------------------------------------- 函数：设置盯人消失等待帧
    // 入参1：盯人消失等待帧数
    public native void setPoseTrackFrameThreshold(int maxFrameNum);

    // ---------------------------------------- 函数：设置图片帧使用平滑算法
    // 入参1：图片帧是否使用平滑算法：true、false
    public native void setPoseSmoothnessStatus(boolean status);

    // ---------------------------------------- 函数：RGB图片帧检测人体信息
    // 入参1：RGB图片
    public native PoseInfo[] getPoseInfo(Bitmap poseImg);

    // ---------------------------------------- 函数：传入相机数据检测
    // 入参1：图片帧数据
    // 入参2：图片帧宽度
    // 入参3：图片帧高度
    // 入参4：相机类型
    public native PoseInfo[] getPoseInfoByCamera(byte[] frameData, int imgWidth, int imgHeight, int cameraType);

    // ---------------------------------------- 函数：获取最优人体检测信息
    // 入参1：RGB图片
    public native PoseInfo getBestPoseTrackInfo(Bitmap poseImg);

    // ---------------------------------------- 函数：传入相机数据检测
    // 入参1：图片帧数据
    // 入参2：图片帧宽度
    // 入参3：图片帧高度
    // 入参4：相机类型
    public native PoseInfo getBestPoseTrackInfoByCamera(byte[] frameData, int imgWidth, int imgHeight, int cameraType);

    // ---------------------------------------- 函数：设置人体检测解析阈值
    // 入参1：阈值设置
    public native void setPoseRoiScoreThreshold(float poseRoiThreshold);

    // ---------------------------------------- 函数：获取指定目标人体检测信息
    // 入参1：RGB图片
    // 入参2：指定检测人体目标区域
    public native PoseInfo[] getRoiPersonTrackInfo(Bitmap poseImg, Rect personRect);

    // ---------------------------------------- 函数：获取指定id人体检测信息
    // 入参1：RGB图片
    // 入参2：指定检测人体id
    public native PoseInfo getIdPoseTrackIdInfo(Bitmap poseImg, int idNum);

    // ---------------------------------------- 函数：获取指定左右人体检测信息
    // 入参1：RGB图片
    // 入参2：检测模式
    // 入参3：人数
    public native PoseInfo[] getTwoPersonTrackInfo(Bitmap poseImg, int mode, int personNum);

    // ---------------------------------------- 函数：释放子模型
    public native void releasePose();

    //----------------------------------------人体、手势、面部关键点检测-------------------------------//

    // ---------------------------------------- 函数：初始化人体、手势、面部全面模型
    // 入参1：模型配置
    public native int initHolistic(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置是否返回面部关键点
    // 入参：是否返回面部关键点
    public native void setHolisticFaceLandmarkStatus(boolean status);

    // ---------------------------------------- 函数：设置是否返回人体关键点
    // 入参：是否返回人体关键点
    public native void setHolisticBodyLandmarkStatus(boolean status);

    // ---------------------------------------- 函数：设置图片帧使用平滑算法
    // 入参1：图片帧是否使用平滑算法：true、false
    public native void setHolisticSmoothnessStatus(boolean status);

    // ---------------------------------------- 函数：设置手部关键点数
    // 入参1：手部关键点数
    public native void setHolisticHandLandmarkNum(int handLandmarkNum);

    // ---------------------------------------- 函数：设置盯人数量
    // 入参1：盯人个数
    public native void setHolisticTrackNum(int maxPoseNum);

    // ---------------------------------------- 函数：设置盯人消失等待帧
    // 入参1：盯人消失等待帧数
    public native void setHolisticTrackFrameThreshold(int maxFrameNum);

    // ---------------------------------------- 函数：RGB图片帧检测全部信息
    // 入参1：RGB图片
    public native HolisticInfo GetHolisticInfo(Bitmap holisticImg);

    // ---------------------------------------- 函数：释放子模型
    public native void releaseHolistic();

    //----------------------------------------人体分割-------------------------------//

    // ---------------------------------------- 函数：初始化模型
    // 入参1：模型配置
    public native int initSegment(ZwnConfig zwnConfig);

    // ---------------------------------------- 函数：设置RGBA颜色
    // 入参1：R颜色
    // 入参2：G颜色
    // 入参3：B颜色
    // 入参4：A透明度
    // 入参5：通道模式
    public native void setPixelColor(int r, int g, int b, int a, int channelMode);

    // ---------------------------------------- 函数：获取人像抠图
    // 入参1：RGB图片
    public native Bitmap getSegmentImage(Bitmap segmentImg);

    // ---------------------------------------- 函数：背景替换
    // 入参1：RGB图片
    // 入参2：背景图片
    public native Bitmap getMergeImage(Bitmap segmentImg, Bitmap bgImg);

    // ---------------------------------------- 函数：释放子模型
    public native void releaseSegment();
}
