package com.galvitra.zeepose.base;

/**
 * galvitra pose project.
 * 矩形框，像素坐标，包含边界
 **/

public class Rect {

    // 左边界
    public int left;
    // 上边界
    public int top;
    // 右边界
    public int right;
    // 下边界
    public int bottom;

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
