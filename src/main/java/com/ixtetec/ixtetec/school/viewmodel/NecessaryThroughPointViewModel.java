package com.ixtetec.ixtetec.school.viewmodel;

import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;

/**
 * 必经点地图页：坐标由页面参数带入，没有自己的数据
 */
public class NecessaryThroughPointViewModel extends BaseViewModel {
}
