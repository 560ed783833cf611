package com.lanlania.yidongsufu.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
}
