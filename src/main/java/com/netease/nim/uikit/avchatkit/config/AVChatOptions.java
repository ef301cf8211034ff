package com.netease.nim.uikit.avchatkit.config;

/**
 * The call kit's options, handed to AVChatKit.init; none are set yet.
 */
public class AVChatOptions {
}
