/*
 * Carries the model directory, device type, thread count and model type that each GalvitraPose
 * init method takes to load its detector.
 */
package com.galvitra.zeepose;

/**
 * galvitra pose project.
 * 此类为模型数据配置
 **/

public class ZwnConfig {

    // 模型文件存放的路径
    public String modelDir;

    // SDK运行设备类型
    public int deviceType;

    // 线程数
    public int threadNum;

    // 模型类型
    public int modelType;

    //------------构造器-----------//

    public ZwnConfig(String modelDir, int deviceType, int threadNum, int modelType) {
        this.modelDir = modelDir;
        this.deviceType = deviceType;
        this.threadNum = threadNum;
        this.modelType = modelType;
    }

    /**
     * Leaves modelType at Java's default of 0.
     */
    public ZwnConfig(String modelDir, int deviceType, int threadNum) {
        this.modelDir = modelDir;
        this.deviceType = deviceType;
        this.threadNum = threadNum;
    }

    /**
     * Leaves both threadNum and modelType at Java's default of 0.
     */
    public ZwnConfig(String modelDir, int deviceType) {
        this.modelDir = modelDir;
        this.deviceType = deviceType;
    }
}
