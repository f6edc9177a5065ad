package com.bribetor.util;

/**
 * 使用指南的显示方式：整张图片，或一个布局
 */
public enum GuideMode {
	IMAGE, VIEW
}
