package com.weldevel.wenhuaschool.plugins.zkimsdk;

/**
 * 所有消息的基类
 */
public interface IZKMsg {
}
