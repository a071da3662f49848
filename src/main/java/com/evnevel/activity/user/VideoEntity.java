package com.evnevel.activity.user;

public class VideoEntity{

	public int ID; // 视频资源ID
	public String title; // 视频名称
	public int size; // 视频大小
	public String filePath; // 视频地址
	public int duration = 0; // 视频时长
}
