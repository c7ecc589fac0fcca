/*
 * Holds the two strings returned by GalvitraPose.getVersionInfo. The constructor sets both public
 * fields, and toString prints each value in quotes, which is handy for logging.
 */
package com.galvitra.zeepose;

/**
 * galvitra pose project.
 * 版本信息，包含版本号和编译时间
 **/

public class VersionInfo {

    public String versionNum;
    public String buildTime;

    public VersionInfo(String versionNum, String buildTime) {
        this.versionNum = versionNum;
        this.buildTime = buildTime;
    }

    // 获取版本号
    public String getVersionNum() {
        return versionNum;
    }

    // 获取编译时间
    public String getBuildTime() {
        return buildTime;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "versionNum='" + versionNum + '\'' +
                ", buildTime='" + buildTime + '\'' +
                '}';
    }
}
