package com.tordalix.ZHHX.activity;

/**
 * 边检通关实时视频：网格里点开的直播流，和视频页一样取"url"和"title"，用同一个播放视图播放，
 * 打不开时提示无法播放
 */
public class VideoJiaoziActivity extends VideoActivity {
}
