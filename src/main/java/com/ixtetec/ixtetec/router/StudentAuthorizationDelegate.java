package com.ixtetec.ixtetec.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 学生认证，学生信息服务层
 */
public interface StudentAuthorizationDelegate extends IProvider {
}
