/*
 * Option holder for a bottom list popup. By default the top bar shows cancel, title and confirm,
 * and the bottom cancel button is hidden.
 */
package com.alnevex.me.model;

/**
 * 底部列表弹窗参数（颜色、资源 id 为 0 表示使用布局自带的）
 */
public class PopupRecyclerParam {
    public boolean isShowCancelTop = true;
    public boolean isShowTitleTop = true;
    public boolean isShowSureTop = true;
    public boolean isShowCancelBottom;
    public CharSequence cancelTopText = "取消";
    public CharSequence SureTopText = "确定";
    public CharSequence cancelBottomText = "取消";
    public int titleColor;
    public int textColor;
    public int bottomCancelColor;
    public int backgroundResId;
    public int selectPosition;
}
